/*
 * Shows a web page whose URL and title come from the starting intent. initPage sets the layout,
 * finds the views, attaches the back listener and configures the WebView before reading the
 * intent, so the first load runs through the configured clients. Page starts show the rotating
 * overlay and page finishes fade it out. With "loadtitle" set, each page title replaces the header
 * text. System back walks page history before leaving, while the header back button closes at
 * once.
 */
package cn.garmevio.pMix.webviewPage;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import cn.garmevio.pMix.R;
import cn.garmevio.pMix.account.util.AppUtils;

import frame.activity.BaseActivity;

public class WebViewActivity extends BaseActivity implements View.OnClickListener {

	TextView titleText;
	ImageView backButton;
	DefaultLoadingView loadingView;

	WebView webView;

	/**
	 * Reads the "loadtitle", "title" and "loadUrl" extras. An empty title keeps the layout text,
	 * and an empty URL loads nothing.
	 */
	private void handleIntent(Intent intent) {
		if (intent != null) {
			loadTitle = intent.getBooleanExtra("loadtitle", false);
			String title = intent.getStringExtra("title");
			if (!TextUtils.isEmpty(title)) {
				titleText.setText(title);
			}

			String url = intent.getStringExtra("loadUrl");
			if (!TextUtils.isEmpty(url)) {
				webView.loadUrl(url);
			}
		}


	}

	private void hideLoading() {
		loadingView.hide();
	}

	/**
	 * Set from the intent; when true, onReceivedTitle overwrites the header with each page title.
	 */
	boolean loadTitle;

	View titleBar;
	private void initWebView() {
		titleBar.setBackgroundColor(Color.WHITE);
		titleText.setTextColor(0xFF333333);

		webView.getSettings().setAppCacheEnabled(true);
		webView.getSettings().setAllowFileAccess(false);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setGeolocationEnabled(true);

		webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

		webView.getSettings().setDatabaseEnabled(true);
		webView.getSettings().setSaveFormData(true);

		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setDefaultTextEncodingName("utf-8");

		webView.setVerticalScrollBarEnabled(false);

		webView.getSettings().setTextZoom(100);

		webView.getSettings().setLoadWithOverviewMode(true);

		// Consuming every long press suppresses the WebView's default long-press handling, such as
		// text selection.
		webView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});

		// Makes clickWeb callable from page scripts as clickOnAndroid.clickWeb(id); the listener
		// set here does nothing with the id.
		JsClickBridge clickBridge = new JsClickBridge();
		clickBridge.setListener(new JsClickBridge.ClickListener() {
			@Override
			public void onClicked(int id) {

			}
		});
		webView.addJavascriptInterface(clickBridge, JsClickBridge.JS_INTERFACE_NAME);


		// Pairs the overlay with page loads: each start shows it and restarts the rotation, and
		// each finish starts the fade-out.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				hideLoading();
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				showLoading();
			}
		});

		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				if (loadTitle) {
					titleText.setText(title);
				}
			}
		});

		// Downloads open in the external browser rather than inside the activity.
		webView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String s, String s1, String s2, String s3, long l) {
				AppUtils.openInBrowser(WebViewActivity.this, s);
			}
		});
	}

	private void initListeners() {
		backButton.setOnClickListener(this);
	}

	private void initViews() {
		titleBar = findViewById(R.id.titleBar);
		titleText = (TextView) findViewById(R.id.tv_title);
		backButton = (ImageView) findViewById(R.id.iv_sample_show_back);

		webView = (WebView) findViewById(R.id.wvMainContent);

		loadingView = (DefaultLoadingView) findViewById(R.id.rlLoading);
		loadingView.setLoadingStyle(DefaultLoadingView.STYLE_ALBUM);
	}

	private void showLoading() {
		loadingView.show();
	}

	@Override
	public void onBackPressed() {
		// System back steps through page history while there is any, and leaves the activity only
		// from the first page.
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		// The header button closes the activity directly, without walking back through page
		// history.
		if (v == backButton) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if("什么是VIP等级".equals(titleText.getText())) {

		} else if("等级特权声明".equals(titleText.getText())) {

		}
	}

	@Override
	protected void initPage(Bundle savedInstanceState) {
		setContentView(R.layout.webview_main);

		initViews();
		initListeners();
		// initWebView needs titleBar, titleText and webView from initViews.
		initWebView();

		// Handled last, so the URL loads after the clients and settings are in place.
		handleIntent(getIntent());
	}

}
