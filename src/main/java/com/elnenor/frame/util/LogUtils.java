package com.elnenor.frame.util;

import android.util.Log;

/**
 * The frame's log helper: each call writes one line to logcat under the caller's tag.
 */
public class LogUtils {

    public static boolean enabled = true;

    private LogUtils() {
    }

    public static void log(String tag, Object msg) {
        if (enabled) Log.d(tag, String.valueOf(msg));
    }

    public static void d(String tag, Object msg) {
        log(tag, msg);
    }

    public static void debug(String tag, Object msg) {
        log(tag, msg);
    }

    public static void print(String tag, Object msg) {
        log(tag, msg);
    }

    public static void i(String tag, Object msg) {
        if (enabled) Log.i(tag, String.valueOf(msg));
    }

    public static void info(String tag, Object msg) {
        i(tag, msg);
    }

    public static void warn(String tag, Object msg) {
        if (enabled) Log.w(tag, String.valueOf(msg));
    }

    public static void logWarning(String tag, Object msg) {
        warn(tag, msg);
    }

    public static void e(String tag, Object msg) {
        if (enabled) Log.e(tag, String.valueOf(msg));
    }

    public static void error(String tag, Object msg) {
        e(tag, msg);
    }

    public static void logError(String tag, Object msg) {
        e(tag, msg);
    }
}
