/*
 * Shows a web page in a WebView under a toolbar. The page comes either from a banner path and
 * title in the intent's "data" bundle, or from an inner-ad URL extra. A WebChromeClient drives the
 * progress bar and, in the inner-ad case, fires IInfoManager's success callback once when loading
 * reaches 100. A WebViewClient keeps link navigation in this WebView and, after each page, injects
 * script that passes document.title to JSITitle, which sets the toolbar title only for inner-ad
 * pages. Back, from the toolbar or the key, walks the WebView history before closing.
 */
package com.elnenor.missionhall.ui.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.elnenor.missionhall.Constant.KeyConstant;
import com.elnenor.missionhall.R;
import com.elnenor.missionhall.missionInfo.IInfoManager;

/**
 * 广告链接页面
 */
public class AdvertiseActivity extends HallBaseActivity implements View.OnClickListener {

    private static final String TAG = "AdvertiseActivity";
    private String bannerPath;
    private String bannerDesc;
    private WebView mWebView;
    private ProgressBar mProgressBar;
    private Toolbar mToolbar;
    private TextView mToolBarTitle;
    private ImageView mBack;
    /**
     * Set only from the art_inner_ad extra. A non-empty value marks inner-ad mode, which both the
     * progress callback and JSITitle check.
     */
    private String artInnerADUrl;

    private WebChromeClient mWebChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (newProgress == 100) {
                mProgressBar.setVisibility(View.GONE);
                // 内部广告页加载完成时回调一次
                if (!TextUtils.isEmpty(artInnerADUrl)) {
                    if (IInfoManager.iInnerADSuccess != null) {
                        IInfoManager.iInnerADSuccess.onInnerADSuccess();
                        // Nulled after the call so later pages or reloads that reach 100 do not
                        // report success again.
                        IInfoManager.iInnerADSuccess = null;
                    }
                }
            } else {
                mProgressBar.setVisibility(View.VISIBLE);
                mProgressBar.setProgress(newProgress);
            }
        }
    };

    private WebViewClient mWebViewClient = new WebViewClient() {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // 把网页标题回传给 JSITitle
            mWebView.loadUrl("javascript:(function() {JSITitle.processHTML(document.title);})()");
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loads every link in this WebView and returns true, so no other app handles it.
            view.loadUrl(url);
            return true;
        }
    };

    /**
     * Relies on the views bound in initView; running before initView would meet null fields.
     */
    @Override
    protected void initData() {
        if (this.getIntent() != null) {
            // Both values come from the bundle under "data". Without it, the banner path stays
            // null and nothing is loaded from it.
            if (this.getIntent().hasExtra("data")) {
                bannerPath = this.getIntent().getBundleExtra("data").getString("AdvertiseBanner");
                bannerDesc = this.getIntent().getBundleExtra("data").getString("BannerDesc");
            }
        }
        // Must come before loading, because the injected title script and the registered interface
        // both need JavaScript on.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.addJavascriptInterface(new JSITitle(), "JSITitle");
        mWebView.setWebViewClient(mWebViewClient);
        mWebView.setWebChromeClient(mWebChromeClient);
        mWebView.getSettings().setDomStorageEnabled(true);
        if (!TextUtils.isEmpty(bannerPath))
            mWebView.loadUrl(bannerPath);

        if (!TextUtils.isEmpty(bannerDesc))
            mToolBarTitle.setText(bannerDesc);


        if (getIntent() != null) {
            // When present, the inner-ad URL is loaded after any banner path and sets the inner-ad
            // mode used by the callbacks.
            if (!TextUtils.isEmpty(this.getIntent().getStringExtra(KeyConstant.art_inner_ad))) {
                artInnerADUrl = this.getIntent().getStringExtra(KeyConstant.art_inner_ad);
                mWebView.loadUrl(artInnerADUrl);
            }
        }
    }

    @Override
    protected void initListener() {
        mBack.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_advertise);
        mBack = (ImageView) findViewById(R.id.hall_toolbar_back);
        mToolbar = (Toolbar) findViewById(R.id.hall_toolbar);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar1);
        mToolBarTitle = (TextView) findViewById(R.id.hall_toolbar_title);
        mWebView = (WebView) findViewById(R.id.webView_Advertise);
    }

    @Override
    public void onClick(View v) {
        // Toolbar back mirrors the back key: step back in the page history first, and close only
        // when there is none.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
            overridePendingTransitionExit();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            ViewParent parent = mWebView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mWebView);
            }
            try {
                mWebView.stopLoading();
                mWebView.getSettings().setJavaScriptEnabled(false);
                mWebView.clearHistory();
                mWebView.clearView();
                mWebView.removeAllViews();
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            try {
                // Any error from destroy is ignored, so teardown can finish.
                mWebView.destroy();
            } catch (Throwable ex) {

            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
                // Returning true consumes the key, so the Activity stays open.
                return true;
            }
            // With no history the Activity finishes, and the event still goes on to
            // super.onKeyDown.
            finish();
            overridePendingTransitionExit();
        }
        return super.onKeyDown(keyCode, event);

    }

    @Override
    public void setupToolBar() {
        // Clears the toolbar's own title; the visible title is the separate mToolBarTitle view.
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
    }


    //===========================================================】【inner class

    // 内部广告页时用网页标题作为工具栏标题
    public class JSITitle {
        @JavascriptInterface
        public void processHTML(final String title) {
            // JavaScript interface methods are called off the UI thread, so the TextView update is
            // posted to it.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Pages outside inner-ad mode keep the bannerDesc title set in initData.
                    if (TextUtils.isEmpty(artInnerADUrl))
                        return;
                    mToolBarTitle.setText(title);
                }
            });

        }
    }
}
