/*
 * Syncs the stored recommended templates with the server list. requestTemplates posts an encrypted
 * request and, on an io thread, parses the returned list, deletes stored recommendations missing
 * from it, then fetches each template's icon and cover into the recommend directory. A template is
 * saved only once both files exist locally, with its icon and cover URLs replaced by their local
 * paths. A parse failure ends the whole pass, so nothing is deleted or downloaded.
 */
package cn.garmevio.pMix.material;

import android.text.TextUtils;
import android.util.Log;

import cn.garmevio.pMix.CoreApplication;
import cn.garmevio.pMix.play.model.RecommendPlay;
import cn.garmevio.pMix.i.playdb.RecommendPlayHelper;
import cn.garmevio.pMix.i.material.MaterialStore;
import cn.garmevio.pMix.net2.ApiClient;
import cn.garmevio.pMix.net2.MaterialNetManager;

import com.elnenor.frame.net.HttpHelper;
import com.elnenor.frame.util.DeviceUtils;
import com.elnenor.frame.util.FileUtils;
import com.elnenor.frame.util.LogUtils;

import frame.prefs.AppPrefs;
import frame.util.JsonRequestBuilder;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 推荐玩法解析
 */

public class RecommendTemplateLoader{
    private static final String TAG = "RecommendPlayTask";

    private static RecommendTemplateLoader instance;

    private RecommendTemplateLoader() {
    }

    public static RecommendTemplateLoader getInstance() {
        if (instance == null) {
            synchronized (RecommendTemplateLoader.class) {
                if (instance == null) {
                    instance = new RecommendTemplateLoader();
                }
            }
        }
        return instance;
    }

