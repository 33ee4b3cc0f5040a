/*
 * Runs the launch screen. Once the layout is set up, it checks external storage, waits two
 * seconds, and then routes to one of three places: the guide pages on first launch, the main
 * screen when offline, or an advert when one is eligible. On first launch it also copies the
 * bundle list from a JSON asset into the greenDAO icons table and starts the ResGet service.
 * Adverts come from DatabaseManager and are filtered by their begin and end times. One is then
 * drawn at random, weighted by its probability field, and shown as a still image, a GIF or a muted
 * video. A TimeCircleView countdown, the skip area and the lifecycle callbacks share the countdown
 * and video state, and they decide when the screen hands over to MainActivity.
 */
package com.elnenor.artcamera.ui.Activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.elnenor.artcamera.ArtCameraApplication;
import com.elnenor.artcamera.R;
import com.elnenor.artcamera.config.AppConstants;
import com.elnenor.artcamera.bean.BundlesBean;
import com.elnenor.artcamera.bean.beanMaterials.AdvertDB;
import com.elnenor.artcamera.bean.beanMaterials.Icons;
import com.elnenor.artcamera.bean.greendao.DaoSession;
import com.elnenor.artcamera.resOprate.ResGet;
import com.elnenor.artcamera.utils.DatabaseManager;
import com.elnenor.frame.util.FileUtils;
import com.elnenor.artcamera.utils.Logger;
import com.elnenor.frame.util.NetworkUtils;
import com.elnenor.artcamera.utils.http.HttpUtils;
import com.elnenor.artcamera.views.ClickableVideoview;
import com.elnenor.artcamera.views.TimeCircleView;
import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import kr.co.namee.permissiongen.PermissionGen;

/**
 * Acts as Handler callback, as click listener for the skip area and the advert views, and as
 * timeout listener for the countdown. onResume, onPause and onDestroy dereference the views and
 * the handler that initView assigns.
 */
public class SplashActivity extends BaseActivity implements Handler.Callback,View.OnClickListener,TimeCircleView.OnTimeOutListener {
    public static final String TAG = SplashActivity.class.getSimpleName();

    private RelativeLayout advertLayout;
    private LinearLayout skipLayout;
    private TimeCircleView countdownView;
    private ImageView advertPicture;
    private ClickableVideoview advertVideo;
    private String videoPath;//视频播放位置
    private int savedVideoPosition;//视频播放的位置

    /**
     * Built in initView with this activity as callback; it is used only to post the delayed
     * navigation, which onDestroy cancels.
     */
    private Handler handler;
    /**
     * Set by checkFirstLaunch from the stored isFirst flag and read later by the delayed
     * navigation runnable.
     */
    private boolean firstLaunch;
    /**
     * Collects every advert whose time window contains the current moment; loadAdverts fills it
     * and nothing clears it, so it only grows within one activity instance.
     */
    private List<AdvertDB> adverts = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //开启百度统计
        StatService.setDebugOn(true);
        StatService.start(this);

