/*
 * Shows a blog service's login page in a full-screen WebView and checks every URL it visits for
 * that service's callback. The intent supplies the start URL and a numeric blog type, and the type
 * chooses which decoder getCallbackUrlInfo applies. When a decoder returns a Bundle, the bundle
 * and the type go back to the caller with result code 12289 and the activity finishes; a load
 * error finishes it with no result. The web_close flag lets only the first callback or error act,
 * and mHandler shows or hides a small top-bar spinner on behalf of the WebViewClient callbacks.
 */
package my.Share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.garmevio.blogcore.DouBanBlog;
import cn.garmevio.blogcore.FacebookBlog;
import cn.garmevio.blogcore.QzoneBlog2;
import cn.garmevio.blogcore.RenrenBlog;
import cn.garmevio.blogcore.SinaBlog;
import cn.garmevio.blogcore.TengXunBlog;
import cn.garmevio.blogcore.TumblrBlog;
import cn.garmevio.blogcore.TwitterBlog;
import cn.garmevio.pMix.R;
import cn.garmevio.ui.ImageButton;
import cn.garmevio.utils.Utils;

public class WebViewActivity extends Activity
{
	public static final int REQUEST_CODE = 28792;
	
	public static final String AUTH_BROADCAST = "com.beauty.oauth.app";
	
	private static final int ID_LAYOUT_TOPBAR	= 11;
	private static final int ID_BTN_RETURN      = 12;
	private static final int ID_PROBAR_BAR      = 13;
	
	
	private WebView mWebView;
	private ProgressBar mProgressBar;
	private ImageButton mBtnReturn;
	private View mSpacing;
	
	private String mCallback = "";

	private ProgressBar dialog = null;
	private boolean lock_scroll = false;

	/**
	 * Set once a callback has been handled, a load error has occurred, or the activity is being
	 * destroyed; every client hook checks it first, so a result is sent at most once.
	 */
	private boolean web_close = false;

