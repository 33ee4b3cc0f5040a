/*
 * Matches input against fixed patterns; each check returns false for null or empty text before the
 * pattern runs.
 */
package com.elnenor.missionhall.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * Checks of what the user types as an Alipay account (phone number or e-mail) and real name.
 */
public class RegularUtils {
    /**
     * Eleven digits, a 1 then a digit from 3 to 9: 13812345678 passes, 12812345678 fails.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    /**
     * Two to twenty characters, each from the common CJK range or the middle dot.
     */
    private static final Pattern CJK = Pattern.compile("^[\\u4e00-\\u9fa5·]{2,20}$");
    /**
     * Words of Latin letters split by single spaces: "Li Ming" passes, while "Li  Ming" and " Li"
     * fail.
     */
    private static final Pattern ENGLISH = Pattern.compile("^[A-Za-z]+( [A-Za-z]+)*$");

    public static boolean isMobile(String s) {
        return !TextUtils.isEmpty(s) && MOBILE.matcher(s).matches();
    }

    public static boolean isEmailValid(String s) {
        return !TextUtils.isEmpty(s) && EMAIL.matcher(s).matches();
    }

    public static boolean isCJKOnly(String s) {
        return !TextUtils.isEmpty(s) && CJK.matcher(s).matches();
    }

    public static boolean isEnglishOnly(String s) {
        return !TextUtils.isEmpty(s) && ENGLISH.matcher(s).matches();
    }
}