        //把分享图和应用图标写到手机
        Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.share_long);
        Bitmap bitmapIcon = BitmapFactory.decodeResource(this.getResources(), R.drawable.app_icon);
        // Both images are decoded and written under AppConstants.IMAGE_PATH each time this
        // activity is created, not only on first launch.
        FileUtils.saveBitmap(bitmap, AppConstants.IMAGE_PATH,"shareLong.jpg");
        FileUtils.saveBitmap(bitmapIcon, AppConstants.IMAGE_PATH,"appIcon.png");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands permission results to PermissionGen so that library can dispatch them; this class
        // does not inspect the results itself.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }


    /**
     * 是否是第一次打开app
     */
    private void checkFirstLaunch() {
        SharedPreferences preferences = getSharedPreferences("spData", Context.MODE_PRIVATE);
        // A missing flag counts as a first launch; this class never writes the flag, so the value
        // depends on other code storing false.
        firstLaunch = preferences.getBoolean("isFirst", true);
        if (firstLaunch) {
            writeBundlesToDb();
        }
    }


    /**
     * 将bundles的信息写入到数据库中,写入顺序按照json文件
     */
    private void writeBundlesToDb() {
        // Only IOException from opening or reading the asset is caught; a JSON, null or
        // number-parsing failure escapes this method.
        try {
            DaoSession daoSession = ArtCameraApplication.getDaoSession();
            InputStream in;
            in = getAssets().open("bundles.json");

            String stringContent = FileUtils.readString(in);
            Gson gson = new Gson();
            BundlesBean bundlesBean = gson.fromJson(stringContent, BundlesBean.class);
            // Walks data, then ret_data, then list; a missing level in the JSON makes one of these
            // getters return null and the next call throw NullPointerException.
            List<BundlesBean.DataBean.RetDataBean.ListBean> list = bundlesBean.getData().getRet_data().getList();
            // The loop starts at index 1, so the first element of the JSON list is never written
            // to the table.
            for (int i = 1; i < list.size(); i++) {
                BundlesBean.DataBean.RetDataBean.ListBean listBean = list.get(i);
                Icons icons;
                Logger.d(TAG, "writeBundlesSQLite: " + listBean.getContent() + i);
                if (listBean.getName().equalsIgnoreCase("tattoo")) {
                    // The first Icons value is 5 minus the entry's pos, so pos "1" gives 4 and pos
                    // "4" gives 1. The tattoo entry also gets the fixed name "Tattoo" instead of
                    // its content text.
                    icons = new Icons(5 - Long.parseLong(listBean.getPos()),
                            Long.parseLong(listBean.getAdd_time()), "Tattoo", false, true, "icon/tattoo.png",
                            listBean.getIap(), "null", listBean.getId(), false);
                } else if (listBean.getName().equalsIgnoreCase("新潮势力")) {
                    Logger.d(TAG, "writeBundlesSQLite: 新潮势力");
                    // This bundle is stored with a fixed "free" where the other branches pass the
                    // entry's iap value.
                    icons = new Icons(5 - Long.parseLong(listBean.getPos()), Long.parseLong(listBean.getAdd_time()),
                            listBean.getContent(), false, true, "icon/fashionforce.png", "free"
                            , "null", listBean.getId(), false);
                } else if (listBean.getName().equalsIgnoreCase("遮罩象限")) {
                    icons = new Icons(5 - Long.parseLong(listBean.getPos()),
                            Long.parseLong(listBean.getAdd_time()), listBean.getContent(), false, true,
                            "icon/quadrantmask.png", listBean.getIap(), "null", listBean.getId(), false);
                } else if (listBean.getName().equalsIgnoreCase("叠字流层")) {
                    icons = new Icons(5 - Long.parseLong(listBean.getPos()), Long.parseLong(listBean.getAdd_time()),
                            listBean.getContent(), false, true, "icon/wordflowlayer.png", listBean.getIap(),
                            "null", listBean.getId(), false);
                } else if (listBean.getName().equalsIgnoreCase("经典合成")) {
                    // This bundle always gets 0 as its first value, whatever its pos.
                    icons = new Icons(0, Long.parseLong(listBean.getAdd_time()),
                            listBean.getContent(), false, true, "icon/diy.png", listBean.getIap(),
                            "null", listBean.getId(), false);
                } else {
                    // Entries whose name matches none of the five known names are still inserted,
                    // as an Icons built with the no-argument constructor.
                    icons = new Icons();
                }
                // insertOrReplace overwrites any existing row with the same key instead of adding
                // a second one.
                daoSession.getIconsDao().insertOrReplace(icons);
            }
            Log.i(TAG, "writeBundlesSQLite: " + list.size());
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Sits after the try block, so the ResGet service is started with this action even when
        // reading or parsing the asset failed.
        Intent intent = new Intent(this, ResGet.class);
        intent.setAction("解压开始");
        startService(intent);
    }


    @Override
    protected void initView() {
        setContentView(R.layout.activity_splash);
        advertLayout = findViewById(R.id.adver_layout);
        // All three advert views start hidden, and the show methods reveal only the ones the
        // chosen advert needs. onResume relies on the video view staying GONE unless a video
        // advert was shown.
        advertLayout.setVisibility(View.GONE);
        advertPicture = findViewById(R.id.adver_picture);
        advertPicture.setOnClickListener(this);
        advertPicture.setVisibility(View.GONE);
        advertVideo = findViewById(R.id.adver_video);
        advertVideo.setOnClickListener(this);
        advertVideo.setVisibility(View.GONE);
        skipLayout = findViewById(R.id.adver_skip_layout);
        countdownView = findViewById(R.id.adver_count_times);
        // Handler(Callback) binds to the looper of the thread running initView, so the delayed
        // runnables run back on that same thread.
        handler = new Handler(this);
        // Everything that follows, including first-launch setup and navigation, happens only when
        // external storage is mounted.
        checkStorage();
    }

    @Override
    protected void initData() {

    }

    /**
     * 延迟跳转到指定的 activity
     */
    private void navigateAfterDelay() {
        // Both branches wait 2000 ms and send a first launch to the guide pages. Otherwise, with a
        // network the code tries to show an advert; without one it goes straight to MainActivity.
        if (NetworkUtils.isNetworkAvailable(this)) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // firstLaunch is read when the runnable fires, not when it is posted.
                    if (firstLaunch) {
                        openActivity(GuildPagerActivity.class, new Bundle());
                        finish();
                    } else {
                        loadAdverts();
                    }
                }
            }, 2000);
        } else {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (firstLaunch) {
                        openActivity(GuildPagerActivity.class, new Bundle());
                        finish();
                    } else {
                        openActivity(MainActivity.class, new Bundle());
                        finish();
                    }
                }
            }, 2000);
        }
    }

    /**
     * 筛选过后需要显示的集合数据
     * 并对显示的数据做出显示
     */
    private void loadAdverts() {
        //判断是否显示广告
        List<AdvertDB> advertDB = DatabaseManager.getInstance().getAdvertList();
        // The list holds every stored advert, before any time filtering.
        Logger.d(TAG, "isShowAdver:   获取可以显示的广告集合" + advertDB);

        // Each stored advert gets one of three outcomes. It is kept for display if now lies
        // strictly between its begin and end times, deleted from the database if its end time has
        // passed, and left in place if it has not begun yet.
        for (int i = 0; i < advertDB.size(); i++) {
            AdvertDB ad = advertDB.get(i);
            String endTime = ad.getEnd_time();
            String beginTimeStr = ad.getBegin_time();
            // The pattern reads RFC 1123-style timestamps with English day and month names, which
            // the Canadian English locale supplies; a new formatter is built for each advert.
            SimpleDateFormat simp = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss Z", Locale.CANADA);
            try {
                Date endDate = simp.parse(endTime);
                Date beginDate = simp.parse(beginTimeStr);
                Date date = new Date();
                if (date.before(endDate) && date.after(beginDate)) {
                    Logger.d(TAG, "getAdver: 广告在显示的时间");
                    adverts.add(ad);
                } else if (date.after(endDate)) {
                    DatabaseManager.getInstance().deleteAdvert(ad.getName());
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        //对筛选过后可以显示的广告集合进行概率筛选
        pickAndShowAdvert(adverts);
        Logger.d(TAG, "isShowAdver:  judgeShowAds" + adverts.size());
    }

    /**
     * 对筛选过后可以显示的广告集合进行概率筛选
     */
    private void pickAndShowAdvert(List<AdvertDB> adverts) {
        if (adverts.size() == 0) {
            openActivity(MainActivity.class, new Bundle());
            finish();
        } else {
            // ids holds 0 to n-1, so the value pickWeightedIndex returns is directly a position in
            // the list.
            int wightAdverts[] = new int[adverts.size()];
            int ids[] = new int[adverts.size()];
            for (int i = 0; i < adverts.size(); i++) {
                ids[i] = i;
                // probability must be an integer string; a non-numeric value throws
                // NumberFormatException, which nothing here catches.
                wightAdverts[i] = Integer.parseInt(adverts.get(i).getProbability());
            }
            int result = pickWeightedIndex(ids, wightAdverts);
            Logger.d(TAG, "judgeShowAds:  概率：" + result + "\t" + adverts.size());
            // -1 comes back when the probabilities sum to zero or less, for example when every
            // entry is "0"; no advert is shown then.
            if (result < adverts.size() && result != -1) {
                AdvertDB advert = adverts.get(result);
                showAdvert(advert);
            } else {
                openActivity(MainActivity.class, new Bundle());
                finish();
            }
        }
    }

    /**
     * 展示要展示的广告
     */
    private void showAdvert(final AdvertDB showAd) {

        // The timeout listener is set before the show methods start any countdown, so onTimeUp
        // receives the end of the display period.
        countdownView.setTimeOut(this);
        // An ad_type other than 0, 1 or 2 shows nothing and starts no countdown, but the tracking
        // request below is still sent.
        switch (showAd.getAd_type()) {
            case 0:
                //静态图片
                showStaticAdvert(showAd);
                break;
            case 1:
                //动画图片
                showPictureAdvert(showAd);
                break;
            case 2:
                //视频
                showVideoAdvert(showAd);
                break;
        }
        //请求统计链接
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    // The tracking URL is requested on a separate thread because Android throws
                    // NetworkOnMainThreadException for blocking network calls on the main thread.
                    // It is sent for the chosen advert even when the advert's file turns out to be
                    // missing.
                    HttpUtils.getInstance().request(showAd.getTj_url());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * 展示动态图片广告
     */
    private void showPictureAdvert(AdvertDB showAd) {
        String path = showAd.getPath();
        String show_time = showAd.getShow_time();

        File imgFile = new File(path);
        // When the file is gone, the advert record is deleted by name so it cannot be picked
        // again, and the user goes straight to MainActivity.
        if (!imgFile.exists()) {
            String name = showAd.getName();
            DatabaseManager.getInstance().with(this).deleteAdvert(name);
            openActivity(MainActivity.class, new Bundle());
            finish();
        } else {
            advertLayout.setVisibility(View.VISIBLE);
            advertPicture.setVisibility(View.VISIBLE);
            advertVideo.setVisibility(View.GONE);
            // asGif makes Glide decode the file as an animated GIF, and the SOURCE disk strategy
            // caches the original file data rather than resized results.
            Glide.with(this.getApplication()).load(imgFile)
                    .asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(advertPicture);
            // show_time is the display length handed to the countdown; a value that is not a
            // number throws NumberFormatException before the countdown restarts.
            countdownView.setTotalTime(Float.parseFloat(show_time));
            countdownView.restart();
            // This listener replaces the one initView set, so taps on the picture load the
            // advert's click URL instead of reaching this activity's onClick.
            advertPicture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebView webView = new WebView(SplashActivity.this);
                    String clickUrl = showAd.getClick_url();
                    webView.loadUrl(clickUrl);
                }
            });
        }
    }

    /**
     * 展示动态视频广告
     */
    private void showVideoAdvert(final AdvertDB showAd) {
        // The path is kept in a field because onResume reloads the video from it when the activity
        // comes back to the foreground.
        videoPath = showAd.getPath();
        String show_time = showAd.getShow_time();

        File video = new File(videoPath);
        if (!video.exists()) {
            String name = showAd.getName();
            DatabaseManager.getInstance().with(this).deleteAdvert(name);
            openActivity(MainActivity.class, new Bundle());
            finish();
        } else {
            advertLayout.setVisibility(View.VISIBLE);
            advertPicture.setVisibility(View.GONE);
            advertVideo.setVisibility(View.VISIBLE);
            advertVideo.setVideoURI(Uri.parse(videoPath));//设置播放视频的路径
            advertVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Volume 0 on both channels plays the advert muted; playback starts only once
                    // the media player reports it is prepared.
                    mp.setVolume(0, 0);//播放静音
                    mp.start();
                }
            });
            countdownView.setTotalTime(Float.parseFloat(show_time));
            countdownView.restart();
            // Taps are handled through ClickableVideoview's own listener, separate from the View
            // listener set on the video view in initView.
            advertVideo.setClickListener(new ClickableVideoview.VideoClickListener() {
                @Override
                public void onClick(View view) {
                    WebView webView = new WebView(SplashActivity.this);
                    String clickUrl = showAd.getClick_url();
                    webView.loadUrl(clickUrl);
                }
            });
        }
    }

    /**
     * 展示静态图广告
     */
    private void showStaticAdvert(final AdvertDB showAd) {
        String path = showAd.getPath();
        String show_time = showAd.getShow_time();

        File imgFile = new File(path);
        // A missing file is handled the same way as in the other two show methods: the record is
        // deleted and MainActivity opens.
        if (!imgFile.exists()) {
            String name = showAd.getName();
            DatabaseManager.getInstance().with(this).deleteAdvert(name);
            openActivity(MainActivity.class, new Bundle());
            finish();
        } else {
            advertLayout.setVisibility(View.VISIBLE);
            advertPicture.setVisibility(View.VISIBLE);
            advertVideo.setVisibility(View.GONE);
            // Unlike the animated case, the still image is loaded with Glide's default decoding
            // and caching.
            Glide.with(this.getApplication()).load(imgFile).into(advertPicture);
            countdownView.setTotalTime(Float.parseFloat(show_time));
            countdownView.restart();

            advertPicture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebView webView = new WebView(SplashActivity.this);
                    String clickUrl = showAd.getClick_url();
                    webView.loadUrl(clickUrl);
                }
            });
        }
    }

    /**
     * Picks an entry of ids at random, weighted by the matching entry of weights. With weights
     * {3, 1, 6} the total is 10 and r is drawn from 0 to 9: r 0–2 gives ids[0], r 3 gives ids[1],
     * and r 4–9 gives ids[2]. The two arrays must have the same length, or -1 is returned. If the
     * weights sum to zero or less, -1 is returned.
     */
    public int pickWeightedIndex(int[] ids, int[] weights) {
        int result = -1;
        if (ids.length != weights.length)
            return result;

        Random rand = new Random();
        int nTotal = 0;
        for (int j = 0; j < weights.length; j++)
            nTotal += weights[j];
        // Guards nextInt, which throws for a bound of zero or less; an empty array also ends here,
        // because its total is 0.
        if (nTotal <= 0)
            return result;
        // The total variable is reused to hold the draw, a value from 0 up to the total minus 1.
        nTotal = rand.nextInt(nTotal);
        int nRunTotal = 0;
        for (int m = 0; m < ids.length; m++) {
            nRunTotal += weights[m];
            // Strict less-than gives each entry exactly as many draws as its weight. A zero-weight
            // entry can never match, because the running total does not grow at its step.
            if (nTotal < nRunTotal)
                return ids[m];
        }
        return result;
    }

    @Override
    protected void initListener() {
        // Only the skip area is wired here; the picture and video views got this listener in
        // initView.
        skipLayout.setOnClickListener(this);
    }

    @Override
    protected void initEvent() {

    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returning false tells Handler to fall back to its own handleMessage; this class posts
        // runnables but sends no messages.
        return false;
    }

    @Override
    public void initOther() {

    }

    @Override
    public void onClick(View v) {
        // Only the skip area has a case; clicks from the other views registered with this listener
        // do nothing here.
        switch (v.getId()) {
            case R.id.adver_skip_layout:
                // The countdown is stopped before leaving, so it is no longer running once
                // MainActivity is opened from here.
                countdownView.stopTimer();
                openActivity(MainActivity.class, new Bundle());
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The video view is visible only after showVideoAdvert has shown a video, so this branch
        // does nothing on the first resume or for image adverts.
        if (advertVideo.getVisibility() == View.VISIBLE && !advertVideo.isPlaying()) {
            advertVideo.setVideoPath(videoPath);
            // Resumes from the position saved in onPause. A new prepared listener mutes and starts
            // playback again, because setting the path opens the video afresh.
            advertVideo.seekTo(savedVideoPosition);
            advertVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.setVolume(0, 0);
                    mp.start();
                }
            });
            Log.i(TAG, "onResume: ");
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onPause stopped the countdown; it is started again here only when the activity returns
        // from being stopped.
        countdownView.startTimer();
    }

    @Override
    protected void onPause() {
        super.onPause();
        countdownView.stopTimer();
        if (advertVideo.isPlaying()) {
            advertVideo.pause();
            // The position is read after pausing and only when the video was playing; otherwise
            // savedVideoPosition keeps its previous value, which starts at 0.
            savedVideoPosition = advertVideo.getCurrentPosition();
            Log.i(TAG, "onPause: ");
        }
    }

    @Override
    protected void onDestroy() {
        // Drops the pending 2-second navigation runnable so it cannot open another activity after
        // this one is destroyed, for example when the user leaves during the delay.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onTimeUp(boolean isTimeUp) {
        // Only a true flag navigates; a false flag is ignored.
        if (isTimeUp) {
            openActivity(MainActivity.class, new Bundle());
            finish();
        }
    }

    /**
     * 检查SD卡是否挂载
     */
    private void checkStorage() {
        // Without mounted external storage, no navigation is scheduled and the first-launch setup
        // is skipped; pressing the dialog's button and cancelling it both just close the activity.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            AlertDialog dialog = new AlertDialog.Builder(this).create();
            dialog.setTitle("提示");
            dialog.setMessage("未检测到SD卡,无法正常使用");
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    finish();
                }
            });
            dialog.show();
        } else {
            // The navigation is posted first but reads firstLaunch only two seconds later. By then
            // checkFirstLaunch, running synchronously on this thread, has set the flag and, on
            // first launch, written the bundles.
            navigateAfterDelay();
            checkFirstLaunch();
        }
    }


}
