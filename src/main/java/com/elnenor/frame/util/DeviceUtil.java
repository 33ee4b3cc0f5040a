package com.elnenor.frame.util;

import android.content.Context;
import android.os.Build;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Device id and app version as the older request builders ask for them.
 */
public class DeviceUtil {

    public static String getDeviceId() {
        return Build.SERIAL == null || Build.UNKNOWN.equals(Build.SERIAL) ? "" : Build.SERIAL;
    }

    public static String encode(String text) {
        try {
            return text == null ? "" : URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }

    public static String getAppVersion(Context context) {
        return PackageUtils.getVersionName(context);
    }
}
