/*
 * Stand-in for the monitor SDK's settings (its internals are not in the tree): key/value strings
 * in SharedPreferences (app key, channel, user, push ids).
 */
package com.lorvatec.monitor.d;

import android.content.Context;
import android.content.SharedPreferences;

public class Config {
    private static SharedPreferences prefs;
    public static boolean debug;

    public static synchronized void init(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("lorvatec_monitor", Context.MODE_PRIVATE);
    }

    public static void setDebug(boolean on) {
        debug = on;
    }

    public static String get(String key) {
        return prefs == null ? null : prefs.getString(key, null);
    }

    public static void put(String key, String value) {
        if (prefs != null) prefs.edit().putString(key, value).commit();
    }

    public static void remove(String key) {
        if (prefs != null) prefs.edit().remove(key).commit();
    }
}
