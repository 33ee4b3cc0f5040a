/*
 * Drives the phone-and-password login page within the login activity; createPage stores the host
 * context that the other methods use, so it must run first. After a login it hands success to the
 * activity's site and shows a toast. From the page it can open the required-password step or close
 * with RESULT_CANCELED.
 */
package cn.garmevio.pMix.site;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.EventCenter;
import cn.garmevio.framework.IPage;
import cn.garmevio.pMix.R;
import cn.garmevio.pMix.account.activity.LoginV2Activity;
import cn.garmevio.pMix.account.page.LoginPage2;
import cn.garmevio.pMix.account.site.activity.LoginActivitySite;
import cn.garmevio.pMix.account.util.ToastUtil;
import cn.garmevio.pMix.framework.PageNavigator;

/**
 * 登录输入phone+password页面
 */

public class LoginPage2Site extends BaseSite
{
    private Context mContext;
    public LoginPage2Site()
    {
        super(107);
    }

    private LoginActivitySite getLoginSite(){
        return ((LoginV2Activity)mContext).getActivitySite();
    }

    @Override
    public IPage createPage(Context context)
    {
        mContext = context;
        return new LoginPage2(context, this);
    }

    public void handleSlideBarLogin(){
        LoginActivitySite site = getLoginSite();
        // A null or empty login type skips the event; only "login_v2_slide_bar" sends event 36.
        if ((!TextUtils.isEmpty(site.getmLoginV2Type())) && site.getmLoginV2Type().equals("login_v2_slide_bar")){
            EventCenter.sendEvent(36);
        }
    }

    /**
     * 关闭登录页面
     */
    public void finishPage(){
        PageNavigator.finishCurrentPage(mContext,null,Activity.RESULT_CANCELED);
    }

    public void onLoginSucceeded() {

        // This check keeps other hosts from being cast, and for them nothing happens.
        if(mContext instanceof LoginV2Activity)
        {
            ((LoginV2Activity)mContext).getActivitySite().onLoginSuccess((Activity) mContext);
            ToastUtil.show(mContext,mContext.getString(R.string.login_success));
        }
    }

    public void openSetPasswordSite(){
        PageNavigator.startPageForResult(mContext,SetPasswordSite.class,null,1);
    }

}
