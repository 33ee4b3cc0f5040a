/*
 * Stores and reads single values in one private preferences file, choosing the typed accessor from
 * the runtime type of the value or the default. saveData writes Boolean, Integer, Long and Float
 * as themselves and anything else as its string form. getData must be given a default of the type
 * the value was saved with, or SharedPreferences throws ClassCastException.
 */
package com.elnenor.datingwalletlib.frame.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** One preferences file for the wallet; values keep the type of the default they are read with. */
public class SharePreferenceUtil {
    private static final String FILE = "datingwallet";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static void saveData(Context context, String key, Object value) {
        SharedPreferences.Editor e = prefs(context).edit();
        // A null value falls to the last branch and is saved as the text "null".
        if (value instanceof Boolean) e.putBoolean(key, (Boolean) value);
        else if (value instanceof Integer) e.putInt(key, (Integer) value);
        else if (value instanceof Long) e.putLong(key, (Long) value);
        else if (value instanceof Float) e.putFloat(key, (Float) value);
        else e.putString(key, String.valueOf(value));
        // apply writes to disk in the background, so the call returns before the write finishes.
        e.apply();
    }

    public static Object getData(Context context, String key, Object def) {
        SharedPreferences p = prefs(context);
        if (def instanceof Boolean) return p.getBoolean(key, (Boolean) def);
        if (def instanceof Integer) return p.getInt(key, (Integer) def);
        if (def instanceof Long) return p.getLong(key, (Long) def);
        if (def instanceof Float) return p.getFloat(key, (Float) def);
        // A null default gives null for a missing key; Double and other types land here and come
        // back as strings.
        return p.getString(key, def == null ? null : String.valueOf(def));
    }
}
