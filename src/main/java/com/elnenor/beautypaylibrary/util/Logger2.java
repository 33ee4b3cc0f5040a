package com.elnenor.beautypaylibrary.util;

import android.util.Log;

/** Debug log of the pay library. */
public class Logger2 {
    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
