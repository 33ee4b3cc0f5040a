/*
 * Stand-in for the analytics SDK's preference store (its internals are not in the tree): one
 * SharedPreferences file, values kept as the type they are put with.
 */
package com.jalsavan.analytics.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsUtil {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("jalsavan_analytics", Context.MODE_PRIVATE);
    }

    /** The stored value, or def when the key is not stored. */
    public static Object get(Context context, String key, Object def) {
        Object value = prefs(context).getAll().get(key);
        return value != null ? value : def;
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
        else if (value instanceof Long) editor.putLong(key, (Long) value);
        else if (value instanceof Integer) editor.putInt(key, (Integer) value);
        else editor.putString(key, String.valueOf(value));
        editor.commit();
    }

    public static void putValue(Context context, String key, Object value) {
        put(context, key, value);
    }
}
