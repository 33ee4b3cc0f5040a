/*
 * Base for the hall's activities: onCreate makes the window full screen unless the device has a
 * notch, applies a blurred background bitmap passed in the intent's "data" bundle, and then calls
 * the subclass hooks initView, initData, initListener and setupToolBar in that order. Both
 * goToActivity variants attach a non-empty bundle under the same "data" key, so the target learns
 * through getGaussBgFromMissionHallExcute whether it was opened with data. The navigation helpers
 * pair starting and closing with fixed slide animations, and storeGaussBg writes a background
 * bitmap to the cache directory on a worker thread.
 */
package com.elnenor.missionhall.ui.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.elnenor.missionhall.R;
import com.elnenor.missionhall.utils.StatusUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public abstract class HallBaseActivity extends AppCompatActivity
{

	/**
	 * Set in onCreate from whether the intent carries a "data" extra at all, even when that bundle
	 * holds no background.
	 */
	private boolean isGaussBgFromMissionHallExcute;
	private String TAG = HallBaseActivity.class.getSimpleName();

	/**
	 * Maps the HallActivity, MissionInfoActivity and MissionRecordActivity simple names to cache
	 * file names; any other name gives null, which storeGaussBg treats as nothing to write.
	 */
	private String getActivityTagAsGaussBgName(String className)
	{
		String activityName = null;
		if (TextUtils.equals(className, HallActivity.class.getSimpleName()))
		{
			activityName = "mission_hall_activity";
		}
		if (TextUtils.equals(className, MissionInfoActivity.class.getSimpleName()))
		{
			activityName = "mission_info_activity";
		}
		if (TextUtils.equals(className, MissionRecordActivity.class.getSimpleName()))
		{
			activityName = "mission_record_activity";
		}
		return activityName;
	}

	private void setGaussBgFromMissionHallExcute(boolean gaussBgFromMissionHallExcute)
	{
		this.isGaussBgFromMissionHallExcute = gaussBgFromMissionHallExcute;
	}

	public boolean getGaussBgFromMissionHallExcute()
	{
		return isGaussBgFromMissionHallExcute;
	}

	protected abstract void initData();

	protected abstract void initListener();

	protected abstract void initView();

	/**
	 * 设置支持Toolbar的方法
	 */
	public abstract void setupToolBar();

	/**
	 * 跳转Activity
	 *
	 * @param targetActivity 要跳转的目标Activity
	 * @param bundle         传递的参数
	 */
	public void goToActivity(Class targetActivity, Bundle bundle)
	{
		Intent intent = new Intent(this, targetActivity);
		// A null or empty bundle is not attached, so the target's onCreate sees no "data" extra
		// and its flag stays false.
		if (null != bundle && bundle.size() != 0)
		{
			intent.putExtra("data", bundle);
		}
		startActivity(intent);

		//跳转动画
		overridePendingTransitionEnter();
	}

	/**
	 * 所有的跳转动画
	 */
	public void overridePendingTransitionEnter()
	{
		overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
	}

	/**
	 * 所有的关闭动画
	 */
	public void overridePendingTransitionExit()
	{
		overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Called before the subclass's initView sets the content view, as requestWindowFeature
		// requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//全面屏单独处理
		if (StatusUtils.isHaveBang(this)){
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		}else {
			//设置全屏
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		Intent intent = getIntent();
		if (intent.hasExtra("data"))
		{
			setGaussBgFromMissionHallExcute(true);
			Bundle bundle = intent.getBundleExtra("data");
			if (bundle != null && bundle.containsKey("background"))
			{
				// The bitmap becomes the decor background as is; below JELLY_BEAN it is read but
				// not applied.
				Bitmap bg_gauss = bundle.getParcelable("background");
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
				{
					Window window = getWindow();
					View decorView = window.getDecorView();
					BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), bg_gauss);
					decorView.setBackground(bitmapDrawable);
				}
			}
		}
		else
		{
			setGaussBgFromMissionHallExcute(false);
		}

		// Fixed order: views first, because subclasses' initData and initListener use the fields
		// that initView fills, and setupToolBar last.
		initView();
		initData();
		initListener();
		setupToolBar();
	}


	/**
	 * 将高斯模糊背景以PNG保存到缓存目录
	 */
	protected void storeGaussBg(final Bitmap bg, final String activityName)
	{
		// Runs off the main thread; the file is named activityName inside getCacheDir and is
		// overwritten on each call, and a null name writes nothing. PNG is lossless, so the
		// quality value 100 has no effect.
		new Thread()
		{
			public void run()
			{
				super.run();
				if (activityName != null)
				{
					File gaussBgFile = new File(getCacheDir(), activityName);
					FileOutputStream fileOutputStream = null;
					try
					{
						fileOutputStream = new FileOutputStream(gaussBgFile);
						bg.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
					}
					catch (FileNotFoundException e)
					{
						// Only a failure to open the file is caught; the finally block closes the
						// stream whenever it was opened.
						e.printStackTrace();
					}
					finally
					{
						if (fileOutputStream != null)
						{
							try
							{
								fileOutputStream.close();
							}
							catch (IOException e)
							{
								e.printStackTrace();
							}
						}
					}
				}
			}
		}.start();
	}

	public void goToActivity(Class targetActivity, Bundle bundle, Bundle tansition)
	{
		Intent intent = new Intent(this, targetActivity);
		if (null != bundle && bundle.size() != 0)
		{
			intent.putExtra("data", bundle);
		}
		// Below JELLY_BEAN this variant starts nothing, and unlike the two-argument version it
		// plays no slide animation; the tansition bundle is passed as activity options.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
		{
			startActivity(intent, tansition);
		}
	}

}
