package cn.garmevio.pMix;

import android.util.Log;

/**
 * The legacy pages' log: out writes a debug line, outEro an error line.
 */
public class PLog {

    private static final String TAG = "PLog";

    public static void out(Object msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void out(String tag, Object msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void outEro(Object msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void outEro(String tag, Object msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
