package cn.garmevio.pMix.account.util;

import android.content.Context;

/** Signs the user out and drops the kept account data. */
public class AccountCleaner {
    public static void clear(Context context) {
        AccountCallback.logoutAndClear(context);
    }
}
