/*
 * Blank text such as "  " counts as empty; isUrl forwards to UrlUtils.
 */
package com.elnenor.frame.util;

/**
 * String checks.
 */
public class StringUtils {

    public static boolean isNotEmpty(String text) {
        return text != null && text.trim().length() > 0;
    }

    public static boolean isUrl(String text) {
        return UrlUtils.isUrl(text);
    }
}
