/*
 * Hosts a full-size WebView inside this page, sets up its storage, geolocation and scripting, and
 * sends downloads to AppUtils.openUrl. Fullscreen video goes through CustomViewChromeClient, which
 * hides the WebView, adds the video view to this same container and forces landscape, then
 * reverses all three on hide. onBack and onClose leave fullscreen first. onClose then blanks the
 * page, detaches the clients and destroys the WebView a second later, setting the field to null,
 * which is why the public methods check webView before use. The chrome client only works once set
 * through setWebChromeClient, which attaches its owner.
 */
package cn.garmevio.tianutils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;

import java.util.HashMap;

public class MyWebView extends IPage
{
	/**
	 * Passed to Context.getDir, which returns a directory private to the app and creates it if
	 * needed.
	 */
	public static final String CACHE_DIR_NAME = "webview_cache";
	public static final String GPS_DIR_NAME = "webview_gps";

	/**
	 * Becomes null after onClose's delayed teardown, and every method here treats null as a closed
	 * page.
	 */
	public WebView webView;

	protected ErrorWebViewClient webClient;
	protected CustomViewChromeClient chromeClient;

	public MyWebView(Context context, BaseSite site)
	{
		super(context, site);
		initWebView();
	}

	@Override
	public void onBack()
	{
		if(webView != null)
		{
			// 全屏视频显示时先退出全屏
			if(webView.getVisibility() == View.GONE && chromeClient != null)
			{
				chromeClient.onHideCustomView();
			}
		}
	}

	public void loadUrl(String url)
	{
		if(webView != null)
		{
			webView.loadUrl(url);
		}
	}

	public int getRequestedOrientation()
	{
		// Falls back to portrait when the context is not an Activity, so the chrome client always
		// has a defined value to save and compare.
		int ret = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		Context context = getContext();
		if(context instanceof Activity)
		{
			ret = ((Activity)context).getRequestedOrientation();
		}
		return ret;
	}

	@Override
	public void onClose()
	{
		if(webView != null)
		{
			// 视频全屏界面要先返回
			if(chromeClient != null)
			{
				chromeClient.onHideCustomView();
			}
			webView.stopLoading();
			// Blanking the page replaces the current content right away, while the WebView itself
			// lives on until the delayed destroy.
			webView.loadUrl("about:blank");
			webView.setOnClickListener(null);
			webView.setOnTouchListener(null);
			// Clearing both clients stops further callbacks from reaching this page or its clients
			// during teardown.
			webView.setWebViewClient(null);
			webView.setWebChromeClient(null);
			// The destroy runs one second later on this view's queue, and webView is checked again
			// there: if onClose ran twice, the second runnable finds null and does nothing.
			postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					if(webView != null)
					{
						webView.stopLoading();
						webView.destroyDrawingCache();
						webView.destroy();
						webView = null;
						removeAllViews();
					}
				}
			}, 1000);
		}
		// Runs at once, before the delayed destroy.
		super.onClose();
	}

	/**
	 * Called from the constructor, so a subclass override of this or configureSettings runs before
	 * the subclass's own field initializers.
	 */
	protected void initWebView()
	{
		webView = new WebView(getContext());
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		webView.setLayoutParams(lp);
		addView(webView);

		WebSettings webSettings = webView.getSettings();
		configureSettings(webSettings);

		// Default download handling, which setDownloadListener replaces.
		webView.setDownloadListener(new DownloadListener()
		{
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength)
			{
				AppUtils.openUrl(getContext(), url);
			}
		});
	}

	public boolean canGoBack()
	{
		return webView != null ? webView.canGoBack() : false;
	}

	public void setDownloadListener(DownloadListener cb)
	{
		if(webView != null)
		{
			webView.setDownloadListener(cb);
		}
	}

	public void setRequestedOrientation(int orientation)
	{
		Context context = getContext();
		if(context instanceof Activity)
		{
			((Activity)context).setRequestedOrientation(orientation);
		}
	}

	/**
	 * attach gives the client its owner, which it dereferences on show and hide. Once webView is
	 * null the client is not even stored.
	 */
	public void setWebChromeClient(CustomViewChromeClient cb)
	{
		if(webView != null)
		{
			chromeClient = cb;
			cb.attach(this);
			webView.setWebChromeClient(cb);
		}
	}

	public void setWebViewClient(ErrorWebViewClient cb)
	{
		if(webView != null)
		{
			webClient = cb;
			webView.setWebViewClient(cb);
		}
	}

	public void goBack()
	{
		if(webView != null)
		{
			webView.stopLoading();
			webView.goBack();
		}
	}

	protected void configureSettings(WebSettings webSettings)
	{
		webSettings.setAppCachePath(getContext().getDir(CACHE_DIR_NAME, Context.MODE_PRIVATE).getPath());
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSettings.setAppCacheEnabled(true);

		webSettings.setGeolocationDatabasePath(getContext().getDir(GPS_DIR_NAME, Context.MODE_PRIVATE).getPath());
		webSettings.setGeolocationEnabled(true);

		// 以兼容模式允许混合内容
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}

		webSettings.setDatabaseEnabled(true);

		webSettings.setDomStorageEnabled(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setSaveFormData(true);
	}

	@Override
	public void setData(HashMap<String, Object> params)
	{

	}

	/**
	 * Swaps the WebView for the page's fullscreen view and back, saving the orientation at show
	 * and restoring it at hide.
	 */
	public static class CustomViewChromeClient extends WebChromeClient
	{
		protected View customView;
		protected CustomViewCallback customViewCallback;
		protected ProgressBar progressBar;
		protected Bitmap defaultPoster;
		protected MyWebView owner;
		protected int orientation;

		public void attach(MyWebView owner)
		{
			this.owner = owner;
		}

		@Override
		public Bitmap getDefaultVideoPoster()
		{
			// Returns a new 1x1 bitmap on each call as the video poster.
			return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		}

		@Override
		public void onHideCustomView()
		{
			if(customView != null)
			{
				// Needs attach to have been called, since owner is used without a check.
				if(orientation != owner.getRequestedOrientation())
				{
					owner.setRequestedOrientation(orientation);
				}

				owner.removeView(customView);
				customView = null;
				if(customViewCallback != null)
				{
					// Tells the WebView the fullscreen view is gone, and is cleared so it fires
					// only once.
					customViewCallback.onCustomViewHidden();
					customViewCallback = null;
				}
				if(owner.webView != null)
				{
					owner.webView.setVisibility(View.VISIBLE);
				}
			}
		}

		@Override
		public void onShowCustomView(View view, CustomViewCallback callback)
		{
			// A second show while one is active is refused by telling the new callback it is
			// already hidden.
			if(customView != null)
			{
				callback.onCustomViewHidden();
				return;
			}

			orientation = owner.getRequestedOrientation();
			if(orientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
			{
				owner.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}

			if(owner.webView != null)
			{
				owner.webView.setVisibility(View.GONE);
			}

			customView = view;
			customViewCallback = callback;
			if(customView != null)
			{
				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
				customView.setLayoutParams(lp);
				owner.addView(customView);
			}
		}
	}

	/**
	 * Passes errors straight to the base class; setWebViewClient accepts only this type.
	 */
	public static class ErrorWebViewClient extends WebViewClient
	{
		@Override
		public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error)
		{
			super.onReceivedError(view, request, error);
		}
	}
}
