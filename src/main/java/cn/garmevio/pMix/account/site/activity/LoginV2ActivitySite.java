/*
 * Same login site as LoginActivitySite with every behaviour inherited; it only restates that the
 * page class is LoginV2Activity.
 */
package cn.garmevio.pMix.account.site.activity;

import android.app.Activity;

import cn.garmevio.pMix.account.activity.LoginV2Activity;

public class LoginV2ActivitySite extends LoginActivitySite
{
	@Override
	public Class<? extends Activity> getActivityClass() {
		return LoginV2Activity.class;
	}
}
