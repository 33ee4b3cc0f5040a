/*
 * Fetches the sidebar text advert list from the server on the IntentService worker thread, keeps
 * the unexpired adverts in TextAdvertDb and stores each advert's resource files locally.
 * onHandleIntent starts requestAdverts, and the response passes through parseResponse,
 * parseAdverts and saveAdverts. saveAdverts then calls downloadImage for every resource path.
 * saveAdverts and onImageReady share loadFlags and slotBase, which hold one flag per resource path
 * of the kept adverts in list order, so the manager's listener hears once every flag is true.
 */
package cn.garmevio.pMix.advert.service;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.Nullable;

import cn.garmevio.pMix.CoreApplication;
import cn.garmevio.pMix.advert.cache.AdvertFileManager;
import cn.garmevio.pMix.advert.db.TextAdvertDb;
import cn.garmevio.pMix.advert.manager.AdvertParamsBuilder;
import cn.garmevio.pMix.advert.manager.MonitorTask;
import cn.garmevio.pMix.advert.manager.TextAdvertManager;
import cn.garmevio.pMix.advert.output.listener.AdvertLoadListener;
import cn.garmevio.pMix.advert.output.model.BannerAdvert;
import cn.garmevio.pMix.artcamera.api.ArtCameraClient;
import cn.garmevio.pMix.art.config.LaunchPrefs;

import com.elnenor.frame.net.HttpHelper;
import com.elnenor.frame.util.AppUtils;
import com.elnenor.frame.util.FileUtils;
import com.elnenor.frame.util.HexUtils;
import com.elnenor.frame.util.LogUtils;

