/*
 * Static wrapper around android.util.Log that forwards info, debug, error and verbose messages
 * only while isDebug is true; the one-argument forms use the fixed tag in TAG, and the
 * two-argument forms take the caller's own tag.
 */
package com.elnenor.datingwalletlib.frame.utils.print_log;

import android.util.Log;

/**
 * 预留的日志打印  目前只是做了一个简单的日志
 */
public class Logger {
    private static final String TAG = "way";
    /**
     * Starts false, so every call is silently dropped until some caller sets it to true; it is
     * public and shared by all callers.
     */
    public static boolean isDebug = false;

    /**
     * Throwing here keeps the class a pure static holder, even if the constructor is reached by
     * reflection.
     */
    private Logger() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }
    //info等级 默认前缀打印
    public static void i(String message) {
        if (isDebug) {
            Log.i(TAG, message);
        }
    }
    //debug等级 默认前缀打印
    public static void d(String message) {
        if (isDebug) {
            Log.d(TAG, message);
        }
    }
    //error等级 默认前缀打印
    public static void e(String message) {
        if (isDebug) {
            Log.e(TAG, message);
        }
    }
    //verbose等级 默认前缀打印
    public static void v(String message) {
        if (isDebug) {
            Log.v(TAG, message);
        }
    }

    //info等级 自定义前缀打印
    public static void i(String tag, String msg) {
        if (isDebug) {
            Log.i(tag, msg);
        }
    }
    //debug等级 自定义前缀打印
    public static void d(String tag, String msg) {
        if (isDebug)
            Log.d(tag, msg);
    }
    //error等级 自定义前缀打印
    public static void e(String tag, String msg) {
        if (isDebug)
            Log.e(tag, msg);
    }
    //verbose等级 自定义前缀打印
    public static void v(String tag, String msg) {
        if (isDebug)
            Log.v(tag, msg);
    }


}
