package com.elnenor.frame.util;

import android.util.Log;

/**
 * The frame's log helper: each call writes one line to logcat under the caller's tag.
 */
public class LogUtils {

    /** Debug and info lines are written only while this is set; warnings and errors always. */
    public static boolean isDebug;

    private LogUtils() {
    }

    public static void log(String tag, Object msg) {
        if (isDebug) Log.d(tag, String.valueOf(msg));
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
        if (isDebug) Log.i(tag, String.valueOf(msg));
    }

    public static void info(String tag, Object msg) {
        i(tag, msg);
    }

    public static void warn(String tag, Object msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void logWarning(String tag, Object msg) {
        warn(tag, msg);
    }

    public static void e(String tag, Object msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void error(String tag, Object msg) {
        e(tag, msg);
    }

    public static void logError(String tag, Object msg) {
        e(tag, msg);
    }
}
