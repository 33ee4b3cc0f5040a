/*
 * Shows any web page whose title and URL come in through intent extras set by start(). initPage
 * reads the extras first, then sets the title, wires the back button and configures the WebView.
 * Online, the page loads with caching and DOM storage on, a frame animation plays while pages
 * load, and a clicked link whose decoded URL ends in ".apk" starts a download while the WebView
 * still follows the link. Offline, the URL loads cache-first and a no-network dialog appears.
 */
package cn.garmevio.pMix.main.output.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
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

import com.elnenor.frame.storage.StorageManager;
import com.elnenor.frame.util.FileUtils;
import com.elnenor.frame.util.LogUtils;
import com.elnenor.frame.util.NetworkUtils;

import frame.activity.BaseActivity;
import frame.dialog.MessageDialog;
import frame.util.DownloadUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * 网页展示
 */

public class WebShowActivity extends BaseActivity {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_web_back)
    ImageView mIvBack;
    @BindView(R.id.wb_main)
    WebView mWebMain;
    @BindView(R.id.iv_loading_web)
    ImageView ivLoadingWeb;

    /**
     * Kept as the title when the extra is missing or empty.
     */
    private String title = "图片合成器";
    /**
     * Null when the activity was started without the URL extra, since getStringExtra returns null
     * for an absent key.
     */
    private String openUrl;
    private MessageDialog loadingDialog;
    private static final String EXTRA_TITLE_TYPE = "TITLE_TYPE";
    private static final String EXTRA_OPEN_URL_TYPE = "OPEN_URL_TYPE";

    public static void start(Context context, String title, String openUrl) {
        Intent intent = new Intent(context, WebShowActivity.class);
        intent.putExtra(EXTRA_TITLE_TYPE, title);
        intent.putExtra(EXTRA_OPEN_URL_TYPE, openUrl);
        context.startActivity(intent);
    }


    private void readIntentExtras() {
        Intent in = getIntent();
        if (in != null) {
            String title = in.getStringExtra(EXTRA_TITLE_TYPE);
            // A null or empty extra leaves the default title in place.
            if (!TextUtils.isEmpty(title)) {
                this.title = title;
            }
            openUrl = in.getStringExtra(EXTRA_OPEN_URL_TYPE);
        }
    }

    private void bindBackClick() {
        mIvBack.setOnClickListener(view -> finish());
    }

    private void initTitle() {
        tvTitle.setText(title);
    }

    protected void initWebView() {
        mWebMain.setBackgroundColor(0xFF232323);
        mWebMain.getSettings().setJavaScriptEnabled(true);
        mWebMain.requestFocus();
        if (NetworkUtils.isNetworkAvailable(this)) //有网开启页面缓存
        {
            mWebMain.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            ivLoadingWeb.setVisibility(View.VISIBLE);
            mWebMain.getSettings().setDomStorageEnabled(true);
            mWebMain.getSettings().setDatabaseEnabled(true);
            mWebMain.getSettings().setDatabasePath(StorageManager.cacheDir);
            mWebMain.getSettings().setAppCachePath(StorageManager.cacheDir);
            mWebMain.getSettings().setAppCacheEnabled(true);
            // The client is set after this call and only in this branch, so the offline load has
            // no APK handling.
            mWebMain.loadUrl(openUrl);

            mWebMain.setWebViewClient(new WebViewClient() {
                // The cast needs the loading view's drawable to be an AnimationDrawable.
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    ((AnimationDrawable) ivLoadingWeb.getDrawable()).stop();
                    ivLoadingWeb.setVisibility(View.GONE);
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    ((AnimationDrawable) ivLoadingWeb.getDrawable()).start();
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, final String url) {

                    try {
                        // The URL is decoded before the suffix test, so an encoded name still
                        // matches. A URL with a query after ".apk" does not end with ".apk" and
                        // starts no download. The saved name is the extracted file name, an
                        // underscore, the current time in whole seconds and ".apk"; for name "app"
                        // at 5000 ms the file is "app_5.apk".
                        String apkUrl = URLDecoder.decode(url, "UTF-8");
                        if (apkUrl.endsWith(".apk")) {
                            DownloadUtil.download(view.getContext(), "下载中...", apkUrl, FileUtils.getFileName(apkUrl) + "_" + System.currentTimeMillis() / 1000 + ".apk");
                        }
                    } catch (UnsupportedEncodingException e) {
                        LogUtils.log("RecommendActivity", "shouldOverrideUrlLoading: e = " + e);
                    }
                    // Returning false lets the WebView load every link itself, including an APK
                    // link that also started a download.
                    return false;
                }

                @Override
                public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                }
            });
        } else //无网读取缓存
        {
            // Cache-first load, with the no-network dialog shown whether or not a cached copy
            // exists.
            mWebMain.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            mWebMain.loadUrl(openUrl);
            showMessageDialog("没有网络");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadingDialog != null) {
            loadingDialog.dismissDialog();
        }
        // Destroyed only when the view was bound.
        if (mWebMain != null) {
            mWebMain.destroy();
        }
    }

    @Override
    protected void initPage(Bundle savedInstanceState) {
        setContentView(R.layout.main_activity_web);
        ButterKnife.bind(this);
        // The extras must be read first, because initTitle and initWebView use title and openUrl.
        readIntentExtras();
        initTitle();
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
