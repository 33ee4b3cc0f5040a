package cn.garmevio.pMix.account.site.activity;

import android.app.Activity;

import cn.garmevio.framework2.BaseActivitySite;

/** The activity site of a login flow: what its pages do on back, on login and after a password reset. */
public abstract class AbsLoginActivitySite extends BaseActivitySite {
    public abstract void onBack(Activity page);

    public abstract void onLoginSuccess(Activity page);

    public abstract void onResetPwdSuccess(Activity page);
}
