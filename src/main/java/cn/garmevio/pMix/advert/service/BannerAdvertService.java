/*
 * Fetches banner adverts for the "sidebar_banner" position, drops cached adverts that the server
 * no longer lists or that have expired, and caches each remaining advert's resource files on disk.
 * Once every queued file is present, it notifies the manager's AdvertLoadListener. onHandleIntent
 * starts requestAdverts, whose success callback runs parseResponse, then parseAds and showAdverts.
 * showAdverts calls downloadImage for each resource, and each file that lands goes through
 * onImageLoaded. loadStates and slotBase are shared between showAdverts and onImageLoaded, which
 * turns a resource's index within its advert into a position in the batch-wide flag list.
 */
package cn.garmevio.pMix.advert.service;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.Nullable;

import cn.garmevio.pMix.CoreApplication;
import cn.garmevio.pMix.advert.cache.AdvertFileManager;
import cn.garmevio.pMix.advert.db.BannerAdvertDao;
import cn.garmevio.pMix.advert.manager.AdvertParamsBuilder;
import cn.garmevio.pMix.advert.manager.BannerAdvertManager;
import cn.garmevio.pMix.advert.manager.MonitorTask;
import cn.garmevio.pMix.advert.output.listener.AdvertLoadListener;
import cn.garmevio.pMix.advert.output.model.TextAdvert;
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
import java.text.SimpleDateFormat;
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
public class BannerAdvertService extends IntentService {
    //测试环境
    private static final String TW_ADVERT_URL = "http://tw.advert.example/zt/web/index.php?r=api/tpad/data/list";
    //正式环境
    private static final String UNION_ADVERT_URL = "https://union.advert.example/?r=api/tpad/data/list";

    /**
     * One flag per queued resource. It is set false before any download of the batch is queued and
     * true once the file is on disk. The listener fires only when no flag is false.
     */
    private List<Boolean> loadStates = new ArrayList<>();

    /** Position of the current advert's first flag in loadStates. */
    private int slotBase;

    private SimpleDateFormat dateFormat;

    public BannerAdvertService() {
        // IntentService uses this name for its worker thread, and onHandleIntent runs on that
        // thread.
        super("BannerAdvertService");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // The intent's contents are not read, so every start runs a full fetch-and-cache pass.
        requestAdverts();
    }

    /**
     * 请求广告
     */
    private void requestAdverts() {
        // The request JSON carries the ad position, a device id (a fixed value in debug mode) and
        // app info. It is Base64-encoded without line breaks and sent as the single "req"
        // parameter.
        JSONObject advertParams = AdvertParamsBuilder.buildParams(getApplicationContext(), "sidebar_banner");
        String deviceId = AppPrefs.getInstance().isDebugMode() ? "88.8.8" : DeviceUtils.getDeviceId(BannerAdvertService.this);
        String json = JsonRequestBuilder.buildRequestJson(false, deviceId, advertParams, CoreApplication.getInstance());
        String req = Base64.encodeToString(json.getBytes(), Base64.NO_WRAP);
        HashMap<String, String> params = new HashMap<>();
        params.put("req", req);

        ArtCameraService service = ArtCameraClient.getService();
        // Debug mode switches the device id and the endpoint together, so a test request always
        // goes to the test URL.
        String url = AppPrefs.getInstance().isDebugMode() ? TW_ADVERT_URL : UNION_ADVERT_URL;
        // Only a successful reply is parsed. An error is just logged, and the database is left as
        // it was.
        service.getByUrl(url, params).subscribe(data -> {
                    parseResponse(data);
                },
                e -> {
                    LogUtils.error("BannerAdvertService", "getAdvertNetInfo: e = " + e);
                });
    }