    /**
     * Reads data.ret_data.list, where every listed field is required. Any missing field makes the
     * whole result null instead of a partial list, which stops removeUnlisted from deleting
     * against incomplete data.
     */
    private List<RecommendPlay> parseTemplateList(String res) {
        List<RecommendPlay> list = new ArrayList<>();
        try {
            JSONArray array = new JSONObject(res).getJSONObject("data").getJSONObject("ret_data").getJSONArray("list");
            for (int i = 0, length = array.length(); i < length; i++) {
                JSONObject object = array.getJSONObject(i);
                RecommendPlay recommendPlay = new RecommendPlay();
                recommendPlay.setMaterialId(object.getString("id"));
                recommendPlay.setSearchKey(object.getString("search_key"));
                recommendPlay.setName(object.getString("name"));
                recommendPlay.setIconUrl(object.getString("icon"));
                recommendPlay.setTjId(object.getString("tj_id"));
                recommendPlay.setTimeStamp(object.getString("timestamp"));
                recommendPlay.setCover(object.getString("cover"));
                list.add(recommendPlay);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return list;
    }

    public void requestTemplates() {
        AppPrefs.getInstance().isDebugEnv().booleanValue();
        String url = "http://open.template-api.example/app_source/biz/prod/";
        url += "api/public/index.php?r=Template/GetTemplateList";
        LogUtils.d(TAG, "requestTemplateListStar: ");

        //post订制数据
        JSONObject data_obj = new JSONObject();
        try {
            // is_beta is 1 in debug mode and 2 otherwise. These fields go through
            // JsonRequestBuilder into the single req form parameter.
            data_obj.put("is_beta", AppPrefs.getInstance().isDebugMode() ? 1 : 2);
            data_obj.put("page_type", 2);
            data_obj.put("group", "-1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String device = DeviceUtils.getDeviceId(CoreApplication.getInstance());
        String r_data = JsonRequestBuilder.encryptRequestWithSource(false, MaterialNetManager.VERSION, device, data_obj, CoreApplication.getInstance());
        LogUtils.d(TAG, "推荐接口 --> req: " + r_data);
        Map<String, String> params = new HashMap<>();
        params.put("req", r_data);
        // Both the request and the result handler run on the io scheduler, so parsing, database
        // work and downloads stay off the main thread.
        ApiClient.getApi().post(url, params)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(res -> {
                    LogUtils.e(TAG, "推荐接口 --> " + res);
                    List<RecommendPlay> play_models = parseTemplateList(res);
                    if (play_models == null) {
                        return;
                    }
                    // Deletion runs before any download, so a template dropped from the server
                    // list is removed even if the remaining downloads fail.
                    removeUnlisted(play_models);
                    for (RecommendPlay play : play_models) {
                        prepareDownloads(play);
                    }
                }, throwable -> {
                    LogUtils.e(TAG, "initRecommendPlay: throwable = " + throwable);
                });

    }

    /**
     * Takes the last URL segment and swaps the suffixes, so ".../pics/star.png" gives "star.img".
     * A URL made only of slashes splits to an empty array and gives null.
     */
    private String fileNameFromUrl(String url) {
        String[] split = url.split("/");
        if (split.length <= 0) {
            return null;
        }
        String fileName = split[split.length - 1];
        //将文件后缀替换成客户端后缀
        fileName = fileName.replace(".jpg", ".img").replace(".mp4", ".video").replace(".png", ".img");
        return fileName;
    }

    /**
     * Matches by material id: each stored recommendation with no equal id in the new list is
     * deleted.
     */
    private void removeUnlisted(List<RecommendPlay> play_models) {
        List<RecommendPlay> localRecommendedPlays = RecommendPlayHelper.getInstance().getAll();
        for (RecommendPlay local : localRecommendedPlays) {
            boolean deleted = true;
            for (RecommendPlay play : play_models) {
                if (TextUtils.equals(play.getMaterialId(), local.getMaterialId())) {
                    deleted = false;
                }
            }
            if (deleted) {
                RecommendPlayHelper.getInstance().deleteByMaterialId(local.getMaterialId());
            }
        }
    }

    /**
     * 首先，创建需要下载的资源列表；
     * 其次，对每个资源，判断对应文件是否存在；存在则跳过，不存在则尝试下载；
     * 每成功下载一个资源，在资源列表中，更新对应资源的状态；
     * 然后在、重新检查资源状态：全部成功才进行入库更新
     */
    private void prepareDownloads(RecommendPlay play) {
        // Slot 0 tracks the icon and slot 1 the cover. Local names are prefixed with the template
        // name, so name "Sky" and icon ".../a.jpg" give recommend-dir/Sky_a.img.
        List<Boolean> resourceValid = new ArrayList<>();
        String iconUrl = play.getIconUrl();
        String iconPath = MaterialStore.MATERIAL_RECOMMEND_DIR + File.separator + play.getName() + "_" + fileNameFromUrl(iconUrl);
        resourceValid.add(false);

        String coverUrl = play.getCover();
        String coverPath = MaterialStore.MATERIAL_RECOMMEND_DIR + File.separator + play.getName() + "_" + fileNameFromUrl(coverUrl);
        resourceValid.add(false);
        fetchIfMissing(play, iconUrl, iconPath, 0, resourceValid);
        fetchIfMissing(play, coverUrl, coverPath, 1, resourceValid);
    }

    /**
     * Resolves both paths canonically and requires the target to lie under the directory plus a
     * separator. A name with ".." segments or a sibling folder such as "recommend2" is rejected.
     */
    private boolean isInsideRecommendDir(String localPath) {
        try {
            String base = new File(MaterialStore.MATERIAL_RECOMMEND_DIR).getCanonicalPath();
            String target = new File(localPath).getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private void fetchIfMissing(RecommendPlay play, String url, String localPath, int resIndex, List<Boolean> resourceValid) {
        // A rejected path is only logged, leaving its slot false, so the template is not saved in
        // this pass.
        if (!isInsideRecommendDir(localPath)) {
            LogUtils.e(TAG, "fetchIfMissing: invalid path = " + localPath);
            return;
        }
        File imgIcon = new File(localPath);
        // An existing file counts as ready without any check of its content.
        if (imgIcon.exists()) {
            markReady(play, localPath, resIndex, resourceValid);
        } else {
            HttpHelper.getSync(null, url, new HttpHelper.Callback() {
                @Override
                public void onFailure(Request request, Exception e) {
                    LogUtils.e(TAG, "onFailure: e = " + e);
                }

                @Override
                public void onResponse(Response response) {
                    // An unsuccessful response, an empty body or a failed write leaves the slot
                    // false, and nothing is retried in this pass.
                    if (!response.isSuccessful()) {
                        Log.i(TAG, "onResponse: 响应失败");
                        return;
                    }
                    ResponseBody body = response.body();
                    if (body == null) {
                        return;
                    }
                    long contentLength = body.contentLength();
                    InputStream inputStream = body.byteStream();
                    boolean success = FileUtils.writeStream(localPath, inputStream);
                    if (success) {
                        long fileLength = new File(localPath).length();
                        // The file is kept when its size matches the header, or when the length is
                        // unknown (-1) and the file is non-empty. A header of 2048 with 2000 bytes
                        // written is deleted, and so is a header of -1 with 0 bytes.
                        if ((contentLength >= 0 || fileLength <= 0) && contentLength != fileLength) {
                            File file = new File(localPath);
                            if (file.exists()) {
                                file.delete();
                            }
                        } else {
                            markReady(play, localPath, resIndex, resourceValid);
                        }
                    }
                }
            });
        }
    }

    /**
     * Replaces the remote URL in the model with the local path, so the saved record points at
     * files on disk. prepareDownloads already holds both URLs, so rewriting the icon does not
     * change the cover fetch.
     */
    private void markReady(RecommendPlay play, String path, int index, List<Boolean> resources) {
        switch (index) {
            case 0:
                play.setIconUrl(path);
                break;
            case 1:
                play.setCover(path);
                break;
            default:
                break;
        }
        resources.set(index, true);

        // Ands all slots together, so the save happens when the second of the two resources
        // becomes ready. A template whose files already exist is saved again on every pass.
        boolean resourceReady = true;
        for (Boolean bool : resources) {
            resourceReady &= bool;
        }
        if (resourceReady) {
            RecommendPlayHelper.getInstance().save(play);
        }
    }
}
