/*
 * Keeps the local advert table in step with the advert list from the server when the service gets
 * the "下载广告" action. syncAdverts registers a listener on the AdvertManager singleton and then
 * calls requestAdverts on a new thread. When the list arrives, each server advert whose file base
 * name is not in the database and whose end time is still ahead goes to saveAdvert. saveAdvert
 * picks the picture or video URL by ad type and queues an OkHttp download. A finished download is
 * written under the artAdver folder and stored as an AdvertDB row. Database rows whose base name
 * matches no server advert are then deleted. Because the request runs on its own thread and the
 * downloads are enqueued, onHandleIntent returns before that work is done.
 */
package com.elnenor.artcamera.resOprate;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.util.Log;

import com.elnenor.artcamera.ArtCameraApplication;
import com.elnenor.artcamera.config.AppConfig;
import com.elnenor.artcamera.config.AppConstants;
import com.elnenor.artcamera.bean.Advert;
import com.elnenor.artcamera.bean.beanMaterials.AdvertDB;
import com.elnenor.artcamera.bean.greendao.DaoSession;
import com.elnenor.artcamera.utils.AdvertManager;
import com.elnenor.artcamera.utils.DatabaseManager;
import com.elnenor.frame.util.FileUtils;
import com.elnenor.artcamera.utils.Logger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 广告下载
 */

public class AdverDownloadService extends IntentService {
    /**
     * The string is the name IntentService gives its worker thread.
     */
    public AdverDownloadService() {
        super("com.elnenor.artcamera.resOprate.AdverDownloadService");
    }

