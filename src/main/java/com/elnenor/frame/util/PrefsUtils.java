/*
 * Picks the typed SharedPreferences getter or setter from the runtime class of the default or the
 * value; anything not boolean, int, long or float is stored and read as its string form.
 */
package com.elnenor.frame.util;

import android.content.SharedPreferences;

/**
 * Reads and writes a preference of the default value's type.
 */
public class PrefsUtils {

    public static Object getPreference(SharedPreferences prefs, String key, Object defaultValue) {
        if (defaultValue instanceof Boolean) return prefs.getBoolean(key, (Boolean) defaultValue);
        if (defaultValue instanceof Integer) return prefs.getInt(key, (Integer) defaultValue);
        if (defaultValue instanceof Long) return prefs.getLong(key, (Long) defaultValue);
        if (defaultValue instanceof Float) return prefs.getFloat(key, (Float) defaultValue);
        // A Double default such as 1.5 falls through to a string read with default "1.5"; a null
        // default reads with null.
        return prefs.getString(key, defaultValue == null ? null : String.valueOf(defaultValue));
    }

    public static void putPreference(SharedPreferences prefs, String key, Object value) {
        SharedPreferences.Editor editor = prefs.edit();
        if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
        else if (value instanceof Integer) editor.putInt(key, (Integer) value);
        else if (value instanceof Long) editor.putLong(key, (Long) value);
        else if (value instanceof Float) editor.putFloat(key, (Float) value);
        else editor.putString(key, value == null ? null : String.valueOf(value));
        // apply updates the in-memory preferences at once and writes to disk in the background.
        editor.apply();
    }
}
