/*
 * Holds the intent extra key and the set of action strings that SocialGateActivity reads from its
 * launching intent's action to choose what to do. Action is a StringDef, so lint limits values
 * annotated with it to the listed constants.
 */
package cn.garmevio.pMix.social;

import android.support.annotation.StringDef;

public class SocialGateDataKey
{
	/**
	 * Extra key for a boolean set to true when a chat notice is routed to WelcomeActivity instead
	 * of opening the chat directly.
	 */
	public static final String KEY_FROM_SOCIAL_NOTICE = "key_from_social_notice";
	@StringDef({
			Action.ACTION_NONE,
			Action.ACTION_OPEN_STRATEGY,
			Action.ACTION_OPEN_APPLINK,
			Action.ACTION_OPEN_LOGOUT,
			Action.ACTION_OPEN_CAMERA,
			Action.ACTION_OPEN_SHARE,
			Action.ACTION_FROM_NOTICE_TO_OPEN_CHAT,
			Action.ACTION_OPEN_LOGIN
	})
	public @interface Action
	{
		// Fallback value returned by getIntentAction when the intent has no action; it opens the
		// social center.
		String ACTION_NONE = "";
		String ACTION_OPEN_STRATEGY = "cn.garmevio.pMix.sociality.action.strategy";
		String ACTION_OPEN_APPLINK = "cn.garmevio.pMix.sociality.action.applink";
		String ACTION_OPEN_LOGOUT = "cn.garmevio.pMix.sociality.action.logout";
		String ACTION_OPEN_CAMERA = "cn.garmevio.pMix.sociality.action.camera";
		String ACTION_OPEN_SHARE = "cn.garmevio.pMix.sociality.action.share";
		String ACTION_OPEN_LOGIN = "cn.garmevio.pMix.sociality.action.applogin";
		String ACTION_FROM_NOTICE_TO_OPEN_CHAT = "cn.garmevio.pMix.sociality.action.open_social_page";
	}

	public SocialGateDataKey()
	{
	}
}
