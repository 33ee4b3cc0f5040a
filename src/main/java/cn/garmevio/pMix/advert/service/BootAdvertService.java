/*
 * Fetches adverts for the "boot" position, prunes cached rows that the server no longer lists or
 * that have expired, and stores each remaining advert's resource files under bootAdvertDir. Each
 * advert is saved to BootAdvertDao as each of its files lands. Control runs from onHandleIntent
 * through requestAdverts, parseResponse, parseAds and showAdverts, which calls downloadAd for each
 * resource. Downloads are written to a temporary file and kept only if their length checks out.
 * loadStates records per-resource completion through onAdCached and onImageLoaded, but no listener
 * is notified from this class.
 */
package cn.garmevio.pMix.advert.service;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.Nullable;

import cn.garmevio.pMix.CoreApplication;
import cn.garmevio.pMix.advert.cache.AdvertFileManager;
import cn.garmevio.pMix.advert.db.BootAdvertDao;
import cn.garmevio.pMix.advert.manager.AdvertParamsBuilder;
import cn.garmevio.pMix.advert.manager.MonitorTask;
import cn.garmevio.pMix.advert.output.model.BootAdvert;
import cn.garmevio.pMix.artcamera.api.ArtCameraClient;
import cn.garmevio.pMix.artcamera.api.ArtCameraService;

import com.elnenor.frame.net.HttpHelper;
import com.elnenor.frame.util.DeviceUtils;
import com.elnenor.frame.util.FileUtils;
import com.elnenor.frame.util.HexUtils;
import com.elnenor.frame.util.LogUtils;

import frame.prefs.AppPrefs;
import frame.util.JsonRequestBuilder;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直接用阻塞式网络请求然后把数据放到数据库中
 */
public class BootAdvertService extends IntentService {
    //正式环境
    private static final String UNION_ADVERT_URL = "https://union.advert.example/?r=api/tpad/data/list";
    //测试环境
    private static final String TW_ADVERT_URL = "http://tw.advert.example/zt/web/index.php?r=api/tpad/data/list";


    /**
     * An example of the reply layout that parseResponse expects: a "data" object holding
     * "ret_data", which carries "ad_monitor" and the "ads" array, each ad with its own fields and
     * a nested "data" object.
     */
    private String sampleResponse = "{\n" +
            "    \"code\": 200,\n" +
            "    \"message\": \"Success!\",\n" +
            "    \"data\": {\n" +
            "        \"ret_code\": 0,\n" +
            "        \"ret_msg\": \"success\",\n" +
            "        \"ret_notice\": \"\",\n" +
            "        \"ret_data\": {\n" +
            "            \"ad_monitor\": [],\n" +
            "            \"ads\": [\n" +
            "                {\n" +
            "                    \"id\": \"boot270\",\n" +
            "                    \"begin_time\": \"1506733200\",\n" +
            "                    \"end_time\": \"1616992400\",\n" +
            "                    \"probability\": \"100\",\n" +
            "                    \"pos\": \"boot\",\n" +
            "                    \"show_monitor\": [\n" +
            "                        \"http://cav.advert.example/cav/87266e9ae3/0070603086/?url=http://v.admaster.com.cn/i/a94159,b1962338,c2068,i0,m202,8a2,8b3,h\"\n" +
            "                    ],\n" +
            "                    \"click_monitor\": [],\n" +
            "                    \"data\": {\n" +
            "                        \"type\": \"img-boot\",\n" +
            "                        \"adm\": [\n" +
            "                            \"https://ss0.bdstatic.com/94oJfD_bAAcT8t7mm9GUKT-xh_/timg?image&quality=100&size=b4000_4000&sec=1517635248&di=b313eea9d93a936fc271df5b21750b6f&src=http://imgsrc.baidu.com/imgad/pic/item/0df431adcbef7609c64a714b24dda3cc7dd99ea5.jpg\"\n" +
            "                        ],\n" +
            "                        \"click\": \"http://cav.advert.example/cav/c11475f7ee/0070603085/?url=http://clickc.admaster.com.cn/c/a94159,b1962338,c2068,i0,m101,8a2,8b3,h\",\n" +
            "                        \"play_times\": \"1\",\n" +
            "                        \"play_type\": \"0\",\n" +
            "                        \"show_time\": \"3000\",\n" +
            "                        \"replay_btn_icon\": \"\",\n" +
            "                        \"cover\": \"\",\n" +
            "                        \"title\": \"示例品牌假期犯二综合症安卓\",\n" +
            "                        \"desc\": \"\"\n" +
            "                    }\n" +
            "                }\n" +
            "            ]\n" +
            "        }\n" +
            "    },\n" +
            "    \"client_code\": 100,\n" +
            "    \"ver\": \"v1\"\n" +
            "}";

