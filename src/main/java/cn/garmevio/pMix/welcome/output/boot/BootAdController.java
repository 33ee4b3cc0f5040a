/*
 * Runs the boot ad on the welcome screen: loadAndShow fetches an ad resource, then either shows
 * its first material in a BootView inside the bound container or opens MainActivity at once. bind
 * must be called first, since these paths dereference the bound activity and views. A click string
 * is resolved into launching an installed app, downloading an APK or opening a web page. The skip
 * button, the auto-close timer, the resume after a successful click and a download event all end
 * in opening MainActivity. release frees the BootView, removes the event listener and drops the
 * view references.
 */
package cn.garmevio.pMix.welcome.output.boot;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ad.AbstractAdLoader;
import app.ad.BootAdLoader;

import cn.garmevio.framework.EventCenter;
import cn.garmevio.pMix.CoreApplication;
import cn.garmevio.pMix.R;
import cn.garmevio.pMix.advert.output.AdvertManager;
import cn.garmevio.pMix.art.config.WelcomeLogoProvider;
import cn.garmevio.pMix.framework.PocoFramework;
import cn.garmevio.pMix.main.output.activity.MainActivity;
import cn.garmevio.pMix.main.output.activity.WebShowActivity;
import cn.garmevio.pMix.privacy.dialog.ArtCameraLauncher;
import cn.garmevio.pMix.welcome.view.SkipBtn;
import cn.garmevio.tianutils.AppUtils;

import com.elnenor.admasterlibs.BootView;
import com.elnenor.admasterlibs.data.AbsBootAdRes;
import com.elnenor.admasterlibs.install.ApkCmdParser;
import com.elnenor.admasterlibs.install.ApkDownloader;
import com.elnenor.frame.activity.FrameActivity;
import com.elnenor.frame.util.AppUtil;
import com.elnenor.frame.util.UrlUtils;

