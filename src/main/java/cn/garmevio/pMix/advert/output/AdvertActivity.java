/*
 * Shows one full-screen advert and routes a click on it to an APK download, another app or an
 * in-app web page, recording statistics along the way. start stores the advert in the static
 * advertData field, and the screen reads it later in initPage, so the data travels through that
 * shared field rather than through the Intent. Before the screen opens, start asks
 * ArtCameraLauncher whether the click command resolves to an app entry. If it does and that
 * entry's advert flag is false, openApp runs at once and no screen opens.
 */
package cn.garmevio.pMix.advert.output;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ad.AbstractAdLoader;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.garmevio.pMix.CoreApplication;
import cn.garmevio.pMix.R;
import cn.garmevio.pMix.privacy.dialog.ArtCameraLauncher;
import cn.garmevio.pMix.statistics.StatisticsManager;
import cn.garmevio.pMix.main.output.activity.WebShowActivity;

import com.elnenor.admasterlibs.FullScreenView;
import com.elnenor.admasterlibs.data.AbsFullscreenAdRes;
import com.elnenor.admasterlibs.install.ApkCmdParser;
import com.elnenor.admasterlibs.install.ApkDownloader;
import com.elnenor.frame.util.AppUtil;
import com.elnenor.frame.util.LogUtils;
import com.elnenor.frame.util.UrlUtils;

import cn.garmevio.tianutils.AppUtils;

import frame.activity.BaseActivity;
import frame.TimingRecord;
import frame.toast.ToastUtils;

public class AdvertActivity extends BaseActivity {

    @BindView(R.id.rl_advert)
    RelativeLayout rlAdvert;

    @BindView(R.id.iv_advert)
    FullScreenView ivAdvert;

    // 跳过按钮
    @BindView(R.id.iv_advert_back)
    ImageView ivAdvertBack;

    /**
     * Static so that start, called from another activity, can pass the advert to the instance
     * created afterwards. It holds the last value given to start, null included, and nothing in
     * this class clears it.
     */
    private static AbsFullscreenAdRes advertData;

    /**
     * res may be null: the screen still opens and then finishes itself in initPage.
     */
    public static void start(Activity activity, AbsFullscreenAdRes res) {
        advertData = res;
        // 预先将要打开的相关链接、第三方App处理
        if (advertData != null) {
            String cmd = advertData.mPageClick;
            // Example: an entry with advert false is handled here and the screen never shows. With
            // advert true, or with no entry, the flow falls through and opens the screen.
            ApkCmdParser.OpenApp openApp = ArtCameraLauncher.queryOpenApp(activity, cmd);
            if (openApp != null && !openApp.advert) {
                // 外部启动
                openApp(activity, openApp);
                return;
            }
        }
        Intent intent = new Intent(activity, AdvertActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.user_anim_in_right, R.anim.anim_out_left);
    }

    @Override
    protected boolean shouldSkipWindowFlag() {
        return true;
    }

    /**
     * onResume starts the timing and onStop ends and reports it, so each resume/stop pair gives
     * one report.
     */
    private TimingRecord pageStats = new TimingRecord("P320_B01_M01_P03_L1");

    /**
     * Reads advertData without a null check, relying on initPage having returned early when it was
     * null.
     */
    private void reportPageShow() {
        StatisticsManager.getInstance().onIntEvent(this.getResources().getInteger(R.integer.商业_商业icon));
        AbstractAdLoader.reportTjs(this, advertData.mPageShowTjs);
    }

    protected void initClickListeners() {
        ivAdvertBack.setOnClickListener(v -> {
            finish();
        });
        // The click and page statistics are recorded first, before any routing, so every click is
        // counted whatever it opens.
        ivAdvert.setOnClickListener(view -> {
            // 点击通用上报
            AbstractAdLoader.reportTjs(AdvertActivity.this, advertData.mPageClickTjs);
            // 点击统计
            StatisticsManager.getInstance().recordEvent("P320_B02_M01_P03_L1_F01");

            String cmd = advertData.mPageClick;
            // Only the exact suffixes .apk and .APK match, so a command ending in .Apk goes to
            // queryOpenApp and may end up as a web page. The in-app download gets an empty MD5. A
            // null command skips both branches and opens as a web page.
            if (cmd != null && (cmd.endsWith(".apk") || cmd.endsWith(".APK")) && UrlUtils.isValidUrl(cmd)) {
                // 本地下载apk
                downloadApk(AdvertActivity.this, cmd, "");
                return;
            } else if (cmd != null) {
                ApkCmdParser.OpenApp openApp = ArtCameraLauncher.queryOpenApp(AdvertActivity.this, cmd);
                if (openApp != null) {
                    openApp(AdvertActivity.this, openApp);
                    return;
                }
            }
            // 其余按网页打开
            openWebPage(AdvertActivity.this, null, cmd);
        });
    }

