/*
 * Fetches "icon" adverts from a server, reconciles them with IconAdvertDb, and caches each
 * advert's resources plus its first page image as local files. It calls the IconAdvertManager
 * listener once every slot is ready. loadAdverts posts the encoded request; handleResponse parses
 * the reply with parseAdverts and passes the list to handleAdverts. handleAdverts prunes stored
 * records, clears and sizes imageLoaded for the whole batch, then runs downloadImage for each path
 * and downloadCover for the page image. Both report through onImageReady, which offsets their
 * per-advert index by the shared slotBase field.
 */
package cn.garmevio.pMix.advert.service;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.Nullable;

import cn.garmevio.pMix.CoreApplication;
import cn.garmevio.pMix.advert.output.listener.AdvertLoadListener;
import cn.garmevio.pMix.advert.output.model.IconAdvert;
import cn.garmevio.pMix.advert.db.IconAdvertDb;
import cn.garmevio.pMix.advert.cache.AdvertFileManager;
import cn.garmevio.pMix.advert.manager.IconAdvertManager;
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

public class IconAdvertService extends IntentService {
    private SimpleDateFormat dateFormat;

    /**
     * Example response in the shape handleResponse parses; each advert also carries a page array
     * whose first entry supplies the title, page image, click URL, page monitors and sort order.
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
                    "                    \"id\": \"2_0\",\n" +
                    "                    \"begin_time\": \"1508688000\",\n" +
                    "                    \"end_time\": \"1609379200\",\n" +
                    "                    \"probability\": \"1\",\n" +
                    "                    \"pos\": \"icon\",\n" +
                    "                    \"show_monitor\": [],\n" +
                    "                    \"click_monitor\": [],\n" +
                    "                    \"data\": {\n" +
                    "                        \"type\": \"img-fullscreen\",\n" +
                    "                        \"adm\": [\n" +
                    "                            \"http://images.example/20170410/63492017041014425666168545.png\"\n" +
                    "                        ],\n" +
                    "                        \"click\": \"\",\n" +
                    "                        \"cover\": \"\",\n" +
                    "                        \"page\": [\n" +
                    "                            {\n" +
                    "                                \"show_monitor\": [\n" +
                    "                                    \"http://monitor.example/cav/test.php?type=2&id=2\"\n" +
                    "                                ],\n" +
                    "                                \"click_monitor\": [],\n" +
                    "                                \"type\": \"img\",\n" +
                    "                                \"title\": \"测试广告-图片合成器尾屏icon\",\n" +
                    "                                \"adm\": [\n" +
                    "                                    \"http://images.example/20170410/24752017041014444398746031.jpg\"\n" +
                    "                                ],\n" +
                    "                                \"click\": \"http://form.example/survey\",\n" +
                    "                                \"cover\": \"\",\n" +
                    "                                \"sort_order\": \"0\"\n" +
                    "                            }\n" +
                    "                        ]\n" +
                    "                    }\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"id\": \"2_1\",\n" +
                    "                    \"begin_time\": \"1508688000\",\n" +
                    "                    \"end_time\": \"1609379200\",\n" +
                    "                    \"probability\": \"1\",\n" +
                    "                    \"pos\": \"icon\",\n" +
                    "                    \"show_monitor\": [],\n" +
                    "                    \"click_monitor\": [],\n" +
                    "                    \"data\": {\n" +
                    "                        \"type\": \"img-fullscreen\",\n" +
                    "                        \"adm\": [\n" +
                    "                            \"http://images.example/20170410/63492017041014425666168545.png\"\n" +
                    "                        ],\n" +
                    "                        \"click\": \"\",\n" +
                    "                        \"cover\": \"\",\n" +
                    "                        \"page\": [\n" +
                    "                            {\n" +
                    "                                \"show_monitor\": [\n" +
                    "                                    \"http://monitor.example/cav/test.php?type=2&id=2\"\n" +
                    "                                ],\n" +
                    "                                \"click_monitor\": [],\n" +
                    "                                \"type\": \"img\",\n" +
                    "                                \"title\": \"测试广告-图片合成器尾屏icon-复制\",\n" +
                    "                                \"adm\": [\n" +
                    "                                    \"http://images.example/20170410/24752017041014444398746031.jpg\"\n" +
                    "                                ],\n" +
                    "                                \"click\": \"http://form.example/survey\",\n" +
                    "                                \"cover\": \"\",\n" +
                    "                                \"sort_order\": \"0\"\n" +
                    "                            }\n" +
                    "                        ]\n" +
                    "                    }\n" +
                    "                }\n" +
                    "            ]\n" +
                    "        }\n" +
                    "    },\n" +
                    "    \"client_code\": 100,\n" +
                    "    \"ver\": \"v1\"\n" +
                    "}";
    /**
     * One flag per slot, shared by all adverts in a batch. Each advert adds its resource slots
     * plus one for the page image. The list is cleared at the start of each batch.
     */
    private List<Boolean> imageLoaded;

