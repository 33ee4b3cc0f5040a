/*
 * Shows the startup screen as a full-size view. If a boot-screen ad image can be decoded, it shows
 * that image and records until when it should stay up. Otherwise it shows the bundled welcome
 * background. setEffect adds a small loading spinner only on the default screen. The page
 * callbacks do no work.
 */
package cn.garmevio.pMix;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import cn.garmevio.ShareData.PocoWI;
import cn.garmevio.adBootScreen.BootScreenAd;
import cn.garmevio.adBootScreen.BootScreenInfo;
import cn.garmevio.utils.Utils;

public class WelcomePage extends RelativeLayout implements IPage

{

	private String TAG = "BootScreenAd"; // BootScreenAd日志标记
	private boolean isShowBootScreenAd = false; // 是否展现开屏广告
	private long showUntil = 0; // 开屏广告展示到此时刻(SystemClock.uptimeMillis)

	public WelcomePage(Context context)

	{
		super(context);
		initUI(context);

	}

	public WelcomePage(Context context, AttributeSet attrs)

	{
		super(context, attrs);
		initUI(context);

	}

	public WelcomePage(Context context, AttributeSet attrs, int defStyle)

	{
		super(context, attrs, defStyle);
		initUI(context);

	}

	public void initUI(Context context)

	{ // 初始化WelcomePage布局，包括BootScreenAd普通展示和默认展示两种

		// The default background is added only when the ad image could not be shown, so the two
		// layouts never stack.
		isShowBootScreenAd = initBootScreenAdUI(context);
		PLog.out(TAG, "isShowBootScreenAd-->" + isShowBootScreenAd);
		if (isShowBootScreenAd == false) // 默认启动画面

		{
			initWelComeUI(context);
		}
	}

	/**
	 * 默认的启动画面布局
	 * */
	protected void initWelComeUI(Context context)

	{
		// 背景图片
		ImageView imgView = new ImageView(context);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imgView.setImageResource(R.drawable.main_welcome);
		addView(imgView, params);

		// logo标识
		ConfigIni.showMarket = false; // 不显示应用市场logo标识
		if (ConfigIni.showMarket == true)

		{
			RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params1.addRule(RelativeLayout.CENTER_HORIZONTAL);
			params1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			params1.bottomMargin = Utils.getRealPixel(18);
			ImageView logo = new ImageView(getContext());
			logo.setImageResource(R.drawable.main_appmarket_logo);
			addView(logo, params1);
		}
	}

	/**
	 * BootScreenAd普通展示，成功显示开屏广告图片时返回true
	 * */
	public boolean initBootScreenAdUI(Context context)

	{
		// bootScreenAd 开屏广告
		boolean result = true;
		// A null ad, or an image that cannot be decoded, makes this method return false.
		BootScreenInfo screen = BootScreenAd.getBootScreen();
		if (screen != null)

		{
			PLog.out(TAG, "screen-->" + screen);
			// 图片读取显示
			int size;
			// size is the longer side of the screen, whatever the orientation.
			if (Utils.getScreenH() > Utils.getScreenW())
			{
				size = Utils.getScreenH();
			} else
			{
				size = Utils.getScreenW();
			}
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// With inJustDecodeBounds set, the first decode is used only to fill outWidth and
			// outHeight. The second decode then loads the pixels.
			opts.inJustDecodeBounds = true;
			Utils.decodeFile(screen.picPath, opts, false);
			opts.inJustDecodeBounds = false;
			Bitmap bitmap = null;
			if (opts.outHeight > 0 && opts.outWidth > 0)
			{
				int bigger = opts.outWidth > opts.outHeight ? opts.outWidth : opts.outHeight;
				// Integer ratio of the image's longer side to the screen's longer side. For
				// example, 4000 / 1920 gives 2, which halves each dimension. A smaller image gives
				// 0, which BitmapFactory treats as 1.
				opts.inSampleSize = bigger / size;
				bitmap = Utils.decodeFile(screen.picPath, opts, true);
			}
			if (bitmap != null)
			{
				ImageView imgView = new ImageView(context);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
				imgView.setScaleType(ImageView.ScaleType.FIT_XY);
				String picPath = screen.picPath;
				imgView.setImageBitmap(bitmap);
				addView(imgView, params);
				// showTime is added to the current uptime, which getShowUntil later reports.
				showUntil = SystemClock.uptimeMillis() + screen.showTime;
				// tjUrl 开屏广告统计地址
				if (screen.tjUrl != null && screen.tjUrl.length() > 0)
				{
					PocoWI.sendTj(screen.tjUrl);
				}
			} else
			{
				PLog.out(TAG, "bitmap!=null-->  SD卡上的图片不存在");
				result = false;
			}
		} else
		{
			result = false;
		}

		return result;
	}
	
	/** The uptime until which the boot ad shown stays up (0 with no ad). */
	public long getShowUntil()
	{
		return showUntil;
	}

	public void setEffect()
	{
		// The spinner is added only when no ad is shown, so it never covers an ad image.
		if(isShowBootScreenAd == false){
			ProgressBar progressBar = new ProgressBar(getContext(),null,android.R.attr.progressBarStyleSmall);
			RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			lParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			lParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			lParams.bottomMargin = Utils.getRealPixel(80);
			addView(progressBar,lParams);
		}
	}

	@Override
	public boolean onBack()
	{
		// This is the only page callback that returns true; all the others return false or do
		// nothing.
		return true;
	}

	@Override
	public boolean onStop()
	{
		return false;
	}

	@Override
	public boolean onPause()
	{
		return false;
	}

	@Override
	public boolean onDestroy()
	{
		return false;
	}

	@Override
	public boolean onStart()
	{
		return false;
	}

	@Override
	public boolean onResume()
	{
		return false;
	}

	@Override
	public void onRestore()
	{

	}

	@Override
	public void onClose()
	{

	}

	@Override
	public boolean onActivityKeyDown(int keyCode, KeyEvent event)
	{
		return false;
	}

	@Override
	public boolean onActivityKeyUp(int keyCode, KeyEvent event)
	{
		return false;
	}

	@Override
	public boolean onActivityResult_2(int requestCode, int resultCode, Intent data)
	{
		return false;
	}

}
