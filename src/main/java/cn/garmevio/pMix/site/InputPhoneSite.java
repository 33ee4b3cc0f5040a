/*
 * Drives the phone-number input page inside the login activity. createPage stores the host
 * context, and the other methods use it to open the flagged area-code picker, the password login,
 * the user agreement page or the optional password step, or to report the outcome. createPage must
 * come first, since every method uses mContext.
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
import cn.garmevio.pMix.account.page.InputPhonePage;
import cn.garmevio.pMix.account.site.activity.LoginActivitySite;
import cn.garmevio.pMix.account.util.ToastUtil;
import cn.garmevio.pMix.framework.PageNavigator;
import cn.garmevio.pMix.webviewPage.site.CommonWebViewSite;

import java.util.HashMap;

/**
 * 输入手机号
 */

public class InputPhoneSite extends BaseSite
{
    private Context mContext;
    /**
     * Public and static so that MobileVerificationSite shows the same agreement page; it is passed
     * under the "key_show_url" key.
     */
    public static String userAgreementUrl = "https://www.photoapp.example/art_camera/wap/user_agreement.php";

    public InputPhoneSite()
    {
        super(130);
    }

    private LoginActivitySite getLoginSite()
    {
        // The cast assumes the host is a LoginV2Activity; any other context throws
        // ClassCastException here.
        return ((LoginV2Activity)mContext).getActivitySite();
    }

    @Override
    public IPage createPage(Context context)
    {
        mContext = context;
        return new InputPhonePage(context, this);
    }

    public void handleSlideBarLogin(){
        LoginActivitySite site = getLoginSite();
        // The empty check comes first so that a null type never reaches equals; event 36 goes out
        // only for the "login_v2_slide_bar" type.
        if ((!TextUtils.isEmpty(site.getmLoginV2Type())) && site.getmLoginV2Type().equals("login_v2_slide_bar")){
            EventCenter.sendEvent(36);
        }
    }
    /**
     * 关闭输入手机号页面
     */
    public void finishPage(){
        PageNavigator.finishCurrentPage(mContext,null,Activity.RESULT_CANCELED);
    }

    public void onLoginSucceeded()
    {
        // Outside a LoginV2Activity, both the success handling and the toast are skipped.
        if (mContext instanceof LoginV2Activity)
        {
           LoginActivitySite site = ((LoginV2Activity)mContext).getActivitySite();
           site.onLoginSuccess((Activity)mContext);
           ToastUtil.show(mContext,mContext.getString(R.string.login_success));
        }
    }

    public void openCountryAreaCodeSite(){
        // Opens the flagged picker with request code 1, while the login and set-password pages use
        // 0.
        PageNavigator.startPageForResult(mContext,ChooseCountryAreaCodeFlaggedSite.class,null,1);
    }

    public void openLoginSite(){
        PageNavigator.startPageForResult(mContext,LoginPage2Site.class,null,0);
    }

    public void openUserAgreement(){
        HashMap<String , Object> parms = new HashMap<>();
        parms.put("key_show_url", userAgreementUrl);
        PageNavigator.startPageForResult(mContext,CommonWebViewSite.class,parms,1);
    }

    public void openSetPasswordSite(){
        PageNavigator.startPageForResult(mContext,SetPasswordOptionalSite.class,null,0);
    }
}