    /** Offset of the current advert's first slot in imageLoaded. */
    private int slotBase;

    /**
     * The flag list lives as long as the instance; handleAdverts clears it at the start of each
     * non-empty batch.
     */
    public IconAdvertService() {
        super("IconAdvertService");
        imageLoaded=new ArrayList<>();
    }

    private static final String UNION_URL="https://api.example/?r=api/tpad/data/list";
    private static final String TW_URL="http://test-api.example/zt/web/index.php?r=api/tpad/data/list";

    /**
     * Runs on the IntentService worker thread; the intent's contents are not read.
     */
    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        loadAdverts();
    }

    private void loadAdverts() {
        // Asks for the "icon" position; debug mode swaps in a fixed device id and the test
        // endpoint.
        JSONObject paramsJson = AdvertParamsBuilder.buildParams(this.getApplicationContext(), "icon");
        String requestTxt = JsonRequestBuilder.buildRequestJson(
                false,
                AppPrefs.getInstance().isDebugMode() ? "88.8.8" : DeviceUtils.getDeviceId(this),
                paramsJson,
                CoreApplication.getInstance());

        // NO_WRAP keeps the Base64 text on one line for the single form field "req".
        String encoded = Base64.encodeToString(requestTxt.getBytes(), Base64.NO_WRAP);
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("req", encoded);
        // Errors are only logged, leaving stored adverts and flags as they were.
        ArtCameraClient.getService().post(AppPrefs.getInstance().isDebugMode() ? TW_URL : UNION_URL, requestMap)
                .subscribe(responseTxt -> {
                    handleResponse(responseTxt);
                }, e -> {
                    LogUtils.logError("IconAdvertService", "getAdvertNetInfo: e = " + e);
                });
    }

    private void handleResponse(String response) {
        try {
            // The data value is read as text and re-parsed, which covers both a nested object and
            // a JSON-encoded string; a JSONException during parsing stops before any database
            // change.
            JSONObject temp = new JSONObject(response);
            String data = temp.getString("data");
            JSONObject root = new JSONObject(data);
            JSONObject dataRoot = root.getJSONObject("ret_data");
            List<IconAdvert> adverts = parseAdverts(dataRoot);
            handleAdverts(adverts);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Flags are sized for the whole batch before any download starts, so an early ready report
     * cannot meet a short list and fire the listener. Example: advert A with two paths and advert
     * B with one give 3 + 2 = 5 flags. A uses base 0, with resources at 0 and 1 and its page image
     * at 2. B uses base 3, with its resource at 3 and its page image at 4.
     */
    private void handleAdverts(List<IconAdvert> adverts) {
        // 1. 删掉已经不在的旧广告
        removeStaleAdverts(adverts);

        // 2. 如果广告为空就不用继续了
        if (adverts == null || adverts.size() == 0) {
            return;
        }

        // 3. 保存最新的广告记录
        imageLoaded.clear();
        List<IconAdvert> pending = new ArrayList<>();
        for (IconAdvert ad : adverts) {
            // 如果广告过期了就不处理，然后删掉它
            if (isExpired(ad)) {
                IconAdvertDb.getInstance().deleteByName(ad.getAdvertId());
                continue;
            }

            // Every slot of the batch is registered before any download starts.
            for (int i = 0; i <= ad.getResourcePaths().length; i++) {
                // The inclusive bound adds length + 1 flags: one per resource path plus the page
                // image slot that downloadCover reports.
                imageLoaded.add(false);
            }
            pending.add(ad);
        }

        // Start of the current advert's slots; it must advance by the same length + 1 used when
        // the flags were added.
        int base = 0;
        for (IconAdvert ad : pending) {
            // 下载图标广告相关素材
            String[] paths = ad.getResourcePaths();
            // onImageReady reads slotBase, so it is set before this advert's downloads and
            // cached-file reports run.
            slotBase = base;
            // Resource i reports index i relative to slotBase; the page image then uses index
            // paths.length, the last slot of this advert.
            for (int i = 0; i < paths.length; i++) {
                downloadImage(ad, paths[i], i);
            }

            // 下载二级页面图片
            downloadCover(ad, paths.length);
            // Moves past this advert's resource slots and page slot; for example, two paths move
            // base from 0 to 3.
            base += paths.length + 1;
        }
    }

    /**
     * Builds one IconAdvert per ads entry in server order, without filtering; monitor arrays are
     * read as text and re-parsed, so either an array or JSON text works. Only the first page entry
     * is used, and an empty page array leaves the title, page image, click URL, page monitors and
     * sort order unset.
     */
    private List<IconAdvert> parseAdverts(JSONObject dataRoot) throws JSONException {
        // 广告监测
        JSONArray adMonitor = new JSONArray(dataRoot.getString("ad_monitor"));
        // The top-level ad_monitor list is passed to MonitorTask before the adverts are parsed, so
        // this happens even if a later field throws.
        MonitorTask.getInstance().doMonitor(HexUtils.jsonArrayToList(adMonitor), "");

        List<IconAdvert> adverts = new ArrayList<>();
        JSONArray ads = new JSONArray(dataRoot.getString("ads"));
        for (int i = 0; i < ads.length(); i++) {
            JSONObject adData = (JSONObject) ads.get(i);
            IconAdvert ad = new IconAdvert();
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

            // 二级页面广告
            JSONArray page = data.getJSONArray("page");
            if (page.length() > 0) {
                // 标题
                JSONObject firstPageAd = page.getJSONObject(0);
                ad.setTitle(firstPageAd.getString("title"));
                // 图标
                JSONArray admArray = firstPageAd.getJSONArray("adm");
                // With no page adm, imgUrl stays unset and downloadCover marks its slot without
                // downloading.
                if (admArray.length() > 0) {
                    ad.setImgUrl(admArray.getString(0));
                }
                // 活动地址
                ad.setClickUrl(firstPageAd.getString("click"));
                // 二级页面广告监测
                JSONArray pageAdShowMonitor = new JSONArray(firstPageAd.getString("show_monitor"));
                ad.setPageShowMonitor(HexUtils.jsonArrayToList(pageAdShowMonitor));
                JSONArray pageAdClickMonitor = new JSONArray(firstPageAd.getString("click_monitor"));
                ad.setPageClickMonitor(HexUtils.jsonArrayToList(pageAdClickMonitor));
                // sort_order arrives as text; a non-numeric value makes Integer.valueOf throw
                // NumberFormatException, which is not a JSONException.
                ad.setSortOrder(Integer.valueOf(firstPageAd.getString("sort_order")));
            }

            adverts.add(ad);
        }
        return adverts;
    }

    /**
     * Deletes, by row id, each stored record whose advert id is absent from the new list; a null
     * list deletes all of them. Listed but expired adverts survive here and are removed by
     * handleAdverts by advert id.
     */
    private void removeStaleAdverts(List<IconAdvert> adverts) {
        // 查找数据库中所有记录
        List<IconAdvert> existsRecords = IconAdvertDb.getInstance().getAll();
        if (null != existsRecords) {
            for (IconAdvert ad : existsRecords) {
                String adName = ad.getAdvertId();
                // 判断已存在记录是否已不在最新广告中
                boolean stale = true;
                if (null != adverts) {
                    for (IconAdvert adTemp : adverts) {
                        if (adName.equals(adTemp.getAdvertId())) {
                            // 如果记录还在就不要删除
                            stale = false;
                            break;
                        }
                    }
                }
                // 如果记录已经不存在了，就删除
                if (stale) {
                    IconAdvertDb.getInstance().deleteById(ad.getId());
                }
            }
        }
    }

    private boolean isExpired(IconAdvert ad) {
        if (null == ad) {
            return true;
        }
        // end_time is in seconds, so the clock is divided down: an end of 1609379200 against
        // 1609379201000 ms gives 1609379200 < 1609379201, which is expired; equal values are not
        // expired.
        long validTime = Long.parseLong(ad.getEndTime());
        return validTime < System.currentTimeMillis() / 1000;
    }

    /**
     * Names the file as advert id + "_" + the URL's last segment, with .jpg and .png turned into
     * .img and .mp4 into .video; id 2_0 with .../banner.png gives 2_0_banner.img in
     * AdvertFileManager.iconAdvertDir. downloadCover uses the same directory and naming, so a page
     * image whose last segment matches a resource of the same advert shares that file.
     */
    private void downloadImage(final IconAdvert ad, String path, final int index) {
        if (TextUtils.isEmpty(path)) {
            return;
        }

        path = path.trim();
        String[] segments = path.split("/");
        String fileName = segments[segments.length - 1];
        fileName = fileName.replace(".jpg", ".img").replace(".mp4", ".video").replace(".png", ".img");
        fileName = ad.getAdvertId() + "_" + fileName;
        // Rejects names that contain a separator or are exactly "." or "..", which keeps the file
        // inside the advert directory; this slot then stays false.
        if (!isPlainFileName(fileName)) {
            return;
        }
        final String localPath = AdvertFileManager.iconAdvertDir + File.separator + fileName;
        File file = new File(localPath);
        // An existing file is reused with no size check and reported ready at once.
        if (file.exists()) {
            // 映射到本地
            ad.getResourcePaths()[index] = localPath;
            // 保存广告到本地
            IconAdvertDb.getInstance().insertOrUpdate(ad);
            onImageReady(index);
            return;
        }

        // A failed request, a non-success status or a missing body saves nothing and leaves this
        // slot false.
        HttpHelper.getSync(null, path, new HttpHelper.HttpCallback() {
            @Override
            public void onFailure(Request request, Exception e) {
                LogUtils.logError("IconAdvertService", "onFailure: e = " + e);
            }

            @Override
            public void onResponse(Response response) {
                if (!response.isSuccessful()) {
                    LogUtils.logWarning("IconAdvertService", "onResponse: 响应失败");
                    return;
                }
                ResponseBody body = response.body();
                if (null == body) {
                    return;
                }
                // Read before the stream is consumed; the value is -1 when the server declared no
                // length.
                long contentLength = body.contentLength();
                InputStream stream = body.byteStream();
                FileUtils.saveStream(localPath, stream);
                // The saved size must equal the declared length, or, when no length was declared,
                // be non-zero. For example, 2048 declared with 1000 saved is deleted, -1 declared
                // with 500 saved is kept, and 0 declared with 0 saved is kept.
                long saveSize = new File(localPath).length();
                // 文件不完整则删除
                if (!(contentLength == saveSize || (contentLength < 0 && saveSize > 0))) {
                    File tempFile = new File(localPath);
                    if (tempFile.exists()) {
                        tempFile.delete();
                    }
                    return;
                }

                // 映射到本地
                ad.getResourcePaths()[index] = localPath;

                // 保存广告到本地
                IconAdvertDb.getInstance().insertOrUpdate(ad);

                // Marking comes last, after the local path and the database row are updated.
                onImageReady(index);
            }
        });
    }

    /**
     * Handles the page image the way downloadImage handles resources, but rewrites imgUrl instead
     * of a resource path entry. With no page image URL the slot is marked at once, so adverts
     * without a page adm can still let the batch complete.
     */
    private void downloadCover(final IconAdvert ad, final int index) {
        String cover = ad.getImgUrl();
        if (TextUtils.isEmpty(cover)) {
            onImageReady(index);
            return;
        }

        cover = cover.trim();
        String[] segments = cover.split("/");
        String fileName = segments[segments.length - 1];
        fileName = fileName.replace(".jpg", ".img").replace(".mp4", ".video").replace(".png", ".img");
        fileName = ad.getAdvertId() + "_" + fileName;
        // A rejected name returns without marking the slot, unlike the empty-URL case above.
        if (!isPlainFileName(fileName)) {
            return;
        }
        final String localPath = AdvertFileManager.iconAdvertDir + File.separator + fileName;
        File file = new File(localPath);
        // A cached file is reused and reported without a request.
        if (file.exists()) {
            // 映射到本地
            ad.setImgUrl(localPath);
            // 保存广告到本地
            IconAdvertDb.getInstance().insertOrUpdate(ad);
            onImageReady(index);
            return;
        }

        HttpHelper.getSync(null, cover, new HttpHelper.HttpCallback() {
            @Override
            public void onFailure(Request request, Exception e) {
                LogUtils.logError("IconAdvertService", "onFailure: e = " + e);
            }

            @Override
            public void onResponse(Response response) {
                if (!response.isSuccessful()) {
                    LogUtils.logWarning("IconAdvertService", "onResponse: 响应失败");
                    return;
                }
                ResponseBody body = response.body();
                if (null == body) {
                    return;
                }
                long contentLength = body.contentLength();
                InputStream stream = body.byteStream();
                FileUtils.saveStream(localPath, stream);
                // The same completeness rule as downloadImage applies: a partial file is deleted
                // and the slot stays false.
                long saveSize = new File(localPath).length();
                // 文件不完整则删除
                if (!(contentLength == saveSize || (contentLength < 0 && saveSize > 0))) {
                    File tempFile = new File(localPath);
                    if (tempFile.exists()) {
                        tempFile.delete();
                    }
                    return;
                }

                // 映射到本地
                ad.setImgUrl(localPath);

                // 保存广告到本地
                IconAdvertDb.getInstance().insertOrUpdate(ad);
                onImageReady(index);
            }
        });
    }

    /**
     * Checks '/' and the platform separator, which coincide on Android.
     */
    private static boolean isPlainFileName(String name) {
        return name.indexOf('/') < 0
                && name.indexOf(File.separatorChar) < 0
                && !".".equals(name)
                && !"..".equals(name);
    }

    /**
     * index is relative to the current advert, so slotBase is added first: with slotBase 3, index
     * 1 marks slot 4. Out-of-range slots are ignored but the full scan still runs, and any call
     * that finds all flags true fires the listener again.
     */
    private void onImageReady(int index) {
        if (index >= 0 && slotBase + index < imageLoaded.size()) {
            imageLoaded.set(slotBase + index, true);
        }

        for (boolean loaded : imageLoaded) {
            if (!loaded) {
                return;
            }
        }

        // The listener is read from the manager singleton at fire time and may be absent.
        AdvertLoadListener listener = IconAdvertManager.getInstance().getListener();
        if (null != listener) {
            listener.onAllLoaded();
        }
    }
}
