/*
 * Shows one rules image downloaded from a URL that the launching intent passes in its "data"
 * bundle under KeyConstant.AGREEMENT, with an animated loading view covering the container until
 * Glide delivers the bitmap or fails. initView builds the views and starts the animation, then
 * either starts the load or, when there is no network, swaps in an offline view after 500 ms;
 * clicking that view reruns initView, initData and initListener. initData sets the toolbar title
 * and measures the GPU limit stored in maxTextureSize, which the load callback uses to shrink
 * oversized images. Each path that ends loading stops the animation and removes the loading view
 * only while it is still attached.
 */
package com.elnenor.missionhall.ui.activities;

import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.elnenor.missionhall.Constant.KeyConstant;
import com.elnenor.missionhall.R;
import com.elnenor.missionhall.utils.common.NetWorkUtils;
import com.elnenor.hzbeautycommonlib.Statistics.MHStatistics.SensorsStatistics;
import com.elnenor.missionhall.utils.toastUtils.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Implements ComponentCallbacks2 so that onTrimMemory can close the page under critical memory
 * pressure, and OnClickListener for the toolbar back arrow.
 */
public class AgreementActivity extends HallBaseActivity implements View.OnClickListener, ComponentCallbacks2
{

	private static final String TAG = "AgreementActivity";
	private Toolbar mToolbar;
	private TextView mToolBarTitle;
	private ImageView mIv_Back;
	private ImageView ivAgreement;
	private View mPreLoadingView;
	private ImageView mIv_preLoad;
	private AnimationDrawable animationDrawable;
	private RelativeLayout mRlContainer;
	/**
	 * Image URL read from the intent; setDataToImgView starts a load only when it is non-empty.
	 */
	private String agreementUrl;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		initView();
		initData();
		initListener();
	}

	@Override
	protected void initView()
	{
		setContentView(R.layout.activity_agreement);
		mIv_Back = (ImageView) findViewById(R.id.hall_toolbar_back);
		mToolbar = (Toolbar) findViewById(R.id.hall_toolbar);
		mToolBarTitle = (TextView) findViewById(R.id.hall_toolbar_title);
		mRlContainer = (RelativeLayout) findViewById(R.id.rl_agreement);
		ivAgreement = (ImageView) findViewById(R.id.iv_agreement);
		//正在加载时显示的内容
		mPreLoadingView = LayoutInflater.from(this).inflate(R.layout.item_loaddata_before, mRlContainer, false);
		mIv_preLoad = (ImageView) mPreLoadingView.findViewById(R.id.iv_drawablelist);
		// The loading view is added full size over the content; each later removal first checks
		// indexOfChild, so the stop-and-remove step runs at most once per attached view.
		mRlContainer.addView(mPreLoadingView, new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		// Must run after mIv_preLoad is found, because it reads the animation from that view;
		// every later stop call uses the animationDrawable field it sets.
		startLoadAnimation();

		if (NetWorkUtils.isNetworkAvailable(this))
		{
			Intent intent = getIntent();
			if (null != intent)
			{
				Bundle bundle = intent.getBundleExtra("data");
				if (null != bundle)
				{
					agreementUrl = bundle.getString(KeyConstant.AGREEMENT);
					// A null or empty URL shows a toast and drops the loading view, because no
					// load callback will ever clear it.
					if (TextUtils.isEmpty(agreementUrl))
					{
						ToastUtils.showToast(getApplicationContext(), "缺少必要参数，请稍后再试");
						if (mRlContainer.indexOfChild(mPreLoadingView) != -1)
						{
							animationDrawable.stop();
							mRlContainer.removeView(mPreLoadingView);
						}
					}
					else
					{
						setDataToImgView(agreementUrl);
					}
				}
			}
		}
		else
		{
			// The Handler posts to the looper of the thread that creates it, here the UI thread,
			// and the loading animation keeps playing during the 500 ms delay.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run()
				{
					initNetOffView();
				}
			}, 500);
		}
	}

	@Override
	protected void initData()
	{
		mToolBarTitle.setText("任务及奖励相关规则说明");

		// Stored for the Glide callback; getMaxTextureSize never returns less than 2048.
		maxTextureSize = getMaxTextureSize();
	}


	//GPU支持的纹理最大值，图片超过时按比例缩小
	private int maxTextureSize;


	/**
	 * Opens the default EGL display, asks first for the number of configs and then for the configs
	 * themselves, and keeps the largest EGL_MAX_PBUFFER_WIDTH among them. It terminates the
	 * display before returning and raises the result to at least 2048, so a device that reports
	 * nothing or 0 still yields 2048.
	 */
	public static int getMaxTextureSize() {

		EGL10 egl = (EGL10) EGLContext.getEGL();
		EGLDisplay dpy = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);


		int[] vers = new int[2];
		egl.eglInitialize(dpy, vers);

		int[] numConfig = new int[1];

		// With a null array and size 0, this call only writes the total count into numConfig[0],
		// which sizes the array for the second call.
		egl.eglGetConfigs(dpy, null, 0, numConfig);

		EGLConfig[] configs = new EGLConfig[numConfig[0]];
		egl.eglGetConfigs(dpy, configs, numConfig[0], numConfig);


		int[] value = new int[1];
		int maxSize = 0;
		for (int i = 0; i < numConfig[0]; i++)
		{
			egl.eglGetConfigAttrib(dpy, configs[i], EGL10.EGL_MAX_PBUFFER_WIDTH, value);
			if (maxSize < value[0])
			{
				maxSize = value[0];
			}
		}
		egl.eglTerminate(dpy);

		// For example, configs that report 4096 give 4096, and configs that report 1024 give 2048.
		return Math.max(maxSize, 2048);
	}

	@Override
	protected void initListener()
	{
		mIv_Back.setOnClickListener(this);
	}

	/**
	 * 显示加载动画
	 */
	private void startLoadAnimation()
	{
		mIv_preLoad.setImageResource(R.drawable.drawablelist_loading);
		// The cast relies on drawablelist_loading inflating to an AnimationDrawable.
		animationDrawable = (AnimationDrawable) mIv_preLoad.getDrawable();
		animationDrawable.start();
	}


	//无网络时显示的页面，点击后重新加载
	private void initNetOffView()
	{
		if (mRlContainer.indexOfChild(mPreLoadingView) != -1)
		{
			animationDrawable.stop();
			mRlContainer.removeView(mPreLoadingView);
		}
		// Attached full size to mRlContainer; its click handler reruns initialization, so a fresh
		// network check and load happen.
		View mNetOffView = LayoutInflater.from(this.getApplicationContext()).inflate(R.layout.mission_layout_net_off, mRlContainer, false);
		mRlContainer.addView(mNetOffView, new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		mNetOffView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				initView();
				initData();
				initListener();
				mRlContainer.removeView(mNetOffView);
			}
		});
	}


	private void setDataToImgView(String agreementUrl)
	{
		if (!TextUtils.isEmpty(agreementUrl))
		{
			// Loads as a Bitmap into a SimpleTarget, so the sizing below is done here rather than
			// by an ImageView target; the request follows the application context's lifecycle, not
			// this activity's.
			Glide.with(this.getApplicationContext())
					.load(agreementUrl)
					.asBitmap()
					.into(new SimpleTarget<Bitmap>() {
						private Bitmap scaledBitmap;

						@Override
						public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation)
						{
							if (mRlContainer.indexOfChild(mPreLoadingView) != -1)
							{
								animationDrawable.stop();
								mRlContainer.removeView(mPreLoadingView);
							}
							if (null == resource)
							{
								Toast.makeText(AgreementActivity.this, "数据获取异常，请稍后再试", Toast.LENGTH_SHORT).show();
							}
							else
							{
								scaledBitmap = resource;
								int maxWH=Math.max(resource.getWidth(),resource.getHeight());
								// Falls back to 2048 when no limit has been stored yet.
								if (maxTextureSize==0){
									maxTextureSize=2048;
								}
								// Scales so the longer side equals maxTextureSize while keeping
								// the aspect ratio: a 1080x4096 image with a 2048 limit gives
								// inscaleSize 2.0 and a 540x2048 bitmap. Images within the limit
								// are shown as delivered.
								if(maxWH>maxTextureSize){
									float inscaleSize=(maxWH*1.0f)/maxTextureSize;
									scaledBitmap = Bitmap.createScaledBitmap(resource, (int) (((float) resource.getWidth()) / inscaleSize), (int) (((float) resource.getHeight()) / inscaleSize), true);
								}
								ivAgreement.setImageBitmap(scaledBitmap);
							}
						}

						@Override
						public void onLoadFailed(Exception e, Drawable errorDrawable)
						{
							super.onLoadFailed(e, errorDrawable);
							// Same cleanup as on success, then a toast; the image view keeps
							// whatever it showed before.
							if (mRlContainer.indexOfChild(mPreLoadingView) != -1)
							{
								animationDrawable.stop();
								mRlContainer.removeView(mPreLoadingView);
							}
							Toast.makeText(AgreementActivity.this, "数据获取异常，请稍后再试", Toast.LENGTH_SHORT).show();
						}
					});
		}
	}





	/**
	 * 内存严重不足时直接结束当前页面
	 * @param level 内存级别
	 */
	@Override
	public void onTrimMemory(int level)
	{
		super.onTrimMemory(level);
		switch (level)
		{
			// Only this level acts; onBackPressed also plays the exit slide animation. Every other
			// level just reaches the superclass.
			case ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL:
				onBackPressed();
				break;
		}
	}

	@Override
	public void setupToolBar()
	{
		// Clears the Toolbar's built-in title before it becomes the action bar, so the separate
		// mToolBarTitle view is the visible title.
		mToolbar.setTitle("");
		setSupportActionBar(mToolbar);
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		// Called after super, so the exit animation replaces the default transition of the
		// finishing activity.
		overridePendingTransitionExit();
	}

	@Override
	public void onClick(View v)
	{
		// Only mIv_Back registers this listener, so every click here is the back arrow: it records
		// the click event, then closes with the same exit animation as onBackPressed.
		SensorsStatistics.postSensorsAppClickStatistics("P320_B01_M84_P18_L12_F00");
		finish();
		overridePendingTransitionExit();
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// Posted on every resume, so each return to this page records another screen view.
		SensorsStatistics.postSensorsAppViewScreenStatistics("P320_B01_M84_P18_L12");
	}
}
