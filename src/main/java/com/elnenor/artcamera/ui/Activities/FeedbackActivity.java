/*
 * Opens the URL passed under AppState.EXTRA_URL in a WebView, with JavaScript on and allowed to
 * open windows by itself. initView reads the URL and finds the view, and initData, which loads the
 * page, depends on both.
 */
package com.elnenor.artcamera.ui.Activities;

import android.os.Bundle;
import android.webkit.WebView;

import com.elnenor.artcamera.R;
import com.elnenor.artcamera.config.AppState;

public class FeedbackActivity extends BaseActivity {
    private WebView webView;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        url = getIntent().getStringExtra(AppState.EXTRA_URL);
        setContentView(R.layout.activity_feedback);
        webView = (WebView) findViewById(R.id.wv_feedback);
    }

    @Override
    protected void initData() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.requestFocus();
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.loadUrl(url);
    }

    @Override
    protected void bindListeners() {

    }

    @Override
    protected void afterInit() {

    }

    @Override
    public void onSetup() {

    }
}