    private static final String TYPE_PICTURE = "picture";
    private static final String TYPE_DYNAMIC = "dynamic";
    private static final String TYPE_VIDEO = "video";
    private static final String TYPE_OTHER = "other";

    /**
     * Completion flags, addressed by a resource's position within its advert. Nothing in this
     * class clears the list, so flags build up across adverts and requests handled by one
     * instance.
     */
    private List<Boolean> loadStates = new ArrayList<>();

    public BootAdvertService() {
        // IntentService uses this name for its worker thread, where onHandleIntent runs.
        super("BootAdvertService");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // The intent's contents are not read, so each start runs a full request, prune and
        // download pass.
        requestAdverts();
    }

    /**
     * 请求广告
     */
    private void requestAdverts() {
        // The request is built the same way as for banners but for the "boot" position. Debug mode
        // picks both the fixed device id and the test URL, and the JSON is sent Base64-encoded
        // without wrapping in the "req" parameter.
        JSONObject advertParams = AdvertParamsBuilder.buildParams(getApplicationContext(), "boot");
        String deviceId = AppPrefs.getInstance().isDebugMode() ? "88.8.8" : DeviceUtils.getDeviceId(BootAdvertService.this);
        String json = JsonRequestBuilder.buildRequestJson(false, deviceId, advertParams, CoreApplication.getInstance());
        String req = Base64.encodeToString(json.getBytes(), Base64.NO_WRAP);
        HashMap<String, String> params = new HashMap<>();
        params.put("req", req);

        ArtCameraService service = ArtCameraClient.getService();
        String url = AppPrefs.getInstance().isDebugMode() ? TW_ADVERT_URL : UNION_ADVERT_URL;
        // Only a successful reply is parsed. An error is logged and leaves the cache untouched.
        service.getByUrl(url, params).subscribe(data -> {
                    parseResponse(data);
                },
                e -> {
                    LogUtils.error("BootAdvertService", "getAdvertNetInfo: e = " + e);
                });
    }