import frame.util.FeatureFlags;
import frame.util.PkgUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BootAdController {
    /**
     * Set by bind and nulled by release. BootAdCallback and the runnables read these package
     * fields directly.
     */
    FrameActivity activity;
    RelativeLayout adContainer;
    ImageView logoTextView;
    ImageView logoIconView;

    /**
     * bootView is created in showBootAd, while overlayView and skipBtn are filled lazily by
     * BootAdCallback.createView.
     */
    protected BootView bootView;
    protected FrameLayout overlayView;
    protected SkipBtn skipBtn;
    /**
     * Resource id of the extra logo, left at 0 unless FeatureFlags.showExtraLogo is set.
     */
    protected int extraLogoRes;

    /**
     * clickHandled is true once a click target has opened. navigated is set by jumpToMain so the
     * event listener does not open main a second time.
     */
    boolean clickHandled = false;
    private boolean navigated = false;

    /**
     * Registered only when a download starts. On event 40 it goes to main, unless jumpToMain
     * already ran, provided neither the bound activity nor the framework's current activity is
     * destroyed and their simple class names match. Matching by name means any instance of the
     * bound activity's class counts.
     */
    private EventCenter.EventListener eventListener = new EventCenter.EventListener() {
        @Override
        public void onEvent(int i, Object[] o) {
            if (i == 40) {
                Activity c = PocoFramework.getFramework().getCurActivity();
                if (activity == null || activity.isDestroyed() || c == null || c.isDestroyed()) {
                    return;
                }
                if (c.getClass().getSimpleName().equals(activity.getClass().getSimpleName())) {
                    if (!navigated) {
                        jumpToMain();
                    }
                }
            }
        }
    };

    /**
     * The ad is requested before the activity check, and the method simply returns when no
     * activity is bound. A missing ad, or an mShowTime of zero or less, skips the ad and opens
     * MainActivity.
     */
    public void loadAndShow() {
        AbsBootAdRes res = BootAdLoader.loadBootAd(activity);
        if (activity == null) return;

        if (res != null && res.mShowTime > 0) {
            showBootAd(res);
        } else {
            activity.openActivity(MainActivity.class, true);
        }
    }

    public void bind(FrameActivity activity, RelativeLayout adContainer,
                     ImageView logoTextView, ImageView logoIconView) {
        this.activity = activity;
        this.adContainer = adContainer;
        this.logoTextView = logoTextView;
        this.logoIconView = logoIconView;
    }

    /**
     * Pausing only pauses the ad view. On resume, if a click already opened its target, the user
     * goes to main instead of the ad resuming.
     */
    public void setPaused(boolean paused) {
        if (paused) {
            if (bootView != null) {
                bootView.pause();
            }
        } else {
            if (clickHandled) {
                activity.openActivity(MainActivity.class, true);
            } else if (bootView != null) {
                bootView.resume();
            }
        }
    }

    /**
     * Show statistics are reported before the material check, so an ad with a null or empty mAdm
     * is still counted before going to main. Only mAdm[0] is shown, and the BootView is inserted
     * at index 0 so the container's other children draw above it.
     */
    private void showBootAd(@NonNull AbsBootAdRes res) {
        AbstractAdLoader.reportTjs(activity, res.mShowTjs);
        if ((res.mAdm == null || res.mAdm.length == 0)) {
            activity.openActivity(MainActivity.class, true);
            return;
        }

        adContainer.setVisibility(View.VISIBLE);
        logoTextView.setVisibility(View.GONE);
        logoIconView.setVisibility(View.GONE);
        if (FeatureFlags.showExtraLogo) {
            extraLogoRes = WelcomeLogoProvider.getWelcomeLogo(activity);
        }

        bootView = new BootView(activity);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        adContainer.addView(bootView, 0, params);
        bootView.show(res.mAdm[0], new BootAdCallback(this,res));
    }


    /**
     * Keeps, in input order, the paths that exist on disk. A null array gives an empty list.
     */
    private List<String> existingFiles(String[] files) {
        List<String> existingFile = new ArrayList<>();
        if (files != null) {
            for (String file : files) {
                if (new File(file).exists()) {
                    existingFile.add(file);
                }
            }
        }
        return existingFile;
    }

    /**
     * A URL ending in .apk goes to an ACTION_VIEW intent only when UrlUtils.isApkUrl agrees and a
     * browser app is present. Every other URL, null included, falls back to openWebPage, which
     * returns false for a null or empty one.
     */
    private boolean openUrlOrApk(String url) {
        if (activity == null) return false;
        if (url != null && url.endsWith(".apk")) {
            if (UrlUtils.isApkUrl(url) && AppUtil.hasBrowserApp(activity)) {
                Uri uri = Uri.parse(url);
                Intent it = new Intent("android.intent.action.VIEW", uri);
                activity.startActivity(it);
                return true;
            }
        }
        return openWebPage("", url);
    }

    /**
     * Returns whether something was opened or a download started. Because && binds tighter than
     * ||, the first branch runs unless the click ends in .apk or .APK and isApkUrl accepts it. For
     * example, "a.apk" rejected by isApkUrl is treated as a normal link.
     */
    boolean openClickTarget(Activity activity, String click) {
        if (activity == null || click == null) return false;
        if (!click.endsWith(".apk") && !click.endsWith(".APK") || !UrlUtils.isApkUrl(click)) {
            // A mapped app is tried in this order: launch it if installed, download durl when auto
            // is set, open an .apk durl, open any other durl as a web page, then open ourl. With
            // no mapped app or no usable URL, the raw click opens as a web page.
            ApkCmdParser.OpenApp app = ArtCameraLauncher.queryOpenApp(activity, click);
            if (app != null) {
                if (AppUtils.isInstalled(activity, app.pkgname)) {
                    PkgUtils.launchApp(activity, app.pkgname);
                    return true;
                } else if (app.auto && !TextUtils.isEmpty(app.durl)) {
                    // A download counts as handled only when ApkDownloader.download returns 0.
                    return downloadApk(CoreApplication.getInstance().getApplicationContext(), app.durl, app.md5) == 0;
                } else if (app.durl != null && (app.durl.endsWith(".apk") || app.durl.endsWith(".APK"))) {
                    AppUtils.openUrl(activity, app.durl, app.newTask);
                    return true;
                } else if (!TextUtils.isEmpty(app.durl)) {
                    return openWebPage("", app.durl);
                } else if (!TextUtils.isEmpty(app.ourl)) {
                    AppUtils.openUrl(activity, app.ourl, app.newTask);
                    return true;
                }
            }
            return openWebPage("", click);
        } else {
            return downloadApk(CoreApplication.getInstance().getApplicationContext(), click, null) == 0;
        }
    }

    /**
     * Uses the application context and the app label as the title. Registers the app-wide download
     * listener and this controller's event listener, then starts the download and returns its
     * result.
     */
    private long downloadApk(Context app, String url, @Nullable String md5) {
        ApkDownloader.Config config = new ApkDownloader.Config();
        config.setDownloadUrl(url);
        config.setMd5(md5);
        config.setTitle(app.getString(app.getApplicationInfo().labelRes));
        config.setDescription(app.getString(R.string.apk_downloader_install_tip_description));
        config.setDownload(app.getString(R.string.apk_downloader_install_tip_download));
        config.setDownloading(app.getString(R.string.apk_downloader_install_tip_downloading));
        ApkDownloader.getInstance().addListener(CoreApplication.getInstance().apkDownloadListener);
        EventCenter.addListener(eventListener);
        return ApkDownloader.getInstance().download(app, config);
    }

    /**
     * Opens WebShowActivity for a non-empty url. Returns false for a null or empty url, or when no
     * activity is bound.
     */
    private boolean openWebPage(String title, String url) {
        if (activity == null) return false;
        if (!TextUtils.isEmpty(url)) {
            WebShowActivity.start(activity, title, url);
            return true;
        }
        return false;
    }

    /**
     * Pauses the ad and sets navigated before opening main, so the event listener won't repeat the
     * jump. Does nothing after release has cleared the activity.
     */
    void jumpToMain() {
        if (activity != null) {
            setPaused(true);
            navigated = true;
            activity.openActivity(MainActivity.class, true);
        }
    }

    /**
     * Frees the ad view, removes the event listener and calls AdvertManager.clearAdverts before
     * dropping the view references. Afterwards jumpToMain and openWebPage do nothing.
     */
    public void release() {
        if (bootView != null) {
            bootView.release();
            bootView = null;
        }
        EventCenter.removeListener(eventListener);
        AdvertManager.getInstance().clearAdverts();
        activity = null;
        adContainer = null;
        logoTextView = null;
        logoIconView = null;
    }
}
