/*
 * Static logging wrappers that write to android.util.Log only while the public isDebug flag is
 * true; the one-argument forms use a fixed tag and the two-argument forms take the caller's tag.
 * The flag starts false, so nothing is logged until some caller sets it.
 */
package com.elnenor.missionhall.utils.common;

import android.util.Log;

/**
 * TAG管理类
 */

public class Logger {

    public static boolean isDebug;
    private static final String TAG = "way";

    /**
     * The private constructor throws, so the class is only used through its static methods.
     */
    private Logger() {
        /* cannot be instantiated */
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    public static void d(String message) {
        if (isDebug)
            Log.d(TAG, message);
    }

    public static void e(String message) {
        if (isDebug)
            Log.e(TAG, message);
    }

    public static void i(String message) {
        if (isDebug)
            Log.i(TAG, message);
    }

    public static void v(String message) {
        if (isDebug)
            Log.v(TAG, message);
    }

    public static void d(String tag, String message) {
        if (isDebug)
            Log.i(tag, message);
    }

    public static void e(String tag, String message) {
        if (isDebug)
            Log.i(tag, message);
    }

    public static void i(String tag, String message) {
        if (isDebug)
            Log.i(tag, message);
    }

    public static void v(String tag, String message) {
        if (isDebug)
            Log.i(tag, message);
    }
}
