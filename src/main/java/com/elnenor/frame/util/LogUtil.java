package com.elnenor.frame.util;

/**
 * Short-named log calls of the older screens; they write through {@link LogUtils}.
 */
public class LogUtil {

    public static void d(String tag, Object msg) {
        LogUtils.d(tag, msg);
    }

    public static void e(String tag, Object msg) {
        LogUtils.e(tag, msg);
    }

    public static void log(String tag, Object msg) {
        LogUtils.log(tag, msg);
    }

    public static void log(Object msg) {
        LogUtils.log("LogUtil", msg);
    }
}