    /**
     * 解析响应数据
     *
     * @param data 响应数据
     */
    private void parseResponse(String data) {
        try {
            // The outer "data" value is read as a string and parsed again as its own object before
            // "ret_data" is taken. A missing key or malformed JSON throws JSONException, which
            // abandons the whole batch, so neither stale-ad cleanup nor downloads run.
            JSONObject jsonObject = new JSONObject(data);
            String realData = jsonObject.getString("data");
            JSONObject dataObj = new JSONObject(realData);
            JSONObject retData = dataObj.getJSONObject("ret_data");
            List<TextAdvert> advertList = parseAds(retData);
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
    private List<TextAdvert> parseAds(JSONObject retData) throws JSONException {
        // The ad-level monitor URLs are joined into one string and handed to MonitorTask before
        // any ad is parsed, so this happens even if a later ad fails to parse.
        JSONArray jsonArray = new JSONArray(retData.getString("ad_monitor"));
        String adMonitor = HexUtils.joinArray(jsonArray);
        MonitorTask.getInstance().doMonitor(adMonitor, "");

        List<TextAdvert> advertList = new ArrayList<>();
        JSONArray adsArray = new JSONArray(retData.getString("ads"));
        for (int i = 0; i < adsArray.length(); i++) {
            JSONObject adObj = (JSONObject) adsArray.get(i);
            TextAdvert advert = new TextAdvert();
            // The server id becomes the advert's name. The stale-ad check, the expiry delete and
            // the cached file prefix all match on it.
            advert.setName(adObj.getString("id"));
            advert.setBeginTime(adObj.getString("begin_time"));
            advert.setEndTime(adObj.getString("end_time"));
            advert.setProbability(adObj.getString("probability"));
            advert.setAdvertPos(adObj.getString("pos"));

            JSONArray showMonitorArray = new JSONArray(adObj.getString("show_monitor"));
            advert.setShowMonitor(HexUtils.joinArray(showMonitorArray));
            JSONArray clickMonitorArray = new JSONArray(adObj.getString("click_monitor"));
            advert.setClickMonitor(HexUtils.joinArray(clickMonitorArray));

            JSONObject dataObj = adObj.getJSONObject("data");
            // Each "adm" entry is a resource URL. The array is later overwritten in place with
            // local file paths as the files become available.
            JSONArray admArray = dataObj.getJSONArray("adm");
            String[] resourceStr = new String[admArray.length()];
            for (int j = 0; j < admArray.length(); j++) {
                resourceStr[j] = (String) admArray.get(j);
            }
            advert.setResourcePaths(resourceStr);
            advert.setCover(dataObj.getString("cover"));
            advert.setText(dataObj.getString("title"));
            advert.setClickUrl(dataObj.getString("click"));
            advert.setType(dataObj.getString("type"));
            advertList.add(advert);
        }
        return advertList;
    }

    /**
     * 处理广告列表：删除过期广告，下载有效广告的资源
     *
     * @param advertList 广告对象列表
     */
    private void showAdverts(List<TextAdvert> advertList) {
        // This runs before the empty check, so a null or empty list deletes every cached banner
        // advert, because no cached name then finds a match.
        removeStaleAds(advertList);

        if (advertList == null || advertList.size() == 0) {
            return;
        }

        // Flags left from an earlier batch on this instance are discarded, so batch positions
        // start at zero.
        loadStates.clear();
        List<TextAdvert> validAdverts = new ArrayList<>();
        for (TextAdvert advert : advertList) {
            if (isExpired(advert)) {
                //过期就要删除数据库对应存储
                BannerAdvertDao.getInstance().deleteByName(advert.getName());
                continue;
            }
            // Every slot of the batch is marked pending before any download starts, because a file
            // already on disk completes synchronously inside downloadImage.
            for (int i = 0; i < advert.getResourcePaths().length; i++) {
                loadStates.add(false);
            }
            validAdverts.add(advert);
        }
        // slotBase advances by each advert's resource count after that advert's downloads are
        // queued. Example: advert A with 2 resources and advert B with 3 give five flags, and B's
        // resource 1 maps to slot 2 + 1 = 3.
        slotBase = 0;
        for (TextAdvert advert : validAdverts) {
            String[] resourcePaths = advert.getResourcePaths();
            for (int i = 0; i < resourcePaths.length; i++) {
                downloadImage(advert, resourcePaths[i], i);
            }
            slotBase += resourcePaths.length;
        }
    }

    /**
     * 网络数据过滤本地广告库，本地在废弃列表的，删除之
     *
     * @param advertList 广告对象列表
     */
    private void removeStaleAds(List<TextAdvert> advertList) {
        // Cached adverts whose name is absent from the fresh list are deleted by database id. A
        // null result from the DAO means there is nothing to prune.
        List<TextAdvert> allAdvert = BannerAdvertDao.getInstance().getAll();
        if (allAdvert == null) {
            return;
        }
        Iterator<TextAdvert> iterator = allAdvert.iterator();
        while (iterator.hasNext()) {
            TextAdvert cacheAdvert = iterator.next();
            String name = cacheAdvert.getName();
            boolean toDelete = true;
            if (advertList != null) {
                for (TextAdvert advert : advertList) {
                    if (name.equals(advert.getName())) {
                        toDelete = false;
                        break;
                    }
                }
            }
            if (toDelete) {
                BannerAdvertDao.getInstance().deleteById(cacheAdvert.getId());
            }
        }
    }

    /**
     * end_time is read as Unix seconds and compared with the current time in seconds. With now =
     * 1000, an end of 999 is expired and an end of 1000 is still valid. A null advert counts as
     * expired, and end_time must parse as a long.
     */
    private boolean isExpired(TextAdvert advert) {
        if (advert == null) {
            return true;
        }
        long endTimeLong = Long.parseLong(advert.getEndTime());
        return endTimeLong < (System.currentTimeMillis() / 1000l);
    }

    /**
     * 下载图片
     *
     * @param advert 当前广告对象
     * @param url    图片 url
     */
    private void downloadImage(final TextAdvert advert, String url, final int index) {
        // An empty URL is skipped without marking its flag, so that slot stays pending and
        // onAllLoaded is not reached for this batch.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        url = url.trim();
        // The saved name is the advert name, an underscore, and the URL's last '/' segment with
        // its extension remapped. Example: advert "b7" with ".../img/pic.jpg" gives "b7_pic.img",
        // and ".mp4" becomes ".video". Any query string in that segment stays in the name.
        String[] split = url.split("/");
        String resName = split[split.length - 1];

        String saveImgName = advert.getName() + "_" + resName
                .replace(".jpg", ".img")
                .replace(".mp4", ".video")
                .replace(".png", ".img");

        String filePath = AdvertFileManager.iconAdvertDir + File.separator + saveImgName;
        File file = new File(filePath);
        // The name and the segment both come from the server, so the canonical path must stay
        // under iconAdvertDir. A name such as "../x" would resolve outside it and is refused.
        if (!isInsideDir(AdvertFileManager.iconAdvertDir, file)) {
            LogUtils.warn("BannerAdvertService", "downloadImage: invalid file name = " + saveImgName);
            return;
        }
        // A file that is already present counts as loaded. The advert row is updated with the
        // local path, and the flag is marked at once.
        if (file.exists()) {
            advert.getResourcePaths()[index] = filePath;
            BannerAdvertDao.getInstance().insertOrUpdate(advert);
            onImageLoaded(index);
            return;
        }

        String finalFilePath = filePath;
        HttpHelper.getSync(null, url, new HttpHelper.Callback() {
            @Override
            public void onFailure(Request request, Exception e) {
                LogUtils.error("BannerAdvertService", "onFailure: e = " + e);
            }

            @Override
            public void onResponse(Response response) {
                if (!response.isSuccessful()) {
                    LogUtils.warn("BootAdvertService", "onResponse:  响应失败");
                    return;
                }
                ResponseBody body = response.body();
                if (body == null) {
                    return;
                }
                InputStream inputStream = body.byteStream();
                // The body is written straight to the final path. The advert is then saved with
                // only this entry replaced, so its other entries may still be remote URLs until
                // their own files arrive.
                FileUtils.writeStream(finalFilePath, inputStream);
                advert.getResourcePaths()[index] = finalFilePath;

                BannerAdvertDao.getInstance().insertOrUpdate(advert);
                onImageLoaded(index);
            }
        });
    }

    private static boolean isInsideDir(String dir, File file) {
        try {
            String base = new File(dir).getCanonicalPath();
            // The trailing separator keeps a sibling such as "/a/icons2" from matching the base
            // "/a/icons". A path that cannot be resolved counts as outside.
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return file.getCanonicalPath().startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 在任一图片加载完成后都会调用此方法，如果发现全部图片都已经加载成功，则通知广告加载监听
     *
     * @param index 调用此方法的图片在广告中的对应索引
     */
    private void onImageLoaded(int index) {
        // An index outside the current list is ignored, but the full scan below still runs.
        if (index >= 0 && slotBase + index < loadStates.size()) {
            loadStates.set(slotBase + index, true);
        }

        // Any flag still false ends the call. Only when every flag is true is the listener
        // fetched, and a null listener is skipped.
        for (Boolean state : loadStates) {
            if (!state) {
                return;
            }
        }

        AdvertLoadListener listener = BannerAdvertManager.getInstance().getListener();
        if (listener != null) {
            listener.onAllLoaded();
        }
    }
}
