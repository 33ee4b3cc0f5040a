/*
 * Drives the password setting page opened from mobile verification; createPage stores the host
 * context that the other two methods need. finishPage closes with RESULT_CANCELED. onPasswordSet
 * instead returns RESULT_OK to the opener, along with the user id, a bind flag and the next page
 * type.
 */
package cn.garmevio.pMix.site;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;
import cn.garmevio.pMix.R;
import cn.garmevio.pMix.account.activity.LoginV2Activity;
import cn.garmevio.pMix.account.page.PasswordSettingPage;
import cn.garmevio.pMix.account.site.activity.LoginActivitySite;
import cn.garmevio.pMix.account.site.activity.LoginV2ActivitySite;
import cn.garmevio.pMix.account.util.AccountManager;
import cn.garmevio.pMix.framework.PageNavigator;

public class PasswordSettingSite extends BaseSite
{
    private Context mContext;

    public PasswordSettingSite()
    {
        super(141);
    }

    @Override
    public IPage createPage(Context context)
    {
        this.mContext = context;
        return new PasswordSettingPage(context, this);
    }

    /**
     * 关闭密码设置页面
     */
    public void finishPage(){
        PageNavigator.finishCurrentPage(mContext,null,Activity.RESULT_CANCELED);
    }

    public void onPasswordSet() {

        // In any host other than a LoginV2Activity, no result is forwarded.
        if(mContext instanceof LoginV2Activity)
        {
            // The activity site must be a LoginV2ActivitySite, because getmType is read from it
            // for the result; any other site type throws ClassCastException.
            LoginActivitySite site = ((LoginV2ActivitySite)(((LoginV2Activity)mContext).getActivitySite()));
            Intent intent = new Intent();
            // The result carries what the opener (the wallet) reads: the user, the bind and the
            // page to open next.
            intent.putExtra("userId", AccountManager.getSessionValue(mContext, "user_id"));
            // bind_phone is set to true on every call that reaches this point.
            intent.putExtra("bind_phone", true);
            intent.putExtra("bind_phone_page", site.getmType());
            // The transition override comes after the result so the right-to-left animation
            // applies to this change.
            PageNavigator.onActivityResultForward(mContext,Activity.RESULT_OK,intent);
            ((Activity)mContext).overridePendingTransition(R.anim.anim_in_right,R.anim.anim_out_left);
        }
    }
}
