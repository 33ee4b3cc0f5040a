/*
 * Switches between a photo tab and a reading tab whose fragments share the fl_content container.
 * showDefaultFragment, run from afterInit, creates both fragments once and shows the photo one.
 * After that, each tab tap selects its tab, clears the other, and puts the same fragment instance
 * back into the container.
 */
package com.elnenor.artcamera.ui.Activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnenor.artcamera.R;
import com.elnenor.artcamera.stats.AppInitializer;
import com.elnenor.artcamera.ui.fragments.RecommendPhotoFragment;
import com.elnenor.artcamera.ui.fragments.RecommendReadFragment;

/**
 * 精彩推荐
 */
public class RecommendActivity extends BaseActivity implements View.OnClickListener
{

	private ImageView backButton;
	private TextView photoTab;
	private TextView readTab;
	private FrameLayout contentLayout;
	private FragmentTransaction transaction;
	private RecommendPhotoFragment photoFragment;
	private RecommendReadFragment readFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView()
	{
		setContentView(R.layout.activity_recommend);
		backButton = (ImageView) findViewById(R.id.iv_recommend_back);
		photoTab = (TextView) findViewById(R.id.tv_recommend_photo);
		readTab = (TextView) findViewById(R.id.tv_recommend_read);
		contentLayout = (FrameLayout) findViewById(R.id.fl_content);
	}

	@Override
	protected void initData()
	{

	}

	@Override
	protected void bindListeners()
	{
		backButton.setOnClickListener(this);
		photoTab.setOnClickListener(this);
		readTab.setOnClickListener(this);
	}

	@Override
	protected void afterInit()
	{
		showDefaultFragment();
	}

	/**
	 * 显示默认fragment
	 */
	private void showDefaultFragment()
	{
		// 创建一个fragment并且显示
		photoFragment = new RecommendPhotoFragment();
		readFragment = new RecommendReadFragment();
		// A transaction can be committed only once, so every switch begins a new one and
		// overwrites this field.
		transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.fl_content, photoFragment);
		transaction.commit();

		// 将精彩摄影显示
		photoTab.setSelected(true);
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
			case R.id.iv_recommend_back:
				finish();
				break;
			case R.id.tv_recommend_photo:
				photoTab.setSelected(true);
				readTab.setSelected(false);
				// Relies on the fragments created in showDefaultFragment, which is the only place
				// they are assigned.
				switchFragment(photoFragment);
				break;
			case R.id.tv_recommend_read:
				photoTab.setSelected(false);
				readTab.setSelected(true);
				switchFragment(readFragment);
				break;
		}
	}

	/**
	 * 自动切换页面
	 */
	private void switchFragment(Fragment fragment)
	{
		// 直接替换页面即可,不用管它是否已经被创建
		transaction = getSupportFragmentManager().beginTransaction();
		// Replace removes whatever fragment the container holds, so the other tab's view is torn
		// down and rebuilt on return. Its instance fields survive because the same object is
		// reused.
		transaction.replace(R.id.fl_content, fragment);
		transaction.commit();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		AppInitializer.trackEvent(R.integer.进入精彩推荐界面);
	}
}
