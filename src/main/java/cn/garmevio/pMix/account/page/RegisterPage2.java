/*
 * Adds nothing to LoginV2BasePage beyond passing context and site to its constructor.
 */
package cn.garmevio.pMix.account.page;

import android.content.Context;

import cn.garmevio.framework.BaseSite;

public class RegisterPage2 extends LoginV2BasePage {
    public RegisterPage2(Context context, BaseSite site) {
        super(context, site);
    }

}
