/*
 * Fetches "icon_click" adverts from a server, reconciles them with the records in
 * CommunityAdvertDb, and caches each advert's resources as local files before calling the
 * CommunityAdvertManager listener. Each intent runs loadAdverts. Its success callback passes the
 * response text to handleResponse, which parses it with parseAdverts and hands the list to
 * handleAdverts. handleAdverts prunes stale and expired records, then calls downloadImage for each
 * resource path. downloadImage rewrites the path to a local file, saves the advert and marks a
 * flag through onImageReady. The imageLoaded flags are instance state that every batch shares.
 */
package cn.garmevio.pMix.advert.service;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.Nullable;

import cn.garmevio.pMix.CoreApplication;
import cn.garmevio.pMix.advert.output.listener.AdvertLoadListener;
import cn.garmevio.pMix.advert.output.model.CommunityAdvert;
import cn.garmevio.pMix.advert.db.CommunityAdvertDb;
import cn.garmevio.pMix.advert.cache.AdvertFileManager;
import cn.garmevio.pMix.advert.manager.CommunityAdvertManager;
import cn.garmevio.pMix.advert.manager.MonitorTask;
import cn.garmevio.pMix.advert.manager.AdvertParamsBuilder;
import cn.garmevio.pMix.artcamera.api.ArtCameraClient;

import com.elnenor.frame.util.HexUtils;
import com.elnenor.frame.util.DeviceUtils;
import com.elnenor.frame.util.FileUtils;
import com.elnenor.frame.util.LogUtils;
import com.elnenor.frame.net.HttpHelper;

import frame.prefs.AppPrefs;
import frame.util.JsonRequestBuilder;

import java.io.File;
import java.io.InputStream;
import java.text.SimpleDateFormat;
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

public class CommunityAdvertService extends IntentService {
    private SimpleDateFormat dateFormat;

    /**
     * Example response in the shape handleResponse parses: the top-level data holds ret_data,
     * whose ad_monitor and ads arrays parseAdverts reads.
     */
    private String sampleJson =
            "{\n" +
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
                    "                    \"id\": \"icon_click523\",\n" +
                    "                    \"begin_time\": \"1515376200\",\n" +
                    "                    \"end_time\": \"1556457400\",\n" +
                    "                    \"probability\": \"50\",\n" +
                    "                    \"pos\": \"icon_click\",\n" +
                    "                    \"show_monitor\": [],\n" +
                    "                    \"click_monitor\": [],\n" +
                    "                    \"data\": {\n" +
                    "                        \"adm\": [\n" +
                    "                            \"http://cdn.example/ads/20180108/10/020180108101948_8352_1685329452.png\"\n" +
                    "                        ],\n" +
                    "                        \"click\": \"sns://goto?type=inner_app&pid=1280336&topic_id=1326\",\n" +
                    "                        \"cover\": \"\",\n" +
                    "                        \"title\": \"社区推荐活动\",\n" +
                    "                        \"desc\": \"\",\n" +
                    "                        \"type\": \"img\"\n" +
                    "                    }\n" +
                    "                }\n" +
                    "            ]\n" +
                    "        }\n" +
                    "    },\n" +
                    "    \"client_code\": 100,\n" +
                    "    \"ver\": \"v1\"\n" +
                    "}";
    /**
     * One flag per resource slot, shared by all adverts in a batch, plus one batch flag that
     * stays false until every advert in the batch has been handled. onImageReady fires the
     * listener only when every entry is true. The code inserts entries but never removes them, so
     * the flags last as long as the service instance.
     */
    private List<Boolean> imageLoaded;

    /**
     * The name is given to the IntentService worker thread; imageLoaded is created once here and
     * reused by every batch this instance handles.
     */
    public CommunityAdvertService() {
        super("CommunityAdvertService");
        imageLoaded=new ArrayList<>();
    }

    private static final String UNION_URL="https://api.example/?r=api/tpad/data/list";
    private static final String TW_URL="http://test-api.example/zt/web/index.php?r=api/tpad/data/list";

