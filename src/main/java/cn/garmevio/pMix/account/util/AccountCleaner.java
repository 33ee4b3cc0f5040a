package cn.garmevio.pMix.account.util;

import android.content.Context;

import cn.garmevio.pMix.receiver2.UserManager;

/** Signs the user out: the account state, then the kept account data. */
public class AccountCleaner {
    public static void clear(Context context) {
        UserManager.getInstance().logout();
        AccountCallback.logoutAndClear(context);
    }
}
