/*
 * Drives the set-password page in the login activity; createPage stores the host context that
 * every other method uses, so it must come first. Completion hands login success to the activity's
 * site. isPasswordRequired answers true here and false in the optional subclass, and
 * LoginPage2Site opens this required form.
 */
package cn.garmevio.pMix.site;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.EventCenter;
import cn.garmevio.framework.IPage;
import cn.garmevio.pMix.account.activity.LoginV2Activity;
import cn.garmevio.pMix.account.page.SetPasswordPage;
import cn.garmevio.pMix.account.site.activity.LoginActivitySite;
import cn.garmevio.pMix.account.util.AccountManager;
import cn.garmevio.pMix.framework.PageNavigator;

public class SetPasswordSite extends BaseSite
{
    private Context mContext;

    public SetPasswordSite()
    {
        super(131);
    }

    private LoginActivitySite getLoginSite(){
        return ((LoginV2Activity)mContext).getActivitySite();
    }

    @Override
    public IPage createPage(Context context)
    {
        mContext = context;
        return new SetPasswordPage(context, this);
    }

    public void handleSlideBarLogin(){
        LoginActivitySite site = getLoginSite();
        // A null or empty type skips equals; only "login_v2_slide_bar" sends event 36.
        if ((!TextUtils.isEmpty(site.getmLoginV2Type())) && site.getmLoginV2Type().equals("login_v2_slide_bar")){
            EventCenter.sendEvent(36);
        }
    }

    /**
     * 关闭设置密码页面
     */
    public void finishPage(){
        PageNavigator.finishCurrentPage(mContext,null,Activity.RESULT_CANCELED);
    }

    /**
     * Does the same as onLoginSucceeded; no separate return step happens here.
     */
    public void onLoginSucceededAndReturn(){
        onLoginSucceeded();
    }

    public void onLoginSucceeded()
    {
        // For any host other than a LoginV2Activity, nothing happens.
        if(mContext instanceof LoginV2Activity)
        {
                ((LoginV2Activity)mContext).getActivitySite().onLoginSuccess((Activity) mContext);
        }
    }

    public void clearUserData(){
        AccountManager.openUserActivity(mContext);
    }

    /**
     * 默认必填密码
     */
    public boolean isPasswordRequired(){
        return true;
    }
}
