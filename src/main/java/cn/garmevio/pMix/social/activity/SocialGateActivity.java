/*
 * Entry activity that turns its launching intent's action into one social step: open the social
 * center, log out, route a chat notification, or open the login screen. The share, applink,
 * strategy and camera actions reach the switch but trigger nothing there. The work starts from
 * restoreSites, which either restores the top page of an existing site stack or runs the action,
 * and SocialGateActivitySite supplies the navigation calls. finish drops the transition animation
 * for the logout and share actions.
 */
package cn.garmevio.pMix.social.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.FrameLayout;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework2.permission.PermissionHelper;
import cn.garmevio.pMix.CoreApplication;
import cn.garmevio.pMix.account.activity.LoginV2Activity;
import cn.garmevio.pMix.account.been.UsrInfoEntry;
import cn.garmevio.pMix.account.util.AccountHelper;
import cn.garmevio.pMix.account.util.ActivityUtil;
import cn.garmevio.pMix.account.util.LoginUtil;
import cn.garmevio.pMix.account.util.PermissionUtil;
import cn.garmevio.pMix.framework.BaseFwActivity;
import cn.garmevio.pMix.framework.PageNavigator;
import cn.garmevio.pMix.main.output.activity.MainActivity;
import cn.garmevio.pMix.social.SocialGateDataKey;
import cn.garmevio.pMix.social.site.SocialGateActivitySite;
import cn.garmevio.pMix.welcome.output.WelcomeActivity;

import com.elnenor.socialitylib.socialcenter.SocialCenterKeys;
import com.elnenor.socialitylib.util.DataCache;

import java.util.ArrayList;
import java.util.Locale;

public class SocialGateActivity extends BaseFwActivity<SocialGateActivitySite>
{

