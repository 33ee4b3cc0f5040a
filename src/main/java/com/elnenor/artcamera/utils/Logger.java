/*
 * Sends debug and info messages to the Android log only while a global switch is on.
 */
package com.elnenor.artcamera.utils;

import android.util.Log;

/**
 * Debug log of the app; silent while logEnabled is false.
 */
public class Logger {

    /**
     * Public and mutable, so any code can turn logging on or off at run time.
     */
    public static boolean logEnabled = true;

    /**
     * Uses the fixed tag "Logger".
     */
    public static void log(String msg) {
        d("Logger", msg);
    }

    public static void log(String tag, String msg) {
        d(tag, msg);
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void d(String tag, String msg) {
        if (logEnabled) {
            Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (logEnabled) {
            Log.i(tag, msg);
        }
    }
}
