/*
 * Shows a sample web page in a WebView and turns the page's share links into native share calls.
 * initPage binds the views, records the visit, wires the back button and sets up the WebView.
 * Online, a WebViewClient intercepts every link: URLs with certain keywords start a share through
 * ShareManager with fixed text and a fixed link, and no link is followed inside the WebView. The
 * same client drives the loading animation and shows a dialog on load errors. One lazily created
 * MessageDialog serves both the offline and the error message.
 */
package cn.garmevio.pMix.main.output;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import frame.activity.BaseActivity;
import frame.dialog.MessageDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.garmevio.pMix.R;
import cn.garmevio.pMix.m.share.ShareManager;
import cn.garmevio.pMix.prefs.PrefsManager;
import cn.garmevio.pMix.statistics.StatisticsManager;

import com.elnenor.frame.storage.StorageManager;
import com.elnenor.frame.util.LogUtil;
import com.elnenor.frame.util.NetworkUtil;

import java.io.File;

/**
 * 样片展示
 */

public class SampleShowActivity extends BaseActivity {
    @BindView(R.id.iv_sample_show_back)
    ImageView mIvBack;
    @BindView(R.id.wb_sample)
    WebView mShowWebView;
    @BindView(R.id.iv_loading_sample)
    ImageView ivLoadingSample;
    /**
     * Icon image used by the first and last share branches; the long image below serves the other
     * two.
     */
    private static final String SHARE_ICON_PATH = PrefsManager.SHARE_IMAGE_DIR + File.separator + "shareIcon160.png";
    private String shareLongPath = PrefsManager.SHARE_IMAGE_DIR + File.separator + "shareLong160.jpg";
    /**
     * Page timer, started in onResume and stopped and submitted in onStop, so each visible period
     * is sent on its own.
     */
    private com.elnenor.frame.PageTracker pageStat = new com.elnenor.frame.PageTracker("P320_B01_M01_P04_L1");
    /**
     * Starts this activity with an explicit intent that carries no extras.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context,SampleShowActivity.class));
    }

    @Override
    protected void initPage(Bundle savedInstanceState) {
        setContentView(R.layout.activity_sample);
        ButterKnife.bind(this);
        // Records the action once per creation, not once per resume.
        trackPageStart();
        initListener();
        initWebView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        pageStat.startTiming();
    }

    @Override
    protected void onStop() {
        super.onStop();
        pageStat.stopTiming();
        pageStat.submit();
    }

    private void trackPageStart() {
        StatisticsManager.getInstance().recordAction("样片展示");
    }

    private void onBackClick(View v) {
        finish();
    }

    private void initListener() {
        mIvBack.setOnClickListener(this::onBackClick);
    }

    protected void initWebView() {
        mShowWebView.setBackgroundColor(0xFF232323);
        mShowWebView.getSettings().setJavaScriptEnabled(true);
        mShowWebView.requestFocus();
        // Offline, the cached page is loaded without a client; the tip dialog shows, and the
        // loading indicator is never hidden.
        if (NetworkUtil.isNetworkAvailable(this)) {
            mShowWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            LogUtil.d("SampleShowActivity", "initWebView: 有网");
            // DOM storage, the database and the app cache are enabled only on this online path.
            mShowWebView.getSettings().setDomStorageEnabled(true);
            mShowWebView.getSettings().setDatabaseEnabled(true);
            mShowWebView.getSettings().setDatabasePath(StorageManager.cacheDir);
            mShowWebView.getSettings().setAppCachePath(StorageManager.cacheDir);
            mShowWebView.getSettings().setAppCacheEnabled(true);
            mShowWebView.loadUrl("https://wap.photomixer.example/topic/photomixer/intro.php?appname=photomixer");
            mShowWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Branches are tried in order on substring matches, so a URL that contains
                    // both the first and the last keyword takes the first branch.
                    if (url.contains("weixin")) {//自定义微信分享
                        ShareManager.getInstance().shareImg(SampleShowActivity.this, SHARE_ICON_PATH, false, false,
                                "我觉得图片合成器其实可以。", "", "https://wap.photomixer.example/topic/photomixer/intro.php?appname=share", "WECHAT", null);
                    } else if (url.contains("qqzone")) {//自定义qq分享
                        ShareManager.getInstance().shareImg(SampleShowActivity.this, shareLongPath, false, true,
                                "我觉得图片合成器其实可以。", "", "https://wap.photomixer.example/topic/photomixer/intro.php?appname=share", "QZONE", null);
                    } else if (url.contains("sina")) {//自定义微博分享
                        ShareManager.getInstance().shareImg(SampleShowActivity.this, shareLongPath, false, true,
                                "#图片合成器#", "", "https://wap.photomixer.example/topic/photomixer/intro.php?appname=share", "WEIBO", null);
                    } else if (url.contains("wxcircle")) {//自定义微信朋友圈分享
                        ShareManager.getInstance().shareImg(SampleShowActivity.this, SHARE_ICON_PATH, false, false,
                                "我觉得图片合成器其实可以。", "", "https://wap.photomixer.example/topic/photomixer/intro.php?appname=share", "WE_CHAT_MOMENT", null);
                    }
                    // Always true, so the WebView never loads any clicked link itself, whether or
                    // not it matched a share keyword.
                    return true;
                }
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    // The cast requires the indicator's drawable to be an AnimationDrawable; any
                    // other drawable type throws ClassCastException here.
                    AnimationDrawable animationDrawable = (AnimationDrawable) ivLoadingSample.getDrawable();
                    animationDrawable.start();
                }
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    AnimationDrawable animationDrawable = (AnimationDrawable) ivLoadingSample.getDrawable();
                    animationDrawable.stop();
                    // The indicator is hidden once a page finishes, and nothing makes it visible
                    // again.
                    ivLoadingSample.setVisibility(View.GONE);
                }
                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    // Repeated errors reuse the one dialog, replacing its title and showing it
                    // again.
                    showDialog("加载异常");
                }
            });
        } else {
            mShowWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            mShowWebView.loadUrl("https://wap.photomixer.example/topic/photomixer/intro.php?appname=photomixer");
            showDialog("没有网络");
            LogUtil.d("SampleShowActivity", "initWebView: 没网");
        }
    }
    /**
     * Created on first use and reused for every later message.
     */
    private MessageDialog loadingDialog;
    public void showDialog(final String title) {
        if (loadingDialog == null) {
            loadingDialog = new MessageDialog(this);
        }
        loadingDialog.setTitle(title);
        loadingDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed before the WebView is destroyed, so it does not stay attached to
        // the finishing activity.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismissDialog();
        }
        mShowWebView.destroy();

        // The page view is counted at destruction, after the WebView is gone.
        StatisticsManager.getInstance().recordPageView("样片展示");
    }
}
