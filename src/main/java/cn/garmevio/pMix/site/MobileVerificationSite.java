/*
 * Drives the mobile verification page. createPage keeps the context, and the other methods use it
 * to open the unflagged area-code picker, the user agreement or the password setting step, each
 * with request code 1, or to forward a cancelled result. createPage must be called first.
 */
package cn.garmevio.pMix.site;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;
import cn.garmevio.pMix.account.page.MobileVerificationPage;
import cn.garmevio.pMix.framework.PageNavigator;
import cn.garmevio.pMix.webviewPage.site.CommonWebViewSite;

import java.util.HashMap;

public class MobileVerificationSite extends BaseSite
{
    private Context mContext;

    public MobileVerificationSite()
    {
        super(140);
    }

    @Override
    public IPage createPage(Context context)
    {
        this.mContext = context;
        return new MobileVerificationPage(context, this);
    }

    public void finishWithResult() {

        Intent intent = new Intent();
        // The forwarded result is always RESULT_CANCELED with an Intent that carries no extras,
        // whatever the page did.
        PageNavigator.onActivityResultForward(mContext,Activity.RESULT_CANCELED,intent);
    }

    public void openCountryAreaCodeSite(){
        PageNavigator.startPageForResult(mContext,ChooseCountryAreaCodeSite.class,null,1);
    }

    public void openUserAgreement(){
        HashMap<String , Object> parms = new HashMap<>();
        parms.put("key_show_url", InputPhoneSite.userAgreementUrl);
        PageNavigator.startPageForResult(mContext,CommonWebViewSite.class,parms,1);
    }

    /**
     * The caller's parms pass through unchanged to PasswordSettingSite.
     */
    public void openPasswordSettingSite(HashMap<String , Object> parms){
        PageNavigator.startPageForResult(mContext,PasswordSettingSite.class,parms,1);
    }
}
