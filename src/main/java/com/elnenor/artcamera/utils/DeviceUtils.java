/*
 * Builds a device description from Build fields and encodes text as Base64.
 */
package com.elnenor.artcamera.utils;

import android.os.Build;
import android.util.Base64;

/** Device details sent with feedback. */
public class DeviceUtils {
    public String getDeviceInfo() {
        return Build.MANUFACTURER + " " + Build.MODEL + " " + Build.VERSION.RELEASE;
    }

    public static String encodeDeviceInfo(String info) {
        // Null or empty input gives an empty string.
        if (info == null || info.isEmpty()) return "";
        // Uses the platform's default charset; NO_WRAP keeps the result on one line.
        return Base64.encodeToString(info.getBytes(), Base64.NO_WRAP);
    }
}
