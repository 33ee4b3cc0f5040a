/*
 * Shows one image full screen over a translucent black backdrop. Still images go to a zoomable
 * preview, and GIFs go to a centered animated view with a spinner on top. setImage chooses between
 * the two by file extension. For a GIF it fits the view to the screen and hides the spinner when
 * the GIF view reports it has loaded. A tap that stays within 10 pixels triggers the main
 * activity's back action. Of the lifecycle hooks, only onClose does work: it clears the GIF view.
 */
package cn.garmevio.ImageBrowserPage;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import cn.garmevio.Gif.GifView;
import cn.garmevio.pMix.IPage;
import cn.garmevio.pMix.MainActivity;
import cn.garmevio.utils.Utils;

public class ImageBrowserPage extends RelativeLayout implements IPage
{
	private RelativeLayout mContainer;
	private PreviewImage mPreview;
	private GifView mGifView;
	private ProgressBar mProgressBar;

	public ImageBrowserPage(Context context) {
		super(context);
		initialize(context);
	}
	
	private void initialize(Context context) {
		LayoutParams parmas;
		parmas = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		mContainer = new RelativeLayout(context);
		// The 0xCC alpha makes the backdrop about 80% opaque black.
		mContainer.setBackgroundColor(0xCC000000);
		addView(mContainer, parmas);
		
		parmas = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		mPreview = new PreviewImage(context);
		mContainer.addView(mPreview, parmas);
		
		parmas = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		parmas.addRule(RelativeLayout.CENTER_IN_PARENT);
		mGifView = new GifView(context);
		mGifView.setShowDimension(Utils.getRealPixel2(280), Utils.getRealPixel2(400));
		mGifView.setScaleType(2);
		mContainer.addView(mGifView, parmas);
		// The GIF view and the spinner stay hidden until setImage takes the GIF path.
		mGifView.setVisibility(View.GONE);
		
		parmas = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		parmas.addRule(RelativeLayout.CENTER_IN_PARENT);
		mProgressBar = new ProgressBar(context);
		mContainer.addView(mProgressBar, parmas);
		mProgressBar.setVisibility(View.GONE);
		
		// Tapping the preview is a second route to the back action, besides the tap detection in
		// dispatchTouchEvent.
		mPreview.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MainActivity.main.onBackPressed();
			}
		});
	}
	
	
	/**
	 * These hold the ACTION_DOWN position, which is used to tell a tap from a drag.
	 */
	private float mPreX = 0;
	private float mPreY = 0;
	private boolean mIsMove = false;
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		float x = ev.getX();
		float y = ev.getY();
		int act = ev.getAction();
		
		if(act == MotionEvent.ACTION_MOVE)
		{
			// A second finger, or more than 10 px from the down point on either axis, marks the
			// gesture as a move. The flag stays set until the next ACTION_DOWN.
			if(ev.getPointerCount() > 1 || Math.abs(x - mPreX) > 10 || Math.abs(y - mPreY) > 10)
			{
				mIsMove = true;
			}
		}
		else if(act == MotionEvent.ACTION_DOWN)
		{
			mPreX = x;
			mPreY = y;
			mIsMove = false;
		}
		else if(act == MotionEvent.ACTION_UP )
		{
			// Example: down at (100,100), never beyond (108,105), then up counts as a tap and goes
			// back.
			if(!mIsMove)
			{
				MainActivity.main.onBackPressed();
			}
		}
		// The event is always passed on, so the preview still gets drags and pinches.
		return super.dispatchTouchEvent(ev);
	}

	
	public void setImage(String pic)
	{
		// Only all-lowercase or all-uppercase extensions match, so ".Gif" goes to the preview.
		if(pic.endsWith(".gif") || pic.endsWith(".GIF"))
		{
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// The bounds-only decode reads the dimensions without allocating pixels.
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(pic, opts);
			// GIFs 250 px wide or narrower keep the box size already set on the GIF view.
			if(opts.outWidth > 250)
			{
				int w = opts.outWidth;
				int h = opts.outHeight;
				// Example: a 1000x500 GIF on a 720x1280 screen gives w=720 and h=500*720/1000=360.
				// The height then fits, so the size stays 720x360.
				if(w > Utils.getScreenW())
				{
					w = Utils.getScreenW();
					h = opts.outHeight * w / opts.outWidth;
				}
				// w is recomputed from the original dimensions, which keeps the aspect ratio after
				// both clamps.
				if(h > Utils.getScreenH())
				{
					h = Utils.getScreenH();
					w = opts.outWidth * h / opts.outHeight;
				}
				mGifView.setShowDimension(w,h);
				mGifView.requestLayout();
			}
			
			mGifView.setGifImage(pic);
			mGifView.setVisibility(View.VISIBLE);
			mPreview.setVisibility(View.GONE);
			mProgressBar.setVisibility(View.VISIBLE);
			mGifView.setOnLoadListener(new GifView.OnLoadFinishListener()
			{
				@Override
				public void finish()
				{
					//等有数据显示之后在隐藏加载圆圈
					Handler mHandler = new Handler();
					// The Handler binds to the looper of the thread running finish(), so the hide
					// runs as a later message on that thread.
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							mProgressBar.setVisibility(View.GONE);
						}
					});
				}
			});
		}
		else
		{
			// Hiding the GIF view and the spinner here clears whatever a previous GIF left
			// showing.
			mGifView.setVisibility(View.GONE);
			mProgressBar.setVisibility(View.GONE);
			mPreview.setVisibility(View.VISIBLE);
			mPreview.SetImage(pic);
		}
	}

	@Override
	public boolean onBack() {
		return false;
	}

	@Override
	public boolean onStop() {
		return false;
	}

	@Override
	public boolean onPause() {
		return false;
	}

	@Override
	public void onClose() {
		// Clears the GIF view when the page closes.
		mGifView.clear();
	}

	@Override
	public boolean onDestroy() {
		return false;
	}

	@Override
	public void onRestore() {
	}

	@Override
	public boolean onStart() {
		return false;
	}

	@Override
	public boolean onResume() {
		return false;
	}
	
	@Override
	public boolean onActivityResult_2(int requestCode, int resultCode, Intent data) {
		return false;
	}

	@Override
	public boolean onActivityKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public boolean onActivityKeyUp(int keyCode, KeyEvent event) {
		return false;
	}
}
