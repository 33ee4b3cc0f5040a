package com.elnenor.missionhall.utils;

import android.text.TextUtils;

public class WithdrawAccountUtils {

    /**
     * The account as shown: a phone number keeps its first three and last four digits, an e-mail
     * its first three letters and its domain, others their first and last three characters.
     */
    public static String transformWithdrawAccount(String account) {
        if (TextUtils.isEmpty(account)) {
            return "";
        }
        int at = account.indexOf('@');
        if (at > 0) {
            return account.substring(0, Math.min(3, at)) + "***" + account.substring(at);
        }
        if (RegularUtils.isMobile(account)) {
            return account.substring(0, 3) + "****" + account.substring(7);
        }
        return account.length() <= 6 ? account : account.substring(0, 3) + "***" + account.substring(account.length() - 3);
    }
}
