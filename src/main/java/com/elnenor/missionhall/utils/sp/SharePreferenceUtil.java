/*
 * Saves and reads single values in one private SharedPreferences file. Both methods pick the typed
 * editor or getter by the runtime type of their argument. A value comes back as the type it was
 * stored with only when getData is given a default of that same type.
 */
package com.elnenor.missionhall.utils.sp;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The mission hall's SharedPreferences: values are kept and read by the type of the value or of
 * the default given.
 */
public class SharePreferenceUtil {
    private static final String FILE_NAME = "missionhall_sp";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void saveData(Context context, String key, Object data) {
        SharedPreferences.Editor editor = sp(context).edit();
        // The checks run in order: Integer, Boolean, Float, Long. Any other type, such as a Double
        // 1.5, is stored as its String.valueOf text "1.5", and null goes to putString as null,
        // which SharedPreferences treats as removing the key.
        if (data instanceof Integer) editor.putInt(key, (Integer) data);
        else if (data instanceof Boolean) editor.putBoolean(key, (Boolean) data);
        else if (data instanceof Float) editor.putFloat(key, (Float) data);
        else if (data instanceof Long) editor.putLong(key, (Long) data);
        else editor.putString(key, data == null ? null : String.valueOf(data));
        // apply updates the in-memory values at once and writes to disk in the background, without
        // reporting success.
        editor.apply();
    }

    public static Object getData(Context context, String key, Object defValue) {
        SharedPreferences sp = sp(context);
        if (defValue instanceof Integer) return sp.getInt(key, (Integer) defValue);
        if (defValue instanceof Boolean) return sp.getBoolean(key, (Boolean) defValue);
        if (defValue instanceof Float) return sp.getFloat(key, (Float) defValue);
        if (defValue instanceof Long) return sp.getLong(key, (Long) defValue);
        // Any other default is cast to String, so a Double default throws ClassCastException, and
        // a null default yields null for a missing key.
        return sp.getString(key, (String) defValue);
    }
}