    /**
     * Tag passed to every log call in this service.
     */
    public static final String logTag = AdverDownloadService.class.getSimpleName();

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // Only this exact action string starts a sync; any other action is ignored.
        if (intent.getAction().equals("下载广告")) {
            Logger.log(logTag, "onHandleIntent: ");
            syncAdverts();
        }
    }

    /**
     * 进行广告和数据库数据的同步
     */
    private void syncAdverts() {
        // The listener must be set before requestAdverts starts, so the loaded list reaches this
        // callback.
        final AdvertManager advertManager = AdvertManager.getInstance();
        advertManager.setAdvertListener(new AdvertManager.AdvertListener() {
            @Override
            public void onAdvertsLoaded(List<Advert> adverts) {
                // The database list is read once and used by both passes, the add pass and then
                // the delete pass.
                List<AdvertDB> advertDbList = DatabaseManager.getInstance().getAdverts();
                // Set to true at the start of each server advert and cleared when a stored row has
                // the same base name, so it ends true only for adverts still to fetch.
                boolean isDownload = false;
                //添加广告的逻辑，数据库中不存在就进行下载
                for (int i = 0; i < adverts.size(); i++) {
                    if (adverts.size() == 0) {
                        return;
                    }
                    isDownload = true;
                    String advertName = null;
                    for (int j = 0; j < advertDbList.size(); j++) {
                        // The stored name is the full last URL segment (see downloadAdvert), cut
                        // at its first dot, so "spring.png" becomes "spring".
                        advertName = advertDbList.get(j).getName().substring(0, advertDbList.get(j).getName().indexOf("."));
                        // Types 0 and 1 compare the picture URL and type 2 compares the video URL.
                        // Other types never match, so they reach the date check, but saveAdvert
                        // does nothing for them.
                        switch (adverts.get(i).getAd_type()) {
                            case 0:
                            case 1:
                                String picName[] = adverts.get(i).getPicture().split("/");
                                // For ".../ads/spring.jpg" the last segment "spring.jpg" gives
                                // "spring", which matches a stored "spring.png" because extensions
                                // are dropped on both sides.
                                if (picName[picName.length - 1].substring(0, picName[picName.length - 1].indexOf(".")).equals(advertName)) {
                                    isDownload = false;
                                }
                                break;
                            case 2:
                                String videoName[] = adverts.get(i).getVideo_url().split("/");
                                if (videoName[videoName.length - 1].substring(0, videoName[videoName.length - 1].indexOf(".")).equals(advertName)) {
                                    isDownload = false;
                                }
                                break;
                        }
                        // After the first match there is no need to scan the remaining database
                        // rows.
                        if (!isDownload) {
                            break;
                        }
                    }
                    // An advert already stored is neither date-checked nor downloaded again.
                    if (!isDownload) {
                        continue;
                    }
                    String begin_time = adverts.get(i).getBegin_time();
                    String end_time = adverts.get(i).getEnd_time();
                    // The pattern expects text such as a weekday, day, month, year, time and
                    // numeric zone offset. Locale.CANADA supplies English day and month names for
                    // parsing.
                    SimpleDateFormat sd = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss Z", Locale.CANADA);
                    try {
                        // An advert is saved only while its end time is still in the future.
                        // Unparseable text skips the advert.
                        Date endDate = sd.parse(end_time);
                        Date now = new Date();
                        Logger.log(logTag, "getAdver: " + endDate.getTime());
                        if (now.before(endDate)) {
                            Logger.log(logTag, "getAdver: 广告需要存储");
                            saveAdvert(adverts.get(i));
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }

                //删除广告无效数据的逻辑，数据库里存在但是服务器中不存在就删除
                for (int i = 0; i < advertDbList.size(); i++) {
                    String advertName = null;
                    String serviceAdvertName = null;
                    // Gets each stored row's base name from its picture or video URL, chosen by ad
                    // type. Unknown types get an empty name, which only a server name that is also
                    // empty can match.
                    switch (advertDbList.get(i).getAd_type()) {
                        case 0:
                        case 1:
                            // Same rule as the add pass: the last "/" segment up to its first dot.
                            advertName = advertDbList.get(i).getPicture().split("/")[advertDbList.get(i).getPicture().split("/").length - 1].substring(0, advertDbList.get(i).getPicture().split("/")[advertDbList.get(i).getPicture().split("/").length - 1].indexOf("."));
                            break;
                        case 2:
                            advertName = advertDbList.get(i).getVideo_url().split("/")[advertDbList.get(i).getVideo_url().split("/").length - 1].substring(0, advertDbList.get(i).getVideo_url().split("/")[advertDbList.get(i).getVideo_url().split("/").length - 1].indexOf("."));
                            break;
                        default:
                            advertName = "";
                            break;
                    }
                    // Breaking out of this loop means a match and keeps the row. The delete runs
                    // only when the last server advert is reached without a match. If the server
                    // list is empty the loop never runs and nothing is deleted.
                    for (int j = 0; j < adverts.size(); j++) {
                        String picture = adverts.get(j).getPicture();
                        String video = adverts.get(j).getVideo_url();
                        // Both the picture and the video of every server advert are checked,
                        // whatever its type, so a row survives if either name matches.
                        if (picture != null && picture.length() > 3) {
                            String picName[] = picture.split("/");
                            serviceAdvertName = picName[picName.length - 1].substring(0, picName[picName.length - 1].indexOf("."));
                            if (advertName.equals(serviceAdvertName)) {
                                break;
                            }
                        }
                        if (video != null && video.length() > 3) {
                            String videoName[] = video.split("/");
                            serviceAdvertName = videoName[videoName.length - 1].substring(0, videoName[videoName.length - 1].indexOf("."));
                            if (advertName.equals(serviceAdvertName)) {
                                break;
                            }
                        }

                        // Only reached with no earlier break, meaning no server advert shares this
                        // row's base name.
                        if (j == adverts.size() - 1) {
                            Logger.log(logTag, "getAdver:  删除：" + advertName);
                            // The stored extension is not tracked here, so each of the four
                            // possible names is deleted.
                            DatabaseManager.getInstance().with(AdverDownloadService.this).deleteAdvert(advertName + ".png");
                            DatabaseManager.getInstance().with(AdverDownloadService.this).deleteAdvert(advertName + ".jpg");
                            DatabaseManager.getInstance().with(AdverDownloadService.this).deleteAdvert(advertName + ".mp4");
                            DatabaseManager.getInstance().with(AdverDownloadService.this).deleteAdvert(advertName + ".gif");
                        }
                    }
                }
            }

            // A failed request is ignored, and the database is left unchanged until the next sync.
            @Override
            public void onFailure() {

            }
        });
        // requestAdverts runs off the service's worker thread.
        new Thread() {
            @Override
            public void run() {
                super.run();
                advertManager.requestAdverts();
            }
        }.start();
    }

    /**
     * Chooses the URL to download from the ad type. Types other than 0 to 2 are not downloaded.
     */
    private void saveAdvert(Advert advert) {
        switch (advert.getAd_type()) {
            case 0:
            case 1:
                String imageUrl = advert.getPicture();
                Log.i(logTag, "saveAdvert: " + imageUrl);
                downloadAdvert(imageUrl, advert);
                break;
            case 2:
                String videoUrl = advert.getVideo_url();
                Log.i(logTag, "saveAdvert: " + videoUrl);
                downloadAdvert(videoUrl, advert);
                break;
        }
    }

    /**
     * Builds a new client for each call and enqueues the request, so the callback runs later on an
     * OkHttp thread, not on the service thread.
     */
    private void downloadAdvert(final String url, final Advert advert) {
        OkHttpClient mOkHttpClient = new OkHttpClient.Builder().build();
        Request request = new Request.Builder().get().url(url).build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Only logged; since no row is written, the advert counts as missing on the next
                // sync and is fetched again.
                Logger.log(logTag, "onFailure: 广告下载失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    Log.i(logTag, "onResponse:  响应失败");
                    // The body is closed on an error response before returning.
                    response.body().close();
                    return;
                }
                InputStream inputStream = response.body().byteStream();
                String oldName[] = url.split("/");
                String o_name = oldName[oldName.length - 1];
                // Renames extensions by replacing every occurrence of the text, not just the
                // suffix: "spring.jpg" becomes "spring.img" and "clip.mp4" becomes "clip.video". A
                // ".gif" name is left as it is.
                String n_name = o_name.replace("jpg", "img").replace("mp4", "video").replace("png", "img");
                if (FileUtils.writeFile(AppConstants.APP_DIR + File.separator + "artAdver/" + n_name, inputStream)) {
                    DaoSession daoSession = ArtCameraApplication.getDaoSession();
                    AdvertDB advertDB = new AdvertDB();
                    // The name keeps the original segment, such as "spring.jpg", because the sync
                    // compares the base name before the first dot.
                    advertDB.setName(o_name);
                    if (advert.getPicture() != null) {
                        advertDB.setPicture(advert.getPicture());
                    }
                    advertDB.setTj_url(advert.getTj_url());
                    advertDB.setClick_url(advert.getClick_url());
                    advertDB.setProbability(advert.getProbability());
                    advertDB.setShow_time(advert.getShow_time());
                    advertDB.setBegin_time(advert.getBegin_time());
                    advertDB.setEnd_time(advert.getEnd_time());
                    if (advert.getVideo_url() != null) {
                        advertDB.setVideo_url(advert.getVideo_url());
                    }
                    advertDB.setVideo_play_times(advert.getVideo_play_times());
                    advertDB.setAd_type(advert.getAd_type());
                    // The path points at the renamed file on disk, not the original name.
                    advertDB.setPath(AppConstants.APP_DIR + File.separator + "artAdver/" + n_name);
                    advertDB.setIsDebug(AppConfig.debug);
                    // insertOrReplace overwrites any row with the same key instead of adding a
                    // duplicate.
                    daoSession.getAdvertDBDao().insertOrReplace(advertDB);
                    Logger.log(logTag, "run: 广告数据已经入库！" + n_name);
                } else {
                    // 失败删除损坏文件
                    File file = new File(AppConstants.APP_DIR + File.separator + "artAdver/" + n_name);
                    // A failed write may leave a partial file, so it is removed if present.
                    if (file.exists()) {
                        FileUtils.deleteFile(file.getAbsolutePath());
                    }
                }

            }
        });
    }
}
