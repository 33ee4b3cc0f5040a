package com.elnenor.frame.util;

import android.os.Build;

/**
 * Device and animation facts the debug dialog shows.
 */
public class AppInfo {

    public static String getDeviceInfo() {
        return "Device: " + Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE
                + " (SDK " + Build.VERSION.SDK_INT + ")";
    }

    /** Whether the device runs the fuller animations: its total memory in MB and the choice. */
    public static String getAnimInfo() {
        long mb = SystemUtils.getTotalMemory();
        return (mb >= 2048) + " (" + mb + "MB)";
    }
}
