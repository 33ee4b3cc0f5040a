/*
 * Navigation helpers for SocialGateActivity. onBack sends RESULT_CANCELED to the caller, and
 * logout clears the account, tells SocialManager, posts event 30, sends the cancel result and
 * posts event 35 only when notify is set. Each static launcher builds a key-value payload with the
 * context, login info and token, runs CoreApplication.initSocial and SocialManager.prepare, and
 * dispatches a SocialCenterEvent. The code is 3001 without a chat id and 3002 with one.
 */
package cn.garmevio.pMix.social.site;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import cn.garmevio.framework.EventCenter;
import cn.garmevio.framework2.BaseActivitySite;
import cn.garmevio.pMix.CoreApplication;
import cn.garmevio.pMix.account.util.AccountCleaner;
import cn.garmevio.pMix.account.util.LoginUtil;
import cn.garmevio.pMix.framework.PageNavigator;
import cn.garmevio.pMix.social.SocialManager;
import cn.garmevio.pMix.social.activity.SocialGateActivity;

import com.elnenor.socialitylib.socialcenter.SocialCenterEvent;
import com.elnenor.socialitylib.socialcenter.SocialCenterKeys;
import com.elnenor.socialitylib.socialcenter.SocialCenterManager;

import java.util.HashMap;

public class SocialGateActivitySite extends BaseActivitySite
{
	@Override
	public Class<? extends Activity> getActivityClass()
	{
		return SocialGateActivity.class;
	}

	public void onBack(Context context)
	{
		PageNavigator.onActivityResultForward(context, Activity.RESULT_CANCELED, null);
	}

	public void logout(Context context, boolean notify)
	{
		// Account data is cleared before SocialManager and the event listeners hear of the logout,
		// and the cancel result is sent before the optional event 35.
		AccountCleaner.clear(context);
		SocialManager.getInstance().onLogout();
		EventCenter.sendEvent(30);
		onBack(context);
		if (notify)
		{
			EventCenter.sendEvent(35);
		}
	}

	/**
	 * 拉起社区
	 *
	 * @param chatId 为空打开社区，否则直接打开与人聊天的页面
	 */
	public static void OpenSocialGate2(@NonNull Context context, String chatId)
	{
		// TextUtils.isEmpty treats both null and "" as no chat id.
		if (TextUtils.isEmpty(chatId))
		{
			GotoSocialActivity(context);
		}
		else
		{
			GotoSpecificSocialActivity(context, chatId);
		}
	}

	public static void GotoSocialActivity(@NonNull Context context)
	{
		HashMap<String, Object> jsonObject = new HashMap<>();
		try
		{
			// Login info and token are added only when getLoginInfo returns non-null, and the
			// array needs at least two entries. A Throwable is printed and dispatch still goes
			// ahead; if getLoginInfo itself throws, the payload is empty because the context is
			// not yet added.
			String[] apInfo = LoginUtil.getLoginInfo(context);
			String tocken = LoginUtil.getToken(context, "");
			jsonObject.put(SocialCenterKeys.KEY_CONTEXT, context);
			if (apInfo != null)
			{
				jsonObject.put(SocialCenterKeys.KEY_LOGIN_INFO_FIRST, apInfo[0]);
				jsonObject.put(SocialCenterKeys.KEY_LOGIN_INFO_SECOND, apInfo[1]);
				jsonObject.put(SocialCenterKeys.KEY_TOKEN, tocken);
			}
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}

		// Social is initialized and the manager prepared before each dispatch, so a caller needs
		// no setup first.
		CoreApplication.initSocial();
		SocialManager.getInstance().prepare();
		SocialCenterEvent socialEvent = new SocialCenterEvent(jsonObject, 3001);
		SocialCenterManager.getInstance().dispatch(socialEvent);
	}


	public static void GotoSpecificSocialActivity(@NonNull Context context, String friendId)
	{
		HashMap<String, Object> jsonObject = new HashMap<>();
		try
		{
			String[] apInfo = LoginUtil.getLoginInfo(context);
			String tocken = LoginUtil.getToken(context, "");
			jsonObject.put(SocialCenterKeys.KEY_CONTEXT, context);
			// The chat id is added even when null, before the login lookup can fail.
			jsonObject.put(SocialCenterKeys.KEY_CHAT_ID, friendId);
			if (apInfo != null)
			{
				jsonObject.put(SocialCenterKeys.KEY_LOGIN_INFO_FIRST, apInfo[0]);
				jsonObject.put(SocialCenterKeys.KEY_LOGIN_INFO_SECOND, apInfo[1]);
				jsonObject.put(SocialCenterKeys.KEY_TOKEN, tocken);
			}
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}

		CoreApplication.initSocial();
		SocialManager.getInstance().prepare();
		SocialCenterEvent socialEvent = new SocialCenterEvent(jsonObject, 3002);
		SocialCenterManager.getInstance().dispatch(socialEvent);
	}


	/**
	 * The payload and event code 3002 are the same as in GotoSpecificSocialActivity, and a HashMap
	 * ignores insertion order, so the two give the same event.
	 */
	public static void GotoSocialChatActivity(@NonNull Context context , String friendId)
	{
		HashMap<String, Object> jsonObject = new HashMap<>();
		try
		{
			String[] apInfo = LoginUtil.getLoginInfo(context);
			String tocken = LoginUtil.getToken(context, "");
			jsonObject.put(SocialCenterKeys.KEY_CHAT_ID, friendId);
			jsonObject.put(SocialCenterKeys.KEY_CONTEXT, context);
			if (apInfo != null)
			{
				jsonObject.put(SocialCenterKeys.KEY_LOGIN_INFO_FIRST, apInfo[0]);
				jsonObject.put(SocialCenterKeys.KEY_LOGIN_INFO_SECOND, apInfo[1]);
				jsonObject.put(SocialCenterKeys.KEY_TOKEN, tocken);
			}
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}

		CoreApplication.initSocial();
		SocialManager.getInstance().prepare();
		SocialCenterEvent socialEvent = new SocialCenterEvent(jsonObject, 3002);
		SocialCenterManager.getInstance().dispatch(socialEvent);
	}


	/**
	 * Deprecated and empty; calling it does nothing.
	 */
	@Deprecated
	public void onBackToHome(Context context)
	{
	}
}
