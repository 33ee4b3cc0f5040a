/*
 * Shows a web page in a WebView under a title bar, defaulting to the VIP explanation title.
 * setupWebView configures the settings, a JavaScript bridge and a client that shows a spinner
 * while pages load. The intent's "title" and "loadUrl" extras then override the title and choose
 * the page. On destroy, the displayed title decides which exit event is logged.
 */
package com.elnenor.socialitylib.toolspage;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.base.BaseActivity;
import com.elnenor.socialitylib.util.StatusBarUtil2;
import com.elnenor.socialitylib.util.ViewUtils;
import com.elnenor.socialitylib.stat.EventTracker;

public class WebViewActivity extends BaseActivity implements View.OnClickListener{
    View titleBar;
    TextView titleView;
    ImageView backButton;
    WebView webView;
    RelativeLayout loadingLayout;
    ImageView loadingView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_main);
        StatusBarUtil2.setStatusBar(this);
        // The order matters. Views are found before anything uses them, and extras are read last,
        // so the "title" extra overrides the default title and the client is in place to show the
        // spinner for the first load.
        findViews();
        bindListeners();
        setupWebView();
        loadIntentExtras(getIntent());
    }

    private void loadIntentExtras(Intent intent){
        if(intent != null){
            String title = intent.getStringExtra("title");
            if(!TextUtils.isEmpty(title)){
                titleView.setText(title);
            }
            String url = intent.getStringExtra("loadUrl");
            // Only http and https URLs are loaded. An empty or other-scheme value leaves the
            // WebView blank.
            if(!TextUtils.isEmpty(url) && URLUtil.isNetworkUrl(url)){
                webView.loadUrl(url);
            }
        }
    }

    private void setupWebView(){
            titleBar.setBackgroundColor(Color.WHITE);
            // Default title, kept when no "title" extra is given. onDestroy compares against this
            // text.
            titleView.setText("什么是VIP");
            webView.getSettings().setAppCacheEnabled(true);
            webView.getSettings().setAllowFileAccess(true);//设置是否允许WebView使用File协议
            webView.getSettings().setJavaScriptEnabled(true);//设置WebView是否使用js
            webView.getSettings().setDomStorageEnabled(true);//设置是否开启DOM存储api
            webView.getSettings().setGeolocationEnabled(true);//设置是否开启定位功能
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);//使用默认缓存模式
            webView.getSettings().setDatabaseEnabled(true);//设置是否开启数据库存储api权限
            webView.getSettings().setSaveFormData(true); //设置是否保存表单数据
            webView.getSettings().setUseWideViewPort(true);//支持viewport属性
            webView.getSettings().setDefaultTextEncodingName("utf-8");//设置编码格式
            webView.setVerticalScrollBarEnabled(false);//取消Vertical ScrollBar显示
            webView.getSettings().setTextZoom(100);//固定文字缩放比例
            // Together with wide viewport support, pages without a viewport width are zoomed out
            // to fit the screen width on first display.
            webView.getSettings().setLoadWithOverviewMode(true);

            webView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning true consumes long presses, so the WebView's own long-press
                    // handling does not run.
                    return true;
                }
            });
            JsBridge jsBridge = new JsBridge();
            jsBridge.setOnClickListener(new JsBridge.JsClickListener() {
                @Override
                public void onJsClick(int id) {
                }
            });
            // Exposes the bridge to page scripts as the global object "clickOnAndroid".
            webView.addJavascriptInterface(jsBridge, "clickOnAndroid");


            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                    super.onPageStarted(webView, s, bitmap);
                    Log.i("WebViewClient","onPageStarted");
                    // Each page start shows the spinner and its page finish hides it again.
                    // Redirects can fire these callbacks more than once per load.
                    showLoading();
                }

                @Override
                public void onPageFinished(WebView webView, String s) {
                    super.onPageFinished(webView, s);
                    Log.i("WebViewClient","onPageFinished");
                    hideLoading();
                }
            });
    }

    private void hideLoading(){
            loadingLayout.setVisibility(View.INVISIBLE);
            loadingView.clearAnimation();
    }

    private void showLoading(){
            loadingLayout.setVisibility(View.VISIBLE);
            RotateAnimation animation = ViewUtils.getRotateAnimation();
            loadingView.startAnimation(animation);
    }

    private void bindListeners(){
        backButton.setOnClickListener(this);
    }

    private void findViews() {
        titleBar = findViewById(R.id.titleBar);
        titleView = (TextView) findViewById(R.id.tvTitle);
        backButton = (ImageView) findViewById(R.id.ivBack);
        webView = (WebView) findViewById(R.id.wvMainContent);
        loadingLayout = (RelativeLayout) findViewById(R.id.rlLoading);
        loadingView = (ImageView) findViewById(R.id.ivLoading);
    }

    @Override
    public void onClick(View view) {
        if(view == backButton){
            onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Logs the exit event that matches the title shown. Any other title logs nothing.
        if("什么是VIP".equals(titleView.getText())){
            EventTracker.track(this, R.string.社交模块_个人中心_等级_VIP说明页_退出VIP说明);
        }
        else if("等级特权声明".equals(titleView.getText())){
            EventTracker.track(this, R.string.社交模块_个人中心_等级_等级权限说明_退出等级权限说明页);
        }
    }
}