import frame.prefs.AppPrefs;
import frame.util.JsonRequestBuilder;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TextAdvertService extends IntentService {

    /**
     * Production and test endpoints; requestAdverts chooses between them by the AppPrefs debug
     * mode.
     */
    private static final String unionAdvertUrl = "https://union.ads.example/?r=api/tpad/data/list";
    private static final String twAdvertUrl = "http://test.ads.example/zt/web/index.php?r=api/tpad/data/list";

    /**
     * Laid out advert by advert for the current batch, with one entry per resource path of each
     * unexpired advert; an entry becomes true once that file is on disk and its local path is
     * saved.
     */
    private List<Boolean> loadFlags = new ArrayList<>();
    /** Position of the current advert's first flag in loadFlags. */
    private int slotBase;
    private SimpleDateFormat dateFormat;

    public TextAdvertService() {
        super("TextAdvertService");
    }

    /**
     * 获取开关
     */
    private void requestSwitch() {
        String wangmaiSwitchUrl = "http://api-beta.switch.example/switch/art-camera/01.html";
        HashMap<String, String> params = new HashMap<>();
        ArtCameraClient.getService().getByUrl(wangmaiSwitchUrl, params)
                .subscribe(s -> {
                    LogUtils.info("tester", "旺迈开关：" + s);
                    if (s.equals("1")) {
                        LaunchPrefs.getInstance().setOpenWangmaiAd(true);
                    } else {
                        LaunchPrefs.getInstance().setOpenWangmaiAd(false);
                    }
                }, e -> {
                    LogUtils.error("TextAdvertService", "getAdvertNetInfo wangmai: e = " + e);
                });
    }

    /**
     * IntentService runs this on its worker thread and handles one intent at a time.
     */
    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        requestAdverts();
    }

    /**
     * 从服务器获取广告
     */
    private void requestAdverts() {
        JSONObject paramsJson = AdvertParamsBuilder.buildParams(getApplicationContext(), "sidebar_txt");
        // Parameters for the sidebar_txt slot are built as JSON and wrapped by JsonRequestBuilder.
        // The result is Base64-encoded with flag 2 (NO_WRAP, no line breaks) and sent as the
        // single req query parameter.
        String canshu = Base64.encodeToString(JsonRequestBuilder.buildRequestJson(false, AppPrefs.getInstance().isDebugMode() ? "88.8.8" : AppUtils.getVersionName(this), paramsJson, CoreApplication.getInstance()).getBytes(), 2);
        HashMap<String, String> params = new HashMap<>();
        params.put("req", canshu);
        // In debug mode both the version string and the endpoint switch to their test values; a
        // network error is only logged, so the stored adverts stay unchanged.
        ArtCameraClient.getService().getByUrl(AppPrefs.getInstance().isDebugMode() ? TextAdvertService.twAdvertUrl : TextAdvertService.unionAdvertUrl, params)
                .subscribe(this::parseResponse, e -> {
                    LogUtils.error("TextAdvertService", "getAdvertNetInfo: e = " + e);
                });
    }

    /**
     * 解析广告响应结果
     *
     * @param response 响应结果
     */
    private void parseResponse(String response) {
        try {
            // The data field holds JSON as a string, so it is parsed a second time to reach
            // ret_data; a missing field or malformed JSON lands in the catch below, and nothing is
            // then saved or deleted.
            JSONObject all = new JSONObject(response);
            String dataString = all.getString("data");
            //广告部分（包含图片所在网络路径）
            JSONObject dataObject = new JSONObject(dataString);
            JSONObject adsObject = dataObject.getJSONObject("ret_data");
            List<BannerAdvert> textAdverts = parseAdverts(adsObject);
            saveAdverts(textAdverts);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存广告到数据库
     *
     * @param textAdverts 广告集合
     */
    private void saveAdverts(List<BannerAdvert> textAdverts) {
        // This runs before the empty check, so a null or empty server list deletes every stored
        // advert.
        removeStaleAdverts(textAdverts);
        if (textAdverts == null || textAdverts.size() == 0) {
            return;
        }
        for (BannerAdvert textAdvert : textAdverts) {
            LogUtils.info("TextAdvertService", "saveAdverts: textAdvert = " + textAdvert);
        }
        // Every slot of the batch is reset to false before any download, so onImageReady cannot
        // report everything loaded while a resource is pending.
        loadFlags.clear();
        // Only unexpired adverts are saved and given flags; expired ones are deleted by name.
        List<BannerAdvert> validAdverts = new ArrayList<>();
        for (BannerAdvert textAdvert : textAdverts) {
            if (!isExpired(textAdvert)) {
                TextAdvertDb.getInstance().save(textAdvert);
                for (int i = 0; i < textAdvert.getResourcePaths().length; i++) {
                    loadFlags.add(false);
                }
                validAdverts.add(textAdvert);
            } else {
                TextAdvertDb.getInstance().deleteByName(textAdvert.getName());
            }
        }
        // slotBase advances by each advert's path count. For example, adverts with 2 and 3 paths
        // use flags 0-1 and 2-4, so the second advert's path index 1 maps to flag 3.
        slotBase = 0;
        for (BannerAdvert textAdvert : validAdverts) {
            String[] paths = textAdvert.getResourcePaths();
            for (int i = 0; i < paths.length; i++) {
                String path = paths[i];
                // The path index is passed on so the callback can overwrite that entry of the
                // advert's resource path array with the local file.
                downloadImage(textAdvert, path, i);
            }
            slotBase += paths.length;
        }
    }

    /**
     * 解析广告
     *
     * @param adsObject ad对象部分
     * @return 广告列表
     */
    private List<BannerAdvert> parseAdverts(JSONObject adsObject) throws JSONException {
        //上报页面
        String ad_monitor = adsObject.getString("ad_monitor");
        // The page monitor list goes through a HexUtils decode and re-encode before it reaches
        // MonitorTask; each advert's show and click monitor lists get the same round trip below.
        JSONArray ad_monitorArray = new JSONArray(ad_monitor);
        List<String> ad_monitor_list = HexUtils.decode(ad_monitorArray);//16进制解码（上报页面）
        MonitorTask.getInstance().doMonitor(HexUtils.encode(ad_monitor_list), "");

        List<BannerAdvert> textAdverts = new ArrayList<>();
        String ads = adsObject.getString("ads");
        JSONArray adsArray = new JSONArray(ads);
        // Every listed field is required. getString or getJSONObject throws JSONException when one
        // is missing, and that drops the whole batch in parseResponse.
        for (int i = 0; i < adsArray.length(); i++) {
            JSONObject adObject = (JSONObject) adsArray.get(i);
            BannerAdvert textAdvert = new BannerAdvert();
            textAdvert.setName(adObject.getString("id"));
            textAdvert.setBeginTime(adObject.getString("begin_time"));
            textAdvert.setEndTime(adObject.getString("end_time"));
            textAdvert.setProbability(adObject.getString("probability"));
            textAdvert.setAdvertPos(adObject.getString("pos"));
            //上报点位
            String show_monitor = adObject.getString("show_monitor");
            JSONArray show_monitorArray = new JSONArray(show_monitor);
            List<String> show_monitor_list = HexUtils.decode(show_monitorArray);//16进制解码（展示上报点位）
            textAdvert.setShowMonitor(HexUtils.encode(show_monitor_list));
            String click_monitor = adObject.getString("click_monitor");
            JSONArray click_monitorArray = new JSONArray(click_monitor);
            List<String> click_monitor_list = HexUtils.decode(click_monitorArray);//16进制解码（点击上报点位）
            textAdvert.setClickMonitor(HexUtils.encode(click_monitor_list));

            //广告资源部分数据
            JSONObject data = adObject.getJSONObject("data");
            JSONArray admArray = data.getJSONArray("adm");
            // The adm entries are kept in order as remote URLs; downloadImage later replaces each
            // one with its local file path.
            String[] paths = new String[admArray.length()];
            for (int j = 0; j < admArray.length(); j++) {
                String path = (String) admArray.get(j);
                paths[j] = path;
            }
            textAdvert.setResourcePaths(paths);
            textAdvert.setCover(data.getString("cover"));
            textAdvert.setText(data.getString("title"));
            textAdvert.setClickUrl(data.getString("click"));
            String type = data.getString("type");
            textAdvert.setType(type);
            textAdverts.add(textAdvert);
        }
        return textAdverts;
    }

    /**
     * 移除服务器中已经不存在的数据
     * 遍历缓存中的数据，如果这条数据在服务器中找到对应id的，表示更新成功，否则移除
     *
     * @param textAdverts 从服务器新拉取的广告
     */
    private void removeStaleAdverts(List<BannerAdvert> textAdverts) {
        // A stored advert stays only if some fetched advert has the same name; matching is by
        // name, but deletion is by stored id.
        List<BannerAdvert> records = TextAdvertDb.getInstance().getAll();
        if (records == null) {
            return;
        }
        for (BannerAdvert record : records) {
            boolean remove = true;
            String name = record.getName();
            if (textAdverts != null) {
                for (BannerAdvert textAdvert : textAdverts) {
                    String name1 = textAdvert.getName();
                    if (name.equals(name1)) {
                        remove = false;
                        break;
                    }
                }
            }
            if (remove) {
                TextAdvertDb.getInstance().deleteById(record.getId());
            }
        }
    }

    /**
     * 是否过期，当前时间已经超过结束时间
     *
     * @param textAdvert TextAdvert
     * @return true:过期
     */
    private boolean isExpired(BannerAdvert textAdvert) {
        if (textAdvert == null) {
            return true;
        }
        // end_time is read as seconds since the epoch, so the current time is divided by 1000
        // before comparing; an advert that ends exactly now is not yet expired.
        long endTime = Long.parseLong(textAdvert.getEndTime());
        long currentTime = System.currentTimeMillis() / 1000;
        return endTime < currentTime ? true : false;
    }

    /**
     * 下载广告图片
     *
     * @param textAdvert textAdvert
     * @param path       to download path
     */
    private void downloadImage(BannerAdvert textAdvert, String path, int i) {
        // An empty path returns without setting its flag, so that batch's flags never all become
        // true.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        path = path.trim();
        String[] strArray = path.split("/");
        // The local name is the advert name plus the URL's last segment, with .jpg and .png mapped
        // to .img and .mp4 to .video. For example, advert 42 and a URL ending in /b.png give
        // 42_b.img.
        String imageName = strArray[strArray.length - 1];
        imageName = textAdvert.getName() + "_" + imageName.replace(".jpg", ".img")
                .replace(".mp4", ".video")
                .replace(".png", ".img");
        String fileName = AdvertFileManager.iconAdvertDir + File.separator + imageName;

        File file = new File(fileName);
        // The name comes from server data, so its canonical path must stay under the advert
        // directory; otherwise nothing is written and the flag stays false.
        if (!isInsideDir(new File(String.valueOf(AdvertFileManager.iconAdvertDir)), file)) {
            LogUtils.warn("TextAdvertService", "downloadImage: invalid file name " + imageName);
            return;
        }
        // A file already on disk is reused without downloading: the path entry is updated, the
        // advert is saved and the flag is set.
        if (file.exists()) {
            String[] oldPaths = textAdvert.getResourcePaths();
            oldPaths[i] = fileName;//修改某个文件的路径。
            TextAdvertDb.getInstance().save(textAdvert);
            onImageReady(i);
            return;
        }
        String finalPath = fileName;
        // Both callbacks work on the same path index. A failure or an unsuccessful response is
        // only logged and leaves the flag false.
        HttpHelper.getSync(null, path, new HttpHelper.Callback() {
            @Override
            public void onFailure(Request request, Exception e) {
                LogUtils.error("TextAdvertService", "onFailure: e = " + e);
            }

            @Override
            public void onResponse(Response response) {
                if (!response.isSuccessful()) {
                    LogUtils.warn("TextAdvertService", "onResponse: 响应失败");
                    return;
                }
                ResponseBody body = response.body();
                if (body == null) {
                    return;
                }
                InputStream is = body.byteStream();
                // The path entry switches to the local file, and the advert is saved again, only
                // after the body has been written.
                FileUtils.writeToFile(finalPath, is);
                String[] oldPaths = textAdvert.getResourcePaths();
                oldPaths[i] = finalPath;
                TextAdvertDb.getInstance().save(textAdvert);
                onImageReady(i);
            }
        });
    }

    /**
     * Returns true when the file's canonical path lies inside dir. A separator is appended to dir
     * first, so a sibling such as /x/adverts2/f does not match /x/adverts; an IOException counts
     * as outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String dirPath = dir.getCanonicalPath();
            if (!dirPath.endsWith(File.separator)) {
                dirPath = dirPath + File.separator;
            }
            return file.getCanonicalPath().startsWith(dirPath);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Sets flag slotBase + i when it is in range, then fires onAllLoaded only if every flag in
     * loadFlags is true; the loop stops at the first false.
     */
    private void onImageReady(int i) {
        if (i >= 0 && slotBase + i < loadFlags.size()) {
            loadFlags.set(slotBase + i, true);
        }
        boolean allLoaded = true;
        for (Boolean allLoaded1 : loadFlags) {
            allLoaded = allLoaded && allLoaded1;
            if (!allLoaded) {
                break;
            }
        }
        if (allLoaded) {
            AdvertLoadListener listener = TextAdvertManager.getInstance().getListener();
            if (listener != null) {
                listener.onAllLoaded();
            }
        }
    }

}
