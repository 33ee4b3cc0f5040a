package com.elnenor.artcamera.ui.Activities;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Opens the link of a home-screen button advert (extra ADVERTISEMENT_URL) in a web view. */
public class advertisementActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        String url = getIntent().getStringExtra("ADVERTISEMENT_URL");
        if (url != null) webView.loadUrl(url);
    }
}
