/*
 * Masks an account string, choosing an email form, a long-number form or a short form by its
 * shape.
 */
package com.elnenor.datingwalletlib.frame.utils;

/** Masks an account for display: 13812345678 gives 138****5678, a@b.com gives a***@b.com. */
public class WithdrawAccountUtils {
    public static String transformWithdrawAccount(String account) {
        // Null and strings under three characters come back unmasked.
        if (account == null || account.length() < 3) return account;
        int at = account.indexOf('@');
        if (at > 0) return account.charAt(0) + "***" + account.substring(at);
        if (account.length() >= 11) return account.substring(0, 3) + "****" + account.substring(account.length() - 4);
        // Short non-email accounts keep only the ends: 12345 gives 1***5.
        return account.charAt(0) + "***" + account.charAt(account.length() - 1);
    }
}