	private Handler handler = new Handler();
	private AccountHelper loginHelper;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState)
	{
		// The model name is upper-cased with the Chinese locale, and any model containing "MIX" is
		// locked to sensor portrait before super.onCreate runs.
		if (Build.MODEL.toUpperCase(Locale.CHINA).contains("MIX"))
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		}
		super.onCreate(savedInstanceState);


	}

	@Override
	protected void initSite(@Nullable Bundle savedInstanceState)
	{
		super.initSite(savedInstanceState);
		// A site is created only when the base class has not already set one.
		if (site == null)
		{
			site = new SocialGateActivitySite();
		}
	}

	@Override
	protected void restoreSites(Context context, Bundle savedInstanceState, boolean createViews)
	{
		super.restoreSites(context, savedInstanceState, createViews);
		if (createViews)
		{
			ArrayList<BaseSite> siteList = pageManager.getSiteStack();
			// When a recreated activity still has pages on its stack, the top page is restored
			// instead of running the action again, so a logout or login launch is not repeated.
			if (siteList != null && siteList.size() > 0)
			{
				pageManager.restoreTop(context, savedInstanceState);
			}
			else
			{
				String action = getIntentAction();
				handleAction(action);
			}
		}
		else
		{
			// Without view creation the action is always run, whatever the stack holds.
			String action = getIntentAction();
			handleAction(action);
		}

	}

	private void handleAction(@SocialGateDataKey.Action String action)
	{
		// getIntentAction never returns null, so this string switch cannot throw; an action not
		// listed here matches no case and nothing happens.
		switch (action)
		{
			case SocialGateDataKey.Action.ACTION_NONE:
			{
				SocialGateActivitySite.GotoSocialActivity(this);
				break;
			}
			case SocialGateDataKey.Action.ACTION_OPEN_LOGOUT:
			{
				// The logout runs only for a logged-in user; the notify flag defaults to false
				// when the extra is absent. Otherwise the caller just gets RESULT_CANCELED.
				if (LoginUtil.isLogin(this))
				{
					//退出登录
					Intent i = getIntent();
					boolean notify = i.getBooleanExtra(SocialCenterKeys.KEY_LOGOUT_NOTIFY, false);
					site.logout(this, notify);
				}
				else
				{
					site.onBack(this);
				}
				break;
			}
			case SocialGateDataKey.Action.ACTION_FROM_NOTICE_TO_OPEN_CHAT:
			{
				// The chat opens directly only if MainActivity is running; otherwise the request
				// is passed on to WelcomeActivity. In both cases the activity finishes afterward.
				boolean needJump = ActivityUtil.isActivityRunning(this, MainActivity.class.getCanonicalName());
				String chatFriendId = "";
				if (getIntent() != null)
				{
					// getStringExtra returns null when the extra is missing, so the chat id can be
					// null here, not just the empty default.
					chatFriendId = getIntent().getStringExtra(SocialCenterKeys.KEY_CHAT_ID);
				}
				if (needJump)
				{
					// With READ_PHONE_STATE already granted, the chat opens only for a logged-in
					// user. Without it, social is initialized and the permission is requested,
					// then the login check and chat launch run right away, apart from the
					// callback.
					if (PermissionHelper.hasPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}))
					{
						if (LoginUtil.isLogin(this))
						{
							SocialGateActivitySite.GotoSocialChatActivity(this, chatFriendId);
						}
					}
					else
					{
						CoreApplication.initSocial();
						PageNavigator.checkPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, new BaseFwActivity.PermissionCallback() {
							@Override
							public void onResult(@NonNull Activity activity, @NonNull String[] permissions, @NonNull int[] grantResults)
							{
								PermissionHelper.allGranted(permissions, grantResults, new String[]{Manifest.permission.READ_PHONE_STATE});
							}
						});
						if (LoginUtil.isLogin(this))
						{
							SocialGateActivitySite.GotoSocialChatActivity(this, chatFriendId);
						}
					}
				}
				else
				{
					// The chat id and the from-notice flag travel on the WelcomeActivity intent.
					Intent intent = new Intent(this , WelcomeActivity.class);
					intent.putExtra(SocialGateDataKey.KEY_FROM_SOCIAL_NOTICE , true);
					intent.putExtra(SocialCenterKeys.KEY_CHAT_ID , chatFriendId);
					startActivity(intent);
				}
				finish();
				break;
			}
			case SocialGateDataKey.Action.ACTION_OPEN_LOGIN:
			{
				// The launch happens only when the check with arguments 110 and 0 passes; the
				// activity finishes either way.
				if (PermissionUtil.getInstance().check(110, 0))
				{
					Intent i = getIntent();
					// The cached bitmap is handed to UsrInfoEntry before LoginV2Activity starts.
					Bitmap bmp = (Bitmap) DataCache.getInstance().getData();
					UsrInfoEntry.getInstance(this).setmGlassBmp(bmp);
					// The launching intent is reused and retargeted, so its extras reach
					// LoginV2Activity. setFlags replaces every earlier flag with
					// FLAG_ACTIVITY_FORWARD_RESULT, which passes that activity's result to this
					// one's caller.
					i.setClass(this, LoginV2Activity.class);
					i.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
					i.putExtra("type", "login_v2");
					i.putExtra("login_v2_where", "login_v2_normal");
					startActivity(i);
					overridePendingTransition(0, 0);
				}
				finish();
				break;
			}
			case SocialGateDataKey.Action.ACTION_OPEN_SHARE:
			case SocialGateDataKey.Action.ACTION_OPEN_APPLINK:
			case SocialGateDataKey.Action.ACTION_OPEN_STRATEGY:
			case SocialGateDataKey.Action.ACTION_OPEN_CAMERA:
			{
				break;
			}
		}
	}

	@SocialGateDataKey.Action
	public String getIntentAction()
	{
		// A null intent or null action maps to ACTION_NONE, so callers can use equals and switch
		// without a null check.
		return getIntent() != null && getIntent().getAction() != null ? getIntent().getAction() : SocialGateDataKey.Action.ACTION_NONE;
	}

	@Override
	public void addOverlayView(View view, FrameLayout.LayoutParams params)
	{
		if (view != null && params != null)
		{
			// A view that already has a parent is skipped, because ViewGroup.addView throws
			// IllegalStateException for it; null arguments are ignored.
			if (view.getParent() == null)
			{
				overlayContainer.addView(view, params);
			}
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
	}


	@Override
	public void finish()
	{
		super.finish();
		String action = getIntentAction();
		// After super.finish, the logout and share actions get no exit animation; every other
		// action keeps the default transition.
		if (action.equals(SocialGateDataKey.Action.ACTION_OPEN_LOGOUT) || action.equals(SocialGateDataKey.Action.ACTION_OPEN_SHARE))
		{
			overridePendingTransition(0, 0);
		}
	}

	@Override
	protected void onPageReady(@Nullable Bundle savedInstanceState)
	{

	}
}
