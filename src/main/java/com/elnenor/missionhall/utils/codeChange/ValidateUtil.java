package com.elnenor.missionhall.utils.codeChange;

import java.util.regex.Pattern;

/**
 * Checks of the withdrawal amount as it is typed.
 */
public class ValidateUtil {
    private static final Pattern MONEY = Pattern.compile("^(0|[1-9]\\d*)(\\.\\d{0,2})?$");
    private static final Pattern ACCOUNT = Pattern.compile("^[\\w.@+-]+$");

    /** Digits with at most two decimals, no leading zero: "12.5" yes, "012" and "1.234" no. */
    public static boolean isMoney(String s) {
        return s != null && MONEY.matcher(s).matches();
    }

    public static boolean isAccount(String s) {
        return s != null && ACCOUNT.matcher(s).matches();
    }
}
