/*
 * Shows an intro web page in a WebView and turns share links on that page into native shares.
 * initPage sets the layout, binds views, records the entry action, wires the back button and
 * configures the WebView. With a network, the page loads with DOM storage, database and app cache
 * enabled, and a frame animation plays while each page loads. Every link the page opens is
 * intercepted: its URL picks a share target, and the share starts after ShareImageHelper prepares
 * the share images. Without a network, the page loads cache-first and a message dialog is shown.
 * Page time is tracked between onResume and onStop, and exit events are recorded in onDestroy.
 */
package cn.garmevio.pMix.main.output.activity;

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
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.garmevio.pMix.R;
import cn.garmevio.pMix.prefs.PrefsManager;
import cn.garmevio.pMix.share.ShareImageHelper;
import cn.garmevio.pMix.m.share.ShareManager;
import cn.garmevio.pMix.statistics.StatisticsManager;

import com.elnenor.frame.storage.StorageManager;
import com.elnenor.frame.util.NetworkUtils;

import frame.TimingRecord;
import frame.activity.BaseActivity;
import frame.dialog.MessageDialog;

import java.io.File;

/**
 * 样片展示
 */

public class SampleShowActivity extends BaseActivity {
    @BindView(R.id.iv_sample_show_back)
    ImageView mIvBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.wb_sample)
    WebView mShowWebView;
    @BindView(R.id.iv_loading_sample)
    ImageView ivLoadingSample;

    /**
     * Null until showMessageDialog first runs, which is why onDestroy checks it before dismissing.
     */
    private MessageDialog loadingDialog;

    //网址
    private static final String photomixerUrl = "https://wap.example/topic/photomixer/intro.php?appname=photomixer";

    //分享出去的网址
    private static final String shareUrl = "https://wap.example/topic/photomixer/intro.php?appname=share";

    //第三方分享的小图标
    private static final String shareIconPath = PrefsManager.SHARE_IMAGE_DIR + File.separator + "shareIcon170.png";
    //分享文案
    private static final String shareText = "我觉得图片合成器其实可以。";
    //空白内容
    private static final String blankText = "";

    //分享长图
    private String shareImagePath = PrefsManager.SHARE_IMAGE_DIR + File.separator + "shareLong170.jpg";

    // 分享图标题
    private static final String shareTag = "#图片合成器#";

    private TimingRecord pageTracker = new TimingRecord("P320_B01_M01_P04_L1");


    /**
     * Needs no extras, because the page URL is a constant.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, SampleShowActivity.class));
    }

    private void startPageStat() {
        //首页_样片展示
        StatisticsManager.getInstance().recordAction("样片展示");
    }

    private void bindBackClick() {
        mIvBack.setOnClickListener(view -> finish());
    }


    /**
     * Must run after ButterKnife.bind, since every line here dereferences bound views.
     */
    protected void initWebView() {
        mShowWebView.setBackgroundColor(0xFF232323);
        mShowWebView.getSettings().setJavaScriptEnabled(true);
        mShowWebView.requestFocus();
        // Online branch: caching is on, storage goes under StorageManager.cacheDir, and the
        // loading image stays visible until onPageFinished hides it.
        if (NetworkUtils.isNetworkAvailable(this)) //有网开启页面缓存
        {
            mShowWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            ivLoadingSample.setVisibility(View.VISIBLE);
            mShowWebView.getSettings().setDomStorageEnabled(true);
            mShowWebView.getSettings().setDatabaseEnabled(true);
            mShowWebView.getSettings().setDatabasePath(StorageManager.cacheDir);
            mShowWebView.getSettings().setAppCachePath(StorageManager.cacheDir);
            mShowWebView.getSettings().setAppCacheEnabled(true);
            mShowWebView.loadUrl(photomixerUrl);
            // The client is installed only in this branch, so the offline load gets no loading
            // animation and no link interception.
            mShowWebView.setWebViewClient(new WebViewClient() {
                // The loading view's drawable must be an AnimationDrawable for these casts to
                // work; a page finish stops the animation and hides the view.
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    ((AnimationDrawable) ivLoadingSample.getDrawable()).stop();
                    ivLoadingSample.setVisibility(View.GONE);
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    ((AnimationDrawable) ivLoadingSample.getDrawable()).start();
                }

                // Each load error reuses the single message dialog and sets its title, so repeated
                // errors do not stack dialogs.
                @Override
                public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                    showMessageDialog("加载异常");
                }

                // The URL chooses the share target, and the first match wins in this order:
                // weixin, qqzone, sina, wxcircle. A URL containing both "weixin" and "wxcircle"
                // goes to WECHAT. WeChat and Moments send the small icon with shareText, QZone
                // sends the long image with shareText, and Weibo sends the long image with
                // shareTag.
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                    ShareImageHelper.getInstance().prepareShareImages(new Runnable() {
                        @Override
                        public void run() {
                            // Stays false when no keyword matches, so an unmatched link shares
                            // nothing and records no event.
                            boolean recordEvent = false;
                            if (url.contains("weixin")) {
                                ShareManager.getInstance().shareImg(SampleShowActivity.this, shareIconPath, false, false, shareText, blankText, shareUrl, "WECHAT", null);
                                recordEvent = true;
                            } else if (url.contains("qqzone")) {
                                ShareManager.getInstance().shareImg(SampleShowActivity.this, shareImagePath, false, true, shareText, blankText, shareUrl, "QZONE", null);
                                recordEvent = true;
                            } else if (url.contains("sina")) {
                                ShareManager.getInstance().shareImg(SampleShowActivity.this, shareImagePath, false, true, shareTag, blankText, shareUrl, "WEIBO", null);
                                recordEvent = true;
                            } else if (url.contains("wxcircle")) {
                                ShareManager.getInstance().shareImg(SampleShowActivity.this, shareIconPath, false, false, shareText, blankText, shareUrl, "WE_CHAT_MOMENT", null);
                                recordEvent = true;
                            }
                            if (recordEvent) {
                                //首页_样片展示_分享
                                StatisticsManager.getInstance().recordEvent("P320_B02_M01_P04_L1_F01");
                            }
                        }
                    });

                    // Returning true keeps the WebView on the current page for every link,
                    // including ones that match no share target.
                    return true;
                }
            });
        } else //无网读取缓存
        {
            // Offline branch: the page is served from cache when one exists, and the no-network
            // dialog is shown either way.
            mShowWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            mShowWebView.loadUrl(photomixerUrl);
            showMessageDialog("没有网络");
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is destroyed after super.onDestroy, and the dialog is dismissed only if it
        // was ever created.
        mShowWebView.destroy();
        if (loadingDialog != null) {
            loadingDialog.dismissDialog();
        }
        //退出_样片展示
        StatisticsManager.getInstance().recordEvent("P320_B02_M01_P04_L1_F00");
        //退出样片展示
        StatisticsManager.getInstance().recordPageView("样片展示");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Timing starts on every resume and is ended and reported on every stop, so each visible
        // span is reported on its own.
        pageTracker.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        pageTracker.end();
        pageTracker.report();
    }

    @Override
    protected void initPage(Bundle savedInstanceState) {
        setContentView(R.layout.main_activity_sample);
        ButterKnife.bind(this);

        // Runs after bind because bindBackClick and initWebView use the bound fields.
        startPageStat();
        bindBackClick();
        initWebView();
    }

    /**
     * Lazily creates one dialog and reuses it; each call replaces the title and shows it again.
     */
    public void showMessageDialog(String content) {
        if (loadingDialog == null)
            loadingDialog = new MessageDialog(this);
        loadingDialog.setTitle(content);
        loadingDialog.show();
    }
}
