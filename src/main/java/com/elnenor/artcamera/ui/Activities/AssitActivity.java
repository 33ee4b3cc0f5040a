/*
 * Runs one share on behalf of another screen and reports the outcome through its activity result.
 * initView reads the thumbnail URL, text, link and a numeric type from the starting intent. It
 * passes them to ShareManager with this activity as the listener, and each listener callback sets
 * a result code and finishes. No layout is ever set.
 */
package com.elnenor.artcamera.ui.Activities;

import android.content.Intent;

import cn.garmevio.materialcenter.ui.aty.MaterialDetailActivity;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.elnenor.artcamera.utils.Logger;
import com.elnenor.artcamera.utils.ShareManager;

import java.util.HashMap;

/**
 * 辅助activity
 */

public class AssitActivity extends BaseActivity implements PlatformActionListener
{

	public static final String TAG = AssitActivity.class.getSimpleName();

	@Override
	protected void initView()
	{

		Intent intent = getIntent();
		String thumbUrl = intent.getStringExtra("thumbUrl");
		String text = intent.getStringExtra("text");
		String url = intent.getStringExtra("url");
		int type = intent.getIntExtra("type", 0);
		String socialNetwork = intent.getStringExtra("socialNetwork");
		Logger.log(TAG, "initView: " + text + "\t " + url + "\t" + socialNetwork);
		Logger.log(TAG, "initView:  type " + type);
		// Only 10000, 10001, 10004 and 10005 start a share. Any other type, including the default
		// 0 when the extra is missing, starts nothing, so no callback arrives and the activity
		// neither sets a result nor finishes.
		switch (type)
		{
			case 10000:
				ShareManager.getInstance().shareToWechat(this, text, "", thumbUrl, url, this);
				break;
			case 10001:
				ShareManager.getInstance().shareToMoments(this, text, "", thumbUrl, url, this);
				break;
			case 10004:
				ShareManager.getInstance().shareToQzone(this, text, "", thumbUrl, url, this);
				break;
			case 10005:
				ShareManager.getInstance().shareToWeibo(this, text, "", thumbUrl, url, this);
				break;
		}
	}


	@Override
	protected void initData()
	{

	}

	@Override
	protected void bindListeners()
	{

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
	public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap)
	{
		Logger.log(TAG, "onComplete: 分享成功");
		// Error and cancel both return the error code, so the caller cannot tell them apart.
		setResult(MaterialDetailActivity.SHARE_OR_UNLOCK_SUCCESS_RESULT_CODE);
		finish();
	}

	@Override
	public void onError(Platform platform, int i, Throwable throwable)
	{
		Logger.log(TAG, "onError: ");
		setResult(MaterialDetailActivity.SHARE_OR_UNLOCK_ERROR_RESULT_CODE);
		finish();
	}

	@Override
	public void onCancel(Platform platform, int i)
	{
		Logger.log(TAG, "onCancel: ");
		setResult(MaterialDetailActivity.SHARE_OR_UNLOCK_ERROR_RESULT_CODE);
		finish();
	}
}