	protected String m_url;
	protected int m_blogType;

	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{ 
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// The default 0 matches no case in getCallbackUrlInfo, so without this extra no callback
		// is ever detected.
		m_blogType = intent.getIntExtra("_BLOG_TYPE_", 0);
		m_url = intent.getStringExtra("_BLOG_URL_");
		// Without a URL the activity finishes at once and builds no layout.
		if(m_url != null)
		{
			// full screen
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
			
			LayoutParams linearParams = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
			LinearLayout.LayoutParams lm;
			//初始页面布局
			LinearLayout xLayout = new LinearLayout(this);
			xLayout.setOrientation(LinearLayout.VERTICAL);
			xLayout.setBackgroundColor(Color.WHITE);
			setContentView(xLayout, linearParams);
			
			LinearLayout mainLayout;
			// mCallback is always the empty string here, so this test is false and the ScrollView
			// branch is the one that runs.
			if(mCallback.indexOf("tumblr") != -1)
			{
				lm = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
				mainLayout = new LinearLayout(this);
				mainLayout.setOrientation(LinearLayout.VERTICAL);
				xLayout.addView(mainLayout, lm);
			}
			else
			{
				lm = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
				ScrollView scrollMe = new ScrollView(this);
				xLayout.addView(scrollMe,lm);
				scrollMe.setOnTouchListener(new View.OnTouchListener()
				{
					
					public boolean onTouch(View arg0, MotionEvent arg1)
					{
						// Returning true would swallow touches and stop scrolling; lock_scroll is
						// never set to true here, so scrolling works.
						return lock_scroll;
					}
				});

				lm = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
				mainLayout = new LinearLayout(this);
				mainLayout.setOrientation(LinearLayout.VERTICAL);
				scrollMe.addView(mainLayout,lm);
			}
			
			
			lm = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			FrameLayout topBarlayout = new FrameLayout(this);
			mainLayout.addView(topBarlayout, lm);
			topBarlayout.setId(ID_LAYOUT_TOPBAR);
			topBarlayout.setBackgroundResource(R.drawable.recommend_menubg);
			
			FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			flp.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
			mBtnReturn = new ImageButton(this, R.drawable.back_edit_a, R.drawable.back_edit);
			topBarlayout.addView(mBtnReturn, flp);
			mBtnReturn.setOnClickListener(new OnClickListener()
			{
				public void onClick(View v)
				{
					WebViewActivity.this.finish();
				}
			});

			FrameLayout.LayoutParams titleFl = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			titleFl.gravity = Gravity.CENTER;

			TextView mTxtInfo = new TextView(this);
			mTxtInfo.setTextColor(Color.WHITE);
			mTxtInfo.setTextSize(20);
			mTxtInfo.setText("绑定账号");
			topBarlayout.addView(mTxtInfo, titleFl);


			mBtnReturn.setId(ID_BTN_RETURN);
			
			flp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			flp.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
			flp.rightMargin = Utils.getRealPixel2(10);

			// A small spinner at the right of the top bar, shown and hidden only through mHandler.
			dialog = new ProgressBar(this, null, android.R.attr.progressBarStyleSmall);
			topBarlayout.addView(dialog, flp);


			// A thin horizontal bar that MChromeClient fills from 0 to 100 as pages load.
			lm = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, Utils.getRealPixel2(5));
			mProgressBar = new ProgressBar(this,null,android.R.attr.progressBarStyleHorizontal);
			mProgressBar.setMax(100);
			mProgressBar.setMinimumHeight(3);
			mProgressBar.setId(ID_PROBAR_BAR);
			mainLayout.addView(mProgressBar, lm);

			
			lm = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			// Weight 1 gives the WebView whatever height is left after the top bar and progress
			// bar.
			lm.weight = 1;
			mWebView = new WebView(this);
			// Clears cached pages, including files on disk, so a previous login page is not
			// reused.
			mWebView.clearCache(true);
			mWebView.getSettings().setJavaScriptEnabled(true); 
			mWebView.setWebViewClient(new MWebView());
			mWebView.setWebChromeClient(new MChromeClient());
			mWebView.setScrollbarFadingEnabled(true);
			mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
			mainLayout.addView(mWebView, lm);
			mWebView.loadUrl(m_url);

			// Types 32 and 128 get no spacer; any other type gets a 400-scaled-pixel blank view
			// below the WebView inside the ScrollView.
			if(m_blogType != 32 && m_blogType != 128)
			{
				lm = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, Utils.getRealPixel2(400));
				mSpacing = new View(this);
				mainLayout.addView(mSpacing, lm);
			}
		}
		else
		{
			finish();
		}
	}
	
	/**
	 * Message 0 hides the spinner and any other code shows it; nothing changes once the activity
	 * is finishing.
	 */
	private Handler mHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
			case 0:
				if(!(WebViewActivity.this == null || WebViewActivity.this.isFinishing()))
				{
					if(dialog != null)
					{
						dialog.setVisibility(View.GONE);
					}
				}
				break;
			default:
				if(!(WebViewActivity.this == null || WebViewActivity.this.isFinishing()))
				{
					if(dialog != null)
					{
						dialog.setVisibility(View.VISIBLE);
					}
				}
				break;
			}
		}
	};

	private class MWebView extends WebViewClient
	{
		public MWebView()
		{
			super();
		}

		/**
		 * On a callback URL it hides the spinner, sends the result and returns false while the
		 * activity finishes. Any other URL is loaded into this same WebView, and it returns true
		 * so the default handling does not run. Once web_close is set, it returns false.
		 */
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			System.out.println("shouldOverrideUrlLoading_url:"+url);

			if(!web_close)
			{
				Bundle params = getCallbackUrlInfo(url);
				if(params != null)
				{
					mHandler.sendEmptyMessage(0);
					web_close = true;
					sendResult(params);
				}
				else
				{
					mHandler.sendEmptyMessage(1);
					view.loadUrl(url);
					return true;
				}
			}

			return false;
		}

		/**
		 * Repeats the callback check when each page starts; a URL that is not a callback only
		 * shows the spinner and does not reload.
		 */
		public void onPageStarted(WebView view, String url, Bitmap favicon)
		{
			System.out.println("pageStart:"+url);
			if(!web_close)
			{
				Bundle params = getCallbackUrlInfo(url);
				if(params != null)
				{
					mHandler.sendEmptyMessage(0);
					web_close = true;
					sendResult(params);
				}
				else
				{
					mHandler.sendEmptyMessage(1);
				}
			}
		}

		/**
		 * A last callback check when the page finishes; both branches hide the spinner.
		 */
		public void onPageFinished(WebView view, String url)
		{
			if(!web_close)
			{
				Bundle params = getCallbackUrlInfo(url);
				if(params != null)
				{
					mHandler.sendEmptyMessage(0);
					web_close = true;
					sendResult(params);
				}
				else
				{
					mHandler.sendEmptyMessage(0);
				}
			}
		}

		public void onReceivedSslError (WebView v, SslErrorHandler handler, SslError error)
		{
			// Cancelling rejects the page on any certificate error instead of going on to load it.
			handler.cancel();
		}

		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
		{
			super.onReceivedError(view, errorCode, description, failingUrl);
			System.out.println("error:"+failingUrl);
			if(!web_close)
			{
				mHandler.sendEmptyMessage(0);
				web_close = true;
				// Finishes without setResult, so the caller receives the default canceled result
				// and no data.
				finish();
			}
		}
	}

	/**
	 * Each supported type is a distinct power of two that selects one decoder. A null or empty
	 * URL, or a type not listed (such as 0 or 4), yields null, which every caller treats as "not
	 * at the callback yet".
	 */
	private Bundle getCallbackUrlInfo(String url)
	{
		Bundle params = null;
		if(url != null && url.length()>0)
		{
			switch(m_blogType)
			{
			case 1:
				params = SinaBlog.DecodeUrl(url);
				break;
			case 2:
				params = TengXunBlog.DecodeUrl(url);
				break;

			case 8:
				params = RenrenBlog.DecodeUrl(url);
				break;

			case 16:
				params = QzoneBlog2.DecodeUrl(url);
				break;

			case 32:
				params = FacebookBlog.DecodeUrl(url);
				break;

			case 64:
				params = TwitterBlog.DecodeUrl(url);
				break;

			case 128:
				params = TumblrBlog.DecodeUrl(url);
				break;

			case 256:
				params = DouBanBlog.DecodeUrl(url);
				break;
			}
		}
		return params;
	}
		
	private class MChromeClient extends WebChromeClient
	{
		public void onProgressChanged(WebView view, int newProgress)
		{
			super.onProgressChanged(view, newProgress);
			
			// Below 100 the bar shows the current percentage; at 100 it is hidden until the next
			// load reports progress.
			if(newProgress<100)
			{
				mProgressBar.setVisibility(View.VISIBLE);
				mProgressBar.setProgress(newProgress);
			}
			else
			{
				mProgressBar.setVisibility(View.GONE);
			}
		}

		public void onReceivedTitle(WebView view, String title)
		{
			super.onReceivedTitle(view, title);
		}
		
	}

	/**
	 * Puts the blog type and the decoded pairs into one result intent. Callers set web_close
	 * before calling this, so it runs only once.
	 */
	private void sendResult(Bundle params)
	{
		Intent it = new Intent();
		it.putExtra("_BLOG_TYPE_", m_blogType);
		it.putExtras(params);
		setResult(12289, it);
		finish();
	}

	@Override
	protected void onDestroy()
	{
		// Set first so that WebView callbacks arriving during teardown cannot send a result.
		web_close = true;
		if(dialog != null)
		{
			dialog.setVisibility(View.GONE);
			dialog = null;
		}
		if(mWebView != null)
		{
			// Loading is stopped before destroy() so that no further client callbacks run against
			// the released WebView.
			mWebView.stopLoading();
			mWebView.destroyDrawingCache();
			mWebView.destroy();
		}
		super.onDestroy();
	}
}
