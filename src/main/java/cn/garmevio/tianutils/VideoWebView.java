/*
 * Wraps a WebView, set up for JavaScript, DOM storage, databases, caching and geolocation, inside
 * a FrameLayout. FullscreenChromeClient handles fullscreen video: it hides the WebView, adds the
 * page's custom view to this layout and forces landscape, then undoes all three on hide.
 * setWebChromeClient links the client back to this host, which the client needs before it can show
 * or hide anything. destroyWebView leaves fullscreen, blanks the page and destroys the WebView a
 * second later, after which the null-checking methods do nothing.
 */
package cn.garmevio.tianutils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class VideoWebView extends FrameLayout
{
	public VideoWebView(Context context)
	{
		super(context);
		this.initWebView();
	}

	public VideoWebView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.initWebView();
	}

	public VideoWebView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		this.initWebView();
	}
	
	/**
	 * Names passed to Context.getDir for the private cache and geolocation directories.
	 */
	public static final String CACHE_DIR_NAME = "ie_cache";
	public static final String GEO_DB_DIR_NAME = "gps_db";
	
	public WebView webView;
	protected VideoWebViewClient viewClient;
	protected FullscreenChromeClient chromeClient;
	 
	public void loadUrl(String url)
	{
		if(this.webView != null) this.webView.loadUrl(url);
	}
	
	/**
	 * Called from every constructor; the WebView fills the frame and is its first child.
	 */
	protected void initWebView()
	{
		this.webView = new WebView(this.getContext());
		this.webView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		this.addView(webView);
		
		WebSettings webSettings = this.webView.getSettings();
		// App-private directories.
		String cacheDirPath = this.getContext().getDir(CACHE_DIR_NAME, Context.MODE_PRIVATE).getPath();
		String gpsDirPath = this.getContext().getDir(GEO_DB_DIR_NAME, Context.MODE_PRIVATE).getPath();
		webSettings.setAppCachePath(cacheDirPath);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSettings.setAppCacheEnabled(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setGeolocationDatabasePath(gpsDirPath );
		webSettings.setGeolocationEnabled(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setDatabaseEnabled(true);
		webSettings.setSaveFormData(true);
		// 20 * 1024 * 1024 = 20,971,520 bytes.
		webSettings.setAppCacheMaxSize(20 * 1024 * 1024);
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
	}
	
	public boolean canGoBack()
	{
		boolean canGoBack = false;
		if(this.webView != null)
		{
			canGoBack = this.webView.canGoBack();
		}
		return canGoBack;
	}
	
	public void goBack()
	{
		if(this.webView != null)
		{
			// Any load in progress is stopped before moving back in history.
			this.webView.stopLoading();
			this.webView.goBack();
		}
	}
	
	/**
	 * The WebView is GONE only while a fullscreen view is shown, so that state is used as the
	 * test. The method returns true when a hide was requested, even if no chrome client is set.
	 */
	public boolean hideCustomView()
	{
		boolean ok = false;
		
		if(this.webView != null && this.webView.getVisibility() == View.GONE)
		{
			if(this.chromeClient != null) this.chromeClient.onHideCustomView();
			ok = true;
		}
		return ok;
	}
	
	public int getRequestedOrientation()
	{
		Context context = this.getContext();
		if(context instanceof Activity)
		{
			return ((Activity)context).getRequestedOrientation();
		}
		else
		{
			// A context that is not an Activity reports portrait.
			return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		}
	}
	
	public void setDownloadListener(DownloadListener listener)
	{
		if(this.webView != null) this.webView.setDownloadListener(listener);
	}
	
	public void setRequestedOrientation(int orientation)
	{
		Context context = this.getContext();
		if(context instanceof Activity)
		{
			((Activity)context).setRequestedOrientation(orientation);
		}
	}
	
	/**
	 * The client must not be null, because setHost is called on it; once the WebView is destroyed,
	 * the call is ignored.
	 */
	public void setWebChromeClient(FullscreenChromeClient client)
	{
		if(this.webView != null)
		{
			this.chromeClient = client;
			client.setHost(this);
			this.webView.setWebChromeClient(client);
		}
	}
	
	public void setWebViewClient(VideoWebViewClient client)
	{
		if(this.webView != null)
		{
			this.viewClient = client;
			this.webView.setWebViewClient(client);
		}
	}
	
	public static class VideoWebViewClient extends WebViewClient
	{
		
	}
	
	public static class FullscreenChromeClient extends WebChromeClient
	{
		protected VideoWebView host;
		protected View customView;
		protected CustomViewCallback customViewCallback;
		protected Bitmap defaultPoster;
		protected ProgressBar progressBar;
		protected int originalOrientation;
		
		public void setHost(VideoWebView host)
		{
			this.host = host;
		}
		
		@Override
		public void onHideCustomView()
		{
			// Does nothing unless a custom view is shown. The callback is notified once and then
			// cleared, so repeated hides are harmless.
			if(this.customView != null)
			{
				if(this.originalOrientation != host.getRequestedOrientation())
				{
					host.setRequestedOrientation(this.originalOrientation);
				}
				this.host.removeView(this.customView);
				this.customView = null;
				if(this.customViewCallback != null)
				{
					this.customViewCallback.onCustomViewHidden();
					this.customViewCallback = null;
				}
				if(this.host.webView != null) this.host.webView.setVisibility(View.VISIBLE);
			}
		}
		
		@Override
		public void onShowCustomView(View view, CustomViewCallback callback)
		{	
			// A second fullscreen request while one is shown is refused by telling the WebView at
			// once that it was hidden.
			if(this.customView != null)
			{
				callback.onCustomViewHidden();
				return;
			}
			
			// The current orientation is saved so that onHideCustomView can restore it.
			this.originalOrientation = host.getRequestedOrientation();
			
			if(this.originalOrientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
			{
				host.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
			if(this.host.webView != null) this.host.webView.setVisibility(View.GONE);
			this.customView = view;
			this.customViewCallback = callback;
			if(this.customView != null)
			{
				this.customView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
				this.host.addView(this.customView);
			}
		}
	}
	
	public void destroyWebView()
	{
		if(this.webView != null)
		{
			if(this.chromeClient != null) this.chromeClient.onHideCustomView();
			this.webView.stopLoading();
			// The page is blanked first, and the WebView is destroyed, dropped and removed from
			// this layout 1000 ms later.
			this.webView.loadUrl("about:blank");
			this.postDelayed(new Runnable()
			{
				public void run()
				{
					if(VideoWebView.this.webView != null)
					{
						VideoWebView.this.webView.stopLoading();
						VideoWebView.this.webView.destroyDrawingCache();
						VideoWebView.this.webView.destroy();
						VideoWebView.this.webView = null;
						VideoWebView.this.removeAllViews();
					}
				}
			}, 1000);
		}
	}
}
