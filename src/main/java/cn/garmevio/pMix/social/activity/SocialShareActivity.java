/*
 * Activity that performs one share from a ShareInfo passed in the launching intent and forwards
 * the outcome to its caller. On creation, or on a restore with an empty page stack,
 * handleShareIntent pulls the ShareInfo and startShare hands it to a lazily built ShareHelper. The
 * helper's callback sends RESULT_OK for code 0 and RESULT_CANCELED for any other code. Missing or
 * wrongly typed extras send RESULT_CANCELED through the site. For channels 2 and 5, shareCount
 * makes onResume send RESULT_OK as well.
 */
package cn.garmevio.pMix.social.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.pMix.framework.BaseFwActivity;
import cn.garmevio.pMix.framework.PageNavigator;
import cn.garmevio.pMix.social.ShareHelper;
import cn.garmevio.pMix.social.SocialGateDataKey;
import cn.garmevio.pMix.social.site.SocialShareActivitySite;

import com.elnenor.socialitylib.bean.levelinfo.ShareInfo;
import com.elnenor.socialitylib.socialcenter.SocialCenterKeys;

import java.util.ArrayList;

public class SocialShareActivity extends BaseFwActivity<SocialShareActivitySite>
{
	protected ShareHelper shareHelper;
	/**
	 * Counts resumes after a channel 2 or 5 share starts: 0 means none started, 1 means started,
	 * and 2 means returned at least once.
	 */
	private int shareCount = 0;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initSite(@Nullable Bundle savedInstanceState)
	{
		super.initSite(savedInstanceState);
		if (site == null)
		{
			site = new SocialShareActivitySite();
		}
	}

	@Override
	protected void restoreSites(Context context, Bundle savedInstanceState, boolean createViews)
	{
		if (createViews)
		{
			ArrayList<BaseSite> siteList = pageManager.getSiteStack();
			if (siteList != null && siteList.size() > 0)
			{
				pageManager.restoreTop(context, savedInstanceState);
			}
			else
			{
				handleShareIntent();
			}
		}
		else
		{
			handleShareIntent();
		}

	}

	protected void handleShareIntent()
	{
		ShareInfo shareInfo;
		// The extra must exist and hold a ShareInfo; instanceof is false for null, so a null value
		// also leads to onBack.
		if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey(SocialCenterKeys.KEY_SHARE_INFO))
		{
			Object o = getIntent().getExtras().get(SocialCenterKeys.KEY_SHARE_INFO);
			if (o != null && o instanceof ShareInfo)
			{
				shareInfo = (ShareInfo) o;
				startShare(shareInfo);
			}
			else
			{
				site.onBack(this);
			}
		}
		else
		{
			site.onBack(this);
		}
	}

	public String getIntentAction()
	{
		return getIntent() != null && getIntent().getAction() != null ? getIntent().getAction() : "";
	}

	private void startShare(ShareInfo shareInfo)
	{
		if (shareInfo == null)
		{
			site.onBack(this);
			return;
		}

		// The helper is built once and kept so that onActivityResult can pass later results to it.
		if (shareHelper == null)
		{
			shareHelper = new ShareHelper(this);
		}

		if (shareInfo.share_channel == 2 || shareInfo.share_channel == 5)
		{
			shareCount++;
		}

		// type is not used; only code decides the forwarded result.
		shareHelper.share(this, shareInfo, (type, code) -> onShareResult(type, code));
	}

	private void onShareResult(int type, int code)
	{
		PageNavigator.onActivityResultForward(this, code == 0 ? Activity.RESULT_OK : Activity.RESULT_CANCELED, null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Results reach the helper before super, and only after a share has created it.
		if (shareHelper != null)
		{
			shareHelper.onActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void finish()
	{
		super.finish();
		String action = getIntentAction();
		if (action.equals(SocialGateDataKey.Action.ACTION_OPEN_LOGOUT) || action.equals(SocialGateDataKey.Action.ACTION_OPEN_SHARE))
		{
			overridePendingTransition(0, 0);
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Worked trace for channel 2: startShare sets the count to 1, the first onResume raises it
		// to 2, and the next onResume sends RESULT_OK. The count stays at 2, so each later resume
		// sends RESULT_OK again.
		switch (shareCount){
			case 1: {
				shareCount++;
				break;
			}
			case 2:{
				PageNavigator.onActivityResultForward(this, Activity.RESULT_OK, null);
			}
		}
	}
}
