/*
 * Shows a sample web page from the URL passed under AppState.EXTRA_URL and turns the page's share
 * links into native shares. initData configures JavaScript, storage and cache, then loads the
 * page. It then installs a client that catches every navigation and calls the matching
 * ShareManager method based on keywords in the link. Online, the page loads normally; offline, the
 * WebView prefers its cached copy.
 */
package com.elnenor.artcamera.ui.Activities;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.elnenor.artcamera.R;
import com.elnenor.artcamera.config.AppConstants;
import com.elnenor.artcamera.config.AppState;
import com.elnenor.artcamera.stats.AppInitializer;
import com.elnenor.frame.util.NetworkUtils;
import com.elnenor.artcamera.utils.ShareManager;

/**
 * 样片展示界面
 */

public class SampleShowActivity extends BaseActivity implements View.OnClickListener
{

	private WebView webView;
	private String url;

	private ImageView backButton;
	private String shareTitle = "宇宙级潮人必备,玩转指尖潮视觉。";
	private String shareText = "宇宙级潮人必备，玩转指尖潮视觉。新版图片合成器新潮势力新鲜来袭，快来体验。";
	private String shareDesc = "";
	private String shareThumbUrl = AppConstants.SHARE_THUMB_URL;
	private String shareThumbUrlAlt = AppConstants.SHARE_THUMB_URL_ALT;
	private String shareUrl = "http://wap.share.example/topic/photomixer/intro.php?appname=share";


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView()
	{
		setContentView(R.layout.activity_sample);
		url = getIntent().getStringExtra(AppState.EXTRA_URL);

		webView = (WebView) findViewById(R.id.wb_sample_show);
		backButton = (ImageView) findViewById(R.id.iv_sample_show_back);
	}

	@Override
	protected void initData()
	{
		webView.getSettings().setJavaScriptEnabled(true);
		webView.requestFocus();

		// Offline, LOAD_CACHE_ELSE_NETWORK serves cached content even when expired, so a page
		// viewed before can still appear.
		if (NetworkUtils.isNetworkAvailable(this))
			webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		else
			webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setDatabaseEnabled(true);

		// One directory under the app's private files directory serves as both the database path
		// and the app cache path.
		final String appCachePath = getFilesDir().getAbsolutePath() + "/webcache";
		Log.i("SampleShow","cacheDirPath="+appCachePath);
		webView.getSettings().setDatabasePath(appCachePath);
		webView.getSettings().setAppCachePath(appCachePath);
		webView.getSettings().setAppCacheEnabled(true);
		webView.loadUrl(url);

		// 分享功能
		webView.setWebViewClient(new WebViewClient()
		{
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				// The checks run in order and the first match wins, so a link containing both
				// "weixin" and "wxcircle" goes to shareToWechat, not shareToMoments. Only the
				// "sina" branch sends the longer shareText in place of shareTitle.
				if (url.contains("weixin"))
				{
					AppInitializer.trackEvent(R.integer.关于界面或样片展示界面点击三方分享按钮);
					ShareManager.getInstance().shareToWechat(SampleShowActivity.this, shareTitle, shareDesc, shareThumbUrl, shareUrl);
				} else if (url.contains("qqzone"))
				{
					AppInitializer.trackEvent(R.integer.关于界面或样片展示界面点击三方分享按钮);
					ShareManager.getInstance().shareToQzone(SampleShowActivity.this, shareTitle, shareDesc, shareThumbUrlAlt, shareUrl);
				} else if (url.contains("sina"))
				{
					AppInitializer.trackEvent(R.integer.关于界面或样片展示界面点击三方分享按钮);
					ShareManager.getInstance().shareToWeibo(SampleShowActivity.this, shareText, shareDesc, shareThumbUrlAlt, shareUrl);
				} else if (url.contains("wxcircle"))
				{
					AppInitializer.trackEvent(R.integer.关于界面或样片展示界面点击三方分享按钮);
					ShareManager.getInstance().shareToMoments(SampleShowActivity.this, shareTitle, shareDesc, shareThumbUrl, shareUrl);
				}
				// Returning true for every link means the WebView never follows any link after the
				// first load, whether or not it matched a keyword.
				return true;
			}
		});
	}

	@Override
	protected void bindListeners()
	{
		backButton.setOnClickListener(this);
	}

	@Override
	protected void afterInit()
	{

	}

	@Override
	public void onSetup()
	{

	}


	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.iv_sample_show_back:
				finish();
				break;
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		AppInitializer.trackEvent(R.integer.进入样片展示界面);
	}

}
