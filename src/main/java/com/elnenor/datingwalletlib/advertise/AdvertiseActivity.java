/*
 * Shows a web page whose URL arrives in the launching intent's "AdvertiseUrl" extra, inside a
 * WebView with a toolbar, a progress bar and back handling. onCreate reads the URL first, then
 * initView checks the network once and either shows the offline view or, 200 ms later, configures
 * the WebView and loads the URL. After each page finishes, injected JavaScript passes
 * document.title back through the JSITitle bridge, which sets the toolbar title on the UI thread.
 * Toolbar and hardware back walk the WebView history before finishing, and onDestroy detaches and
 * tears down the WebView.
 */
package com.elnenor.datingwalletlib.advertise;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnenor.datingwalletlib.R;
import com.elnenor.datingwalletlib.frame.activity.BaseWalletAppCompatActivity;
import com.elnenor.datingwalletlib.frame.customview.WalletToolbar;
import com.elnenor.datingwalletlib.frame.utils.http.NetWorkUtils;
import com.elnenor.datingwalletlib.frame.utils.print_log.Logger;
import com.elnenor.datingwalletlib.frame.utils.statusbar.StatusBarUtil;
import com.elnenor.datingwalletlib.wallet.callbacks.WalletHallCallBack;

public class AdvertiseActivity extends BaseWalletAppCompatActivity implements View.OnClickListener, WalletHallCallBack.OnPageExitTouchListener {

    private RelativeLayout mRl_Root;
    private WebView mWebView;
    private ProgressBar mProgressBar;
    private WalletToolbar walletToolbar;
    private TextView tv_Error;
    /**
     * Stays null unless getIntentParams finds a non-empty extras bundle; initData and JSITitle
     * both do nothing while it is empty.
     */
    private String advertiseUrl;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advertise_wallet);
        StatusBarUtil.setColor(this, Color.parseColor("#FFFFFFFF"));
        // Must run before initView, because the delayed initData reads advertiseUrl.
        getIntentParams(getIntent());
        initView();
        initListener();
    }

    private void getIntentParams(Intent intent) {
        if (intent != null) {
            Bundle data = intent.getExtras();
            // An empty extras bundle is treated like a missing one, leaving advertiseUrl null.
            if (data != null && data.size() > 0) {
                advertiseUrl = data.getString("AdvertiseUrl");
                Logger.i("advertiseUrl", "onCreate: " + advertiseUrl);
            }
        }
    }

    private void initView() {
        walletToolbar = (WalletToolbar) findViewById(R.id.wallet_tool_bar);
        mRl_Root = (RelativeLayout) findViewById(R.id.rl_wallet_advertise);
        mWebView = (WebView) findViewById(R.id.webView_advertise);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        tv_Error = (TextView) findViewById(R.id.tv_error);
        startAnimation(mRl_Root);

        // The network is checked only here, so an activity opened offline never configures or
        // loads its WebView.
        if (NetWorkUtils.isNetworkAvailable(getApplicationContext())) {
            // The Handler is created on the main thread, so initData runs there 200 ms later,
            // after startAnimation has begun on the same root layout.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    initData();
                }
            }, 200);
        } else {
            setNetOffView(mRl_Root);
        }
    }

    private void initData() {
        mWebView.getSettings().setJavaScriptEnabled(true);
        // The bridge name must match the identifier called by the script injected in
        // onPageFinished.
        mWebView.addJavascriptInterface(new JSITitle(), "JSITitle");
        mWebView.setWebViewClient(mWebViewClient);
        mWebView.setWebChromeClient(mWebChromeClient);
        mWebView.getSettings().setDomStorageEnabled(true);

        // With an empty URL nothing is loaded and removeViews is not called, so the root layout is
        // left as it was.
        if (!TextUtils.isEmpty(advertiseUrl)) {
            mWebView.loadUrl(advertiseUrl);
            removeViews(mRl_Root);
        }

    }


    @Override
    public void onPageExitTouch(boolean isToInternalPage) {
        if (isToInternalPage) {
            finish();
            overridePendingTransitionExit();
        }
    }


    public class JSITitle {

        @JavascriptInterface
        public void processHTML(final String html) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (!TextUtils.isEmpty(advertiseUrl)) {
                        walletToolbar.setTitle(html);
                    }
                }
            });
        }

    }


    WebViewClient mWebViewClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url); //在当前的webview中跳转到新的url
            return true; //返回true，url已由上面加载，WebView不再重复加载
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Runs after every finished page, so the toolbar title follows each navigation; the
            // script calls JSITitle.processHTML with the page's document.title.
            mWebView.loadUrl("javascript:(function() {JSITitle.processHTML(document.title);})()");
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // Errors are only logged; the failed page stays in the WebView and the progress bar is
            // left to mWebChromeClient.
            Logger.i("advertise", "onReceivedError: ");
        }
    };
    /**
     * 为了加载网页的进度条**
     */
    WebChromeClient mWebChromeClient = new WebChromeClient() {
        // newProgress runs 0 to 100; for example 45 shows the bar at 45, and only exactly 100
        // hides it.
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // 在进度条加载完毕的时候隐藏
            if (newProgress == 100) {
                mProgressBar.setVisibility(View.GONE);
            } else {
                // 网页正在加载,打开进度条
                mProgressBar.setVisibility(View.VISIBLE);
                mProgressBar.setProgress(newProgress);
            }
        }
    };


    private void initListener() {
        walletToolbar.setBackImageClick(this);
        // Registers this activity with the shared WalletHallCallBack instance, so
        // onPageExitTouch(true) finishes it.
        WalletHallCallBack.getInstance().setOnPageExitTouchListener(this);
    }


    @Override
    public void onClick(View v) {
        // Toolbar back uses the same rule as the hardware key: step back in WebView history first,
        // finish only from the first page.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
            overridePendingTransitionExit();
        }
    }


    /**
     * 监听安卓手机硬件返回键的时候执行此方法
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {//检测到按下了返回键
            if (mWebView.canGoBack()) {//判断当前的网页是否是第一个网页，不是就返回上一个网页
                mWebView.goBack();//返回上一个网页
                return true;
            } else {
                // After finishing, the event still falls through to super.onKeyDown; keys other
                // than back go straight there.
                finish();
                overridePendingTransitionExit();
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * 把webView弄的杂干净，然后再进行手动的销毁
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        clearAll();
        if (mWebView != null) {
            ViewParent parent = mWebView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mWebView);//移除加载的webView
            }
            // The WebView is detached first, JavaScript is disabled and history cleared, and the
            // inner catch swallows any Throwable from destroy() so a failure there is silent.
            try {
                mWebView.stopLoading();
                WebSettings webSettings = mWebView.getSettings();
                webSettings.setJavaScriptEnabled(false);//关闭webview中的js代码
                mWebView.clearHistory();//清除网页的访问记录
                mWebView.clearView();//清除网页的视图
                mWebView.removeAllViews();//移除WebView所有的View
                try {
                    mWebView.destroy();//销毁WebView
                } catch (Throwable ex) {

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


}
