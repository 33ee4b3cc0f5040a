/*
 * Describes the login page for the framework's site navigation and launches it. getActivityClass
 * maps it to LoginV2Activity. The callbacks close the page by forwarding an activity result
 * through PageNavigator: RESULT_CANCELED on back, and RESULT_OK after login or password reset. The
 * static openers pack type, open_link and login_v2_where extras into an Intent, register a site
 * class on it and start it for result with REQUEST_FF01; the calling Context must be an Activity.
 * mType, mLoginV2Type and mOpenLink are plain state behind getters and setters.
 */
package cn.garmevio.pMix.account.site.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import cn.garmevio.framework.EventCenter;
import cn.garmevio.framework2.BaseActivitySite;
import cn.garmevio.pMix.account.activity.LoginV2Activity;
import cn.garmevio.pMix.account.been.UsrInfoEntry;
import cn.garmevio.pMix.account.util.AccountManager;
import cn.garmevio.pMix.account.util.AppUtils;
import cn.garmevio.pMix.framework.PageNavigator;
import cn.garmevio.pMix.framework.RequestCodes;
import cn.garmevio.pMix.receiver2.UserManager;

import com.elnenor.frame.callback2.Validator;

public class LoginActivitySite extends AbsLoginActivitySite
{
	protected int mType;
	protected String mLoginV2Type;
	protected String mOpenLink = null; //保存跳转链接字符串

	@Override
	public Class<? extends Activity> getActivityClass() {
		return LoginV2Activity.class;
	}

	public String getOpenLink() {
		return mOpenLink;
	}

	@Override
	public void onBack(Activity page)
	{
		// Back sends no data, so the caller sees a cancelled result with a null Intent.
		PageNavigator.onActivityResultForward(page, Activity.RESULT_CANCELED, null);
	}

	@Override
	public void onLoginSuccess(Activity pageBase)
	{
		// User info is refreshed before the events fire and before the result is forwarded.
		AccountManager.refreshUserInfo(pageBase);
		Intent result = new Intent();
		result.putExtra("key_login_for_activity_success", true);
		result.putExtra("key_result_from_login_activty", true);

		EventCenter.sendEvent(32, new Object[] {});
		EventCenter.sendEvent(30, new Object[] {});
		// The pending status callback is used once: it is called, then cleared, so a later login
		// does not call it again.
		Validator callback = UserManager.getInstance().getStatusCallback();
		if (callback != null) {
			callback.isValid();
			UserManager.getInstance().setStatusCallback(null);
		}

		PageNavigator.onActivityResultForward(pageBase, Activity.RESULT_OK, result);
	}

	@Override
	public void onResetPwdSuccess(Activity page) {
		Intent result = new Intent();
		// Unlike onLoginSuccess, only this flag is set and only event 30 is sent.
		result.putExtra("key_result_from_login_activty", true);

		EventCenter.sendEvent(30, new Object[] {});
		PageNavigator.onActivityResultForward(page, Activity.RESULT_OK, result);

	}

	public static void openLoginActivity(Context context) {
		// This goes through openLoginV2Activity, so the Intent is registered with
		// LoginV2ActivitySite; openBindActivity does the same with type "bind".
		openLoginV2Activity(context,"login_v2",null,"login_v2_normal");
	}

	public static void openBindActivity(Context context) {
		openLoginV2Activity(context,"bind",null,"login_v2_normal");
	}

	/**
	 * Same steps as openLoginV2Activity, except that the Intent is registered with
	 * LoginActivitySite. A null context does nothing.
	 */
	public static void openLoginActivity(Context context,String type,String openLink,String loginfrom) {
		if(context != null) {
			Intent intent = new Intent();
			if( type != null && type.length() > 0){

			}else{
				// A null or empty type becomes "login_normal", so no blurred bitmap is made.
				type = "login_normal";
			}
			if(type.equals("login_v2")){
				// Only type "login_v2" captures the screen, blurs it with makeGlassBitmap and
				// stores the bitmap on the UsrInfoEntry for this context before the page starts.
				Bitmap bitmap = AppUtils.makeGlassBitmap(AppUtils.getScreenBitmap(context, 0x7F000000), 500);
				UsrInfoEntry.getInstance(context).setmGlassBmp(bitmap);
			}
			intent.putExtra("type",type);
			intent.putExtra("open_link",openLink);
			intent.putExtra("login_v2_where",loginfrom);
			BaseActivitySite.setClass(intent, context, LoginActivitySite.class);
			// The cast throws ClassCastException if context is not an Activity.
			Activity activity = (Activity)context;
			// The result comes back to this activity's onActivityResult with REQUEST_FF01.
			activity.startActivityForResult(intent, RequestCodes.REQUEST_FF01);
			// Passing 0 for both animations turns off the open transition.
			activity.overridePendingTransition(0,0);
		}
	}

	public static void openLoginV2Activity(Context context,String type,String openLink,String loginfrom) {
		if(context != null) {
			Intent intent = new Intent();
			if( type != null && type.length() > 0){

			}else{
				type = "login_normal";
			}
			if(type.equals("login_v2")){
				Bitmap bitmap = AppUtils.makeGlassBitmap(AppUtils.getScreenBitmap(context, 0x7F000000), 500);
				UsrInfoEntry.getInstance(context).setmGlassBmp(bitmap);
			}
			intent.putExtra("type",type);
			intent.putExtra("open_link",openLink);
			intent.putExtra("login_v2_where",loginfrom);
			BaseActivitySite.setClass(intent, context, LoginV2ActivitySite.class);
			Activity activity = (Activity)context;
			activity.startActivityForResult(intent, RequestCodes.REQUEST_FF01);
			activity.overridePendingTransition(0,0);
		}
	}

	public void setmType(int mType) {
		this.mType = mType;
	}

	public String getmLoginV2Type() {
		return mLoginV2Type;
	}

	public void setmLoginV2Type(String mLoginV2Type) {
		this.mLoginV2Type = mLoginV2Type;
	}

	public int getmType() {
		return mType;
	}

	public void setOpenLink(String mOpenLink) {
		this.mOpenLink = mOpenLink;
	}
}