    protected void loadAdvertImage() {
        // Only index 0 is shown, and mPageAdm must hold at least one element; an empty array
        // throws ArrayIndexOutOfBoundsException.
        ivAdvert.setImage(advertData.mPageAdm[0]);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        StatisticsManager.getInstance().recordEvent("P320_B02_M01_P03_L1_F00");
    }

    @Override
    protected void onResume() {
        super.onResume();
        pageStats.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        pageStats.end();
        pageStats.report();
    }

    @Override
    protected void initPage(Bundle savedInstanceState) {
        // Finishing before setContentView leaves no views bound, so none of the steps below may
        // run in that case.
        if (advertData == null) {
            finish();
            return;
        }

        setContentView(R.layout.advert_activity);
        // Binding must follow setContentView, and the three calls after it depend on the bound
        // views.
        ButterKnife.bind(this);
        reportPageShow();
        loadAdvertImage();
        initClickListeners();
    }

    /**
     * The MD5 is an empty string from the click path and the entry's own value from openApp. The
     * application-wide listener is registered before each download starts.
     */
    private static void downloadApk(Context context, String cmd, @Nullable String md5) {
        ApkDownloader.Config config = new ApkDownloader.Config();
        config.setDownloadUrl(cmd);
        config.setMd5(md5);
        config.setTitle(context.getString(context.getApplicationInfo().labelRes));
        config.setDescription(context.getString(R.string.apk_downloader_install_tip_description));
        config.setDownload(context.getString(R.string.apk_downloader_install_tip_download));
        config.setDownloading(context.getString(R.string.apk_downloader_install_tip_downloading));
        ApkDownloader.getInstance().addListener(CoreApplication.getInstance().apkDownloadListener);
        ApkDownloader.getInstance().download(context, config);
    }

    /**
     * Takes only the first option that applies, in this order: launch the installed package,
     * download durl in-app when auto is set, open a durl ending in .apk or .APK as a URL, show any
     * other durl as a web page, then open ourl. With none available it does nothing. Example:
     * package missing, auto false and durl ending in .apk lead to AppUtils.openUrl, not the
     * downloader.
     */
    private static void openApp(Activity activity, @NonNull ApkCmdParser.OpenApp openApp) {
        if (AppUtils.isAppInstalled(activity, openApp.pkgname)) {
            AppUtil.launchOtherApp(activity, openApp.pkgname);
        } else if (openApp.auto && !TextUtils.isEmpty(openApp.durl)) {
            downloadApk(activity, openApp.durl, openApp.md5);
        } else if (openApp.durl != null && (openApp.durl.endsWith(".apk") || openApp.durl.endsWith(".APK"))) {
            AppUtils.openUrl(activity, openApp.durl, openApp.newTask);
        } else if (!TextUtils.isEmpty(openApp.durl)) {
            openWebPage(activity, "", openApp.durl);
        } else if (!TextUtils.isEmpty(openApp.ourl)) {
            AppUtils.openUrl(activity, openApp.ourl, openApp.newTask);
        }
    }

    /**
     * All in-app web pages from this screen go through WebShowActivity.start.
     */
    private static void openWebPage(Activity activity, String title, String url) {
        WebShowActivity.start(activity, title, url);
    }

    private void openAdvertUrl(String jumpUrl) {
        LogUtils.d("AdvertActivity", "go2Advertisement: jumpUrl = " + jumpUrl);
        if (UrlUtils.isValidUrl(jumpUrl)) {
            if (AppUtil.hasBrowserApp(this)) {
                Uri uri = Uri.parse(jumpUrl);
                Intent web = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(web);
            } else {
                ToastUtils.show(this, "手机还没有安装浏览器");
            }
        }
    }

}