    /**
     * 解析响应数据
     *
     * @param data 响应数据
     */
    private void parseResponse(String data) {
        try {
            // The "data" value is read as a string and parsed again. A missing key or malformed
            // JSON raises JSONException, which abandons the whole batch before any cleanup or
            // download.
            JSONObject jsonObject = new JSONObject(data);
            String realData = jsonObject.getString("data");
            JSONObject dataObj = new JSONObject(realData);
            JSONObject retData = dataObj.getJSONObject("ret_data");
            List<BootAdvert> advertList = parseAds(retData);
            showAdverts(advertList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析广告信息
     *
     * @param retData 广告信息数据
     * @return 广告对象列表
     */
    private List<BootAdvert> parseAds(JSONObject retData) throws JSONException {
        JSONArray jsonArray = new JSONArray(retData.getString("ad_monitor"));
        String adMonitor = HexUtils.joinArray(jsonArray);
        // The ad-level monitor URLs are joined and handed to MonitorTask before the ads themselves
        // are parsed.
        MonitorTask.getInstance().doMonitor(adMonitor, "");

        List<BootAdvert> advertList = new ArrayList<>();
        JSONArray adsArray = new JSONArray(retData.getString("ads"));
        for (int i = 0; i < adsArray.length(); i++) {
            JSONObject adObj = (JSONObject) adsArray.get(i);
            BootAdvert advert = new BootAdvert();
            advert.setAdvertId(adObj.getString("id"));
            advert.setAdvertPos(adObj.getString("pos"));
            advert.setBeginTime(adObj.getString("begin_time"));
            advert.setEndTime(adObj.getString("end_time"));
            advert.setProbability(adObj.getString("probability"));

            JSONArray showMonitorArray = new JSONArray(adObj.getString("show_monitor"));
            advert.setShowMonitor(HexUtils.joinArray(showMonitorArray));
            JSONArray clickMonitorArray = new JSONArray(adObj.getString("click_monitor"));
            advert.setClickMonitor(HexUtils.joinArray(clickMonitorArray));

            JSONObject dataObj = adObj.getJSONObject("data");
            // 视频广告为 1，其余为 0
            advert.setAdvertType(
                    dataObj.getString("type").contains(TYPE_VIDEO)
                            ? 1 : 0);
            // Each "adm" entry is a resource URL. downloadAd later overwrites entries in place
            // with local file paths.
            JSONArray admArray = dataObj.getJSONArray("adm");
            String[] resourceStr = new String[admArray.length()];
            for (int j = 0; j < admArray.length(); j++) {
                resourceStr[j] = (String) admArray.get(j);
            }
            advert.setResourcePaths(resourceStr);
            advert.setClickUrl(dataObj.getString("click"));
            advert.setPlayTimes(dataObj.getString("play_times"));
            advert.setPlayType(dataObj.getString("play_type"));
            advert.setShowTime(dataObj.getString("show_time"));
            advert.setReplayBtnIcon(dataObj.getString("replay_btn_icon"));
            advert.setCover(dataObj.getString("cover"));
            advertList.add(advert);
        }
        return advertList;
    }

    /**
     * 处理广告列表：删除过期广告，下载有效广告的资源
     *
     * @param advertList 广告对象列表
     */
    private void showAdverts(List<BootAdvert> advertList) {
        // Pruning happens before the empty check, so a null or empty list deletes every cached
        // boot advert.
        removeStaleAds(advertList);

        if (advertList == null || advertList.size() == 0) {
            return;
        }

        for (BootAdvert advert : advertList) {
            if (isExpired(advert)) {
                //过期就要删除数据库对应存储
                BootAdvertDao.getInstance().deleteByName(advert.getAdvertId());
                continue;
            }
            String[] resourcePaths = advert.getResourcePaths();
            for (int i = 0; i < resourcePaths.length; i++) {
                // Inserting at i is always in range, because i flags have already been added for
                // this advert. A later advert's flags go in at the front: after A with two
                // resources, B's first resource gives [B0, A0, A1].
                loadStates.add(i, false);
                downloadAd(advert, resourcePaths[i], i);
            }
        }
    }

    /**
     * 网络数据过滤本地广告库，本地在废弃列表的，删除之
     *
     * @param advertList 广告对象列表
     */
    private void removeStaleAds(List<BootAdvert> advertList) {
        // Each cached advert whose id is absent from the fresh list is deleted by its database id.
        List<BootAdvert> allAdvert = BootAdvertDao.getInstance().getAll();
        Iterator<BootAdvert> iterator = allAdvert.iterator();
        while (iterator.hasNext()) {
            BootAdvert cacheAdvert = iterator.next();
            String advertId = cacheAdvert.getAdvertId();
            boolean toDelete = true;
            if (advertList != null) {
                for (BootAdvert advert : advertList) {
                    if (advertId.equals(advert.getAdvertId())) {
                        toDelete = false;
                        break;
                    }
                }
            }
            if (toDelete) {
                BootAdvertDao.getInstance().deleteById(cacheAdvert.getId());
            }
        }
    }

    /**
     * end_time is read as Unix seconds and compared with now in seconds. With now = 1000, an end
     * of 999 is expired and an end of 1000 is not. A null advert counts as expired, and end_time
     * must parse as a long.
     */
    private boolean isExpired(BootAdvert advert) {
        if (advert == null) {
            return true;
        }
        long endTimeLong = Long.parseLong(advert.getEndTime());
        return endTimeLong < (System.currentTimeMillis() / 1000l);
    }

    /**
     * 下载广告资源文件
     *
     * @param advert 当前广告对象
     * @param url    图片 url
     */
    private void downloadAd(final BootAdvert advert, String url, final int index) {
        // An empty URL is skipped, and its flag stays false.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        url = url.trim();
        String[] split = url.split("/");
        // The saved name is the advert id, an underscore, and the last '/' segment with ".jpg" or
        // ".png" turned into ".img". Other extensions are kept as they are. Example: "boot270"
        // with ".../a.jpg" gives "boot270_a.img". Any query string in that segment stays in the
        // name.
        String resName = split[split.length - 1];

        String saveImgName = advert.getAdvertId() + "_" + resName
                .replace(".jpg", ".img")
                .replace(".png", ".img");

        String filePath = AdvertFileManager.bootAdvertDir + File.separator + saveImgName;
        File file = new File(filePath);
        // The id and segment come from the server, so the resolved path must stay under
        // bootAdvertDir.
        if (!isInsideDir(AdvertFileManager.bootAdvertDir, file)) {
            LogUtils.error("BootAdvertService", "downloadAd: invalid file name = " + saveImgName);
            return;
        }
        // In this class the final name is written only by the rename below, after the length
        // check. An existing file is reused: its path is recorded and the row is saved without a
        // download.
        if (file.exists()) {
            advert.getResourcePaths()[index] = filePath;
            onAdCached(advert, index);
            return;
        }

        String finalFilePath = filePath;
        HttpHelper.getSync(null, url, new HttpHelper.Callback() {
            @Override
            public void onFailure(Request request, Exception e) {
                // A network failure only logs. The flag stays false, and nothing is saved.
                LogUtils.error("BootAdvertService", "onFailure: e = " + e);
            }

            @Override
            public void onResponse(Response response) {
                if (!response.isSuccessful()) {
                    LogUtils.error("BootAdvertService", "onResponse: 响应失败 code = " + response.code());
                    return;
                }
                ResponseBody body = response.body();
                if (body == null) {
                    return;
                }
                // contentLength is -1 when the server gives no length, which the check below
                // allows for.
                long allFileLength = body.contentLength();
                InputStream inputStream = body.byteStream();
                // The temp file sits beside the final file. For example, ".../boot270_a.img" is
                // written as ".../boot270_a.img.tmp".
                String tempFilePath = finalFilePath + ".tmp";
                FileUtils.writeStream(tempFilePath, inputStream);
                // Examples: declared 2048 with 2048 written is kept, and 2048 with 1500 written is
                // deleted. An unknown length (-1) with 1500 written is kept, and an unknown length
                // with nothing written is deleted.
                long fileLength = new File(tempFilePath).length();
                LogUtils.info("devuser", "boot文件长度：" + "contentLength--" + allFileLength + "--" + "fileLength--" + fileLength);
                // 长度一致，或服务器未给出长度（小于 0）但已写入数据时，视为下载完整
                if (allFileLength == fileLength || (allFileLength < 0 && fileLength > 0)) {
                    // 完整文件，重命名为正式文件名
                    File file = new File(tempFilePath);
                    // The advert's path and database row are updated only after the complete file
                    // has its final name, so a stored path never points at a partial download.
                    file.renameTo(new File(finalFilePath));
                    advert.getResourcePaths()[index] = finalFilePath;
                    onAdCached(advert, index);
                } else {
                    // 文件不完全，直接删除
                    File file = new File(tempFilePath);
                    // After a partial file is deleted, the flag stays false. The next run finds no
                    // final file and fetches the resource again.
                    if (file.exists()) {
                        file.delete();
                    }
                }
            }
        });
    }


    private static boolean isInsideDir(String dir, File file) {
        try {
            String base = new File(dir).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            // Appending the separator stops a sibling directory that shares the prefix from
            // passing. A path that cannot be resolved counts as outside.
            return file.getCanonicalPath().startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    private void onAdCached(BootAdvert advert, int index) {
        // The advert is saved with the updated path before the flag is set, so the row holds each
        // local path as soon as that file is ready. Its other entries may still be URLs.
        BootAdvertDao.getInstance().insertOrUpdate(advert);
        onImageLoaded(index);
    }

    /**
     * 标记对应索引的资源已缓存
     *
     * @param index 调用此方法的图片在广告中的对应索引
     */
    private void onImageLoaded(int index) {
        // Marks the flag at the resource's position within its advert. An index outside the list
        // is ignored.
        if (index >= 0 && index < loadStates.size()) {
            loadStates.set(index, true);
        }

        // The loop moves past flags while they are true and stops at the first false one or at the
        // end of the list.
        Iterator<Boolean> iterator = loadStates.iterator();
        while (iterator.hasNext() && iterator.next()) {
        }
    }
}
