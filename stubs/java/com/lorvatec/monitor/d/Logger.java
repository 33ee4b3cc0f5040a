/*
 * Stand-in for the monitor SDK's logger (its internals are not in the tree).
 */
package com.lorvatec.monitor.d;

import android.util.Log;

public class Logger {
    public static void print(String tag, String msg) {
        Log.d(tag, msg);
    }
}
