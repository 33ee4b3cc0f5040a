/*
 * Ties SocialShareActivity to this site; onBack sends RESULT_CANCELED with no data to the caller
 * through PageNavigator.
 */
package cn.garmevio.pMix.social.site;

import android.app.Activity;
import android.content.Context;

import cn.garmevio.framework2.BaseActivitySite;
import cn.garmevio.pMix.framework.PageNavigator;
import cn.garmevio.pMix.social.activity.SocialShareActivity;

public class SocialShareActivitySite extends BaseActivitySite
{
	@Override
	public Class<? extends Activity> getActivityClass()
	{
		return SocialShareActivity.class;
	}

	public void onBack(Context context)
	{
		PageNavigator.onActivityResultForward(context, Activity.RESULT_CANCELED, null);
	}
}
