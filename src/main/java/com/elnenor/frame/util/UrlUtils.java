package com.elnenor.frame.util;

import android.webkit.URLUtil;

/**
 * URL checks: a web URL, and a web URL of an APK.
 */
public class UrlUtils {

    public static boolean isUrl(String url) {
        return url != null && (URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url));
    }

    public static boolean isValidUrl(String url) {
        return isUrl(url);
    }

    public static boolean isApkUrl(String url) {
        return isUrl(url) && url.toLowerCase().endsWith(".apk");
    }
}
