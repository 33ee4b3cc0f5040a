/*
 * Checks strings against fixed patterns: Latin letters and spaces, CJK characters with the middle
 * dot, mainland mobile numbers, email addresses and 18-character ID numbers; null always gives
 * false.
 */
package com.elnenor.datingwalletlib.frame.utils;

import java.util.regex.Pattern;

public class RegularUtils {
    public static boolean isEnglishOnly(String s) {
        return s != null && Pattern.matches("^[A-Za-z ]+$", s);
    }

    public static boolean isCJKOnly(String s) {
        return s != null && Pattern.matches("^[\\u4e00-\\u9fa5·]+$", s);
    }

    public static boolean isMobile(String s) {
        return s != null && Pattern.matches("^1[3-9]\\d{9}$", s);
    }

    public static boolean isEmailValid(String s) {
        return s != null && Pattern.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$", s);
    }

    /** 18 characters, the last a digit or X, with the ISO 7064 check digit of mainland ID cards. */
    public static boolean isLegalIdCard(String s) {
        // Only the first 17 characters are weighted; the 18th is compared with the check
        // character.
        if (s == null || !Pattern.matches("^\\d{17}[\\dXx]$", s)) {
            return false;
        }
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (s.charAt(i) - '0') * w[i];
        }
        // The weighted sum modulo 11 picks the expected check character, so a remainder of 2
        // requires X; a lowercase x is accepted too.
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(s.charAt(17));
    }
}