    /**
     * Runs on the IntentService worker thread for each start intent; the intent's contents are not
     * read, so every start triggers the same fetch.
     */
    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        loadAdverts();
    }

    private void loadAdverts() {
        // Asks for the "icon_click" position; in debug mode a fixed device id replaces the real
        // one and the test endpoint is used.
        JSONObject paramsJson = AdvertParamsBuilder.buildParams(this.getApplicationContext(), "icon_click");
        String requestTxt = JsonRequestBuilder.buildRequestJson(
                false,
                AppPrefs.getInstance().isDebugMode() ? "88.8.8" : DeviceUtils.getDeviceId(this),
                paramsJson,
                CoreApplication.getInstance());

        // NO_WRAP keeps the Base64 text on one line so it can go as the single form field "req".
        String encoded = Base64.encodeToString(requestTxt.getBytes(), Base64.NO_WRAP);
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("req", encoded);
        // A network error is only logged, so no record or flag changes and the listener is not
        // called.
        ArtCameraClient.getService().post(AppPrefs.getInstance().isDebugMode() ? TW_URL : UNION_URL, requestMap)
                .subscribe(responseTxt -> {
                    handleResponse(responseTxt);
                }, e -> {
                    LogUtils.logError("CommunityAdvertService", "getAdvertNetInfo: e = " + e);
                });
    }

    private void handleResponse(String response){
        try {
            // getString coerces the "data" value to text, so re-parsing works whether data arrives
            // as a nested object or as a JSON-encoded string. A missing key throws JSONException,
            // which is printed and ends the batch before any database change.
            JSONObject temp = new JSONObject(response);
            String data = temp.getString("data");
            JSONObject root = new JSONObject(data);
            JSONObject dataRoot = root.getJSONObject("ret_data");
            List<CommunityAdvert> adverts = parseAdverts(dataRoot);
            handleAdverts(adverts);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Pruning runs before the empty check, so an empty or null list still deletes every stored
     * record. Example with both files already cached and no flags yet: the batch flag gives [F].
     * Advert A inserts at 0 to give [F,F] and marks 0, leaving [T,F]. Advert B inserts at 0 to
     * give [F,T,F] and marks 0, leaving [T,T,F]. The final call marks index 2, so all flags are
     * true and the listener fires.
     */
    private void handleAdverts(List<CommunityAdvert> adverts) {
        // 1. 删掉已经不在的旧广告
        removeStaleAdverts(adverts);

        // 2. 如果广告为空就不用继续了
        if (adverts == null || adverts.size() == 0) {
            return;
        }

        // 3. 保存最新的广告记录
        // The batch flag stays last because resource flags are inserted at the front.
        imageLoaded.add(false);
        for (CommunityAdvert ad : adverts) {
            // 如果广告过期了就不处理，然后删掉它
            if (isExpired(ad)) {
                CommunityAdvertDb.getInstance().deleteByName(ad.getAdvertId());
                continue;
            }

            // 下载图标广告相关素材
            String[] paths = ad.getResourcePaths();

            // Each path gets a flag at position i, ahead of earlier entries, and its download
            // reports that same i to onImageReady.
            for (int i = 0; i < paths.length; i++) {
                imageLoaded.add(i, false);
                downloadImage(ad, paths[i], i);
            }
        }
        // Marking the batch flag only after the loop keeps the listener from firing while adverts
        // are still being queued.
        onImageReady(imageLoaded.size() - 1);
    }

    /**
     * Builds one CommunityAdvert per ads entry, in server order and without filtering. Reading the
     * monitor arrays as text and re-parsing them accepts either a real array or JSON text. The
     * top-level ad_monitor list goes to MonitorTask before any advert is parsed, even if a later
     * field then throws.
     */
    private List<CommunityAdvert> parseAdverts(JSONObject dataRoot) throws JSONException {
        // 广告监测
        JSONArray adMonitor = new JSONArray(dataRoot.getString("ad_monitor"));
        MonitorTask.getInstance().doMonitor(HexUtils.jsonArrayToList(adMonitor), "");

        List<CommunityAdvert> adverts = new ArrayList<>();
        JSONArray ads = new JSONArray(dataRoot.getString("ads"));
        for (int i = 0; i < ads.length(); i++) {
            JSONObject adData = (JSONObject) ads.get(i);
            CommunityAdvert ad = new CommunityAdvert();
            ad.setAdvertId(adData.getString("id"));
            ad.setBeginTime(adData.getString("begin_time"));
            ad.setEndTime(adData.getString("end_time"));
            ad.setProbability(adData.getString("probability"));
            ad.setAdvertPos(adData.getString("pos"));
            JSONArray adShowMonitor = new JSONArray(adData.getString("show_monitor"));
            ad.setShowMonitor(HexUtils.jsonArrayToList(adShowMonitor));
            JSONArray adClickMonitor = new JSONArray(adData.getString("click_monitor"));
            ad.setClickMonitor(HexUtils.jsonArrayToList(adClickMonitor));

            JSONObject data = adData.getJSONObject("data");
            ad.setType(data.getString("type"));
            JSONArray pathsArray = data.getJSONArray("adm");
            String[] paths = new String[pathsArray.length()];
            for (int j = 0; j < pathsArray.length(); j++) {
                // Each adm entry must be a JSON string for this cast.
                String path = (String) pathsArray.get(j);
                paths[j] = path;
            }
            ad.setResourcePaths(paths);

            // 封面地址
            String cover = data.getString("cover");
            ad.setCover(cover);
            // 标题
            String title = data.getString("title");
            ad.setTitle(title);
            // 活动地址
            String click = data.getString("click");
            ad.setClickUrl(click);
            // 广告描述
            String desc = data.getString("desc");
            ad.setDescribe(desc);

            adverts.add(ad);
        }
        return adverts;
    }

    /**
     * Deletes, by row id, each stored record whose advert id is absent from the new list; a null
     * list matches nothing, so all records go. Expired adverts that are still listed survive here,
     * and handleAdverts removes them by advert id.
     */
    private void removeStaleAdverts(List<CommunityAdvert> adverts) {
        // 查找数据库中所有记录
        List<CommunityAdvert> existsRecords = CommunityAdvertDb.getInstance().getAll();
        if (null != existsRecords) {
            for (CommunityAdvert ad : existsRecords) {
                String adName = ad.getAdvertId();
                // 判断已存在记录是否已不在最新广告中
                boolean stale = true;
                if (null != adverts) {
                    for (CommunityAdvert adTemp : adverts) {
                        if (adName.equals(adTemp.getAdvertId())) {
                            // 如果记录还在就不要删除
                            stale = false;
                            break;
                        }
                    }
                }
                // 如果记录已经不存在了，就删除
                if (stale) {
                    CommunityAdvertDb.getInstance().deleteById(ad.getId());
                }
            }
        }
    }

    private boolean isExpired(CommunityAdvert ad) {
        if (null == ad) {
            return true;
        }
        // end_time is in seconds, so the clock is divided down to seconds. With an end of
        // 1556457400 and a clock of 1556457401000 ms, 1556457400 < 1556457401 and the advert is
        // expired; equal values count as not expired.
        long validTime = Long.parseLong(ad.getEndTime());
        return validTime < System.currentTimeMillis() / 1000;
    }

    /**
     * The local name is the advert id plus the URL's last segment, e.g. id icon_click523 with
     * .../banner.png becomes icon_click523_banner.img under AdvertFileManager.iconAdvertDir. A
     * cached file is reused without a request.
     */
    private void downloadImage(final CommunityAdvert ad, String path, final int index) {
        if (TextUtils.isEmpty(path)) {
            return;
        }

        path = path.trim();
        // Splitting on "/" keeps any query string in the last segment, and each replace acts on
        // every occurrence, not only on a trailing extension.
        String[] segments = path.split("/");
        String fileName = segments[segments.length - 1];
        fileName = fileName.replace(".jpg", ".img").replace(".mp4", ".video").replace(".png", ".img");
        fileName = ad.getAdvertId() + "_" + fileName;
        // Rejects names that contain a separator or are exactly "." or "..", which keeps the file
        // inside the advert directory; the flag for this index then stays false.
        if (!isPlainFileName(fileName)) {
            return;
        }
        final String localPath = AdvertFileManager.iconAdvertDir + File.separator + fileName;
        File file = new File(localPath);
        // An existing file is reused with no size check and reported ready straight away in the
        // calling thread.
        if (file.exists()) {
            // 映射到本地
            ad.getResourcePaths()[index] = localPath;
            // 保存广告到本地
            CommunityAdvertDb.getInstance().insertOrUpdate(ad);
            onImageReady(index);
            return;
        }

        // On failure, a non-success status or a missing body, nothing is saved and this index's
        // flag stays false.
        HttpHelper.getSync(null, path, new HttpHelper.HttpCallback() {
            @Override
            public void onFailure(Request request, Exception e) {
                LogUtils.logError("CommunityAdvertService", "onFailure: e = " + e);
            }

            @Override
            public void onResponse(Response response) {
                if (!response.isSuccessful()) {
                    LogUtils.logError("CommunityAdvertService", "onResponse:响应失败 ");
                    return;
                }
                ResponseBody body = response.body();
                if (null == body) {
                    return;
                }
                InputStream stream = body.byteStream();
                // The path entry is rewritten only after saveStream returns, so the stored advert
                // points at the local file from then on.
                FileUtils.saveStream(localPath, stream);

                // 映射到本地
                ad.getResourcePaths()[index] = localPath;

                // 保存广告到本地
                CommunityAdvertDb.getInstance().insertOrUpdate(ad);

                onImageReady(index);
            }
        });
    }

    /**
     * Checks both '/' and the platform separator, which are the same character on Android.
     */
    private static boolean isPlainFileName(String name) {
        return name.indexOf('/') < 0
                && name.indexOf(File.separatorChar) < 0
                && !".".equals(name)
                && !"..".equals(name);
    }

    /**
     * An out-of-range index is ignored, but the full scan still runs; any call that finds all
     * flags true fires the listener, so it can fire again on later calls.
     */
    private void onImageReady(int index) {
        if (index >= 0 && index < imageLoaded.size()) {
            imageLoaded.set(index, true);
        }

        for (boolean loaded : imageLoaded) {
            if (!loaded) {
                return;
            }
        }

        // The listener is read from the manager singleton at fire time and may be absent.
        AdvertLoadListener listener = CommunityAdvertManager.getInstance().getListener();
        if (null != listener) {
            listener.onAllLoaded();
        }
    }
}
