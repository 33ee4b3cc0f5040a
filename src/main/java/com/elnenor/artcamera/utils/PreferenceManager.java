/*
 * A shared singleton keeps one context and one file name that every caller uses. with() stores the
 * application context and resets the file to "spData", so open() or setFile() must come after
 * with() in each chain. Each getter and setter opens that file anew, and every write uses apply().
 */
package com.elnenor.artcamera.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

/** Chained access to the older copy's preferences; the file is "spData" unless one is opened. */
public class PreferenceManager {
    private static final PreferenceManager instance = new PreferenceManager();
    private Context context;
    private String file = "spData";

    public static PreferenceManager getInstance() {
        return instance;
    }

    public PreferenceManager with(Context context) {
        // Keeps the application context, so no screen is held.
        this.context = context.getApplicationContext();
        // Undoes any file opened earlier by another caller.
        this.file = "spData";
        return this;
    }

    public PreferenceManager open(String file) {
        this.file = file;
        return this;
    }

    public PreferenceManager setFile(String file) {
        return open(file);
    }

    /**
     * Before any with() call the context is null, so every read or write would throw a
     * NullPointerException.
     */
    private SharedPreferences prefs() {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    /**
     * Boolean, Integer and Long keep their types; any other value, Float included, is stored as
     * its toString() text, and null stores a null string, which removes the key.
     */
    public void put(String key, Object value) {
        SharedPreferences.Editor editor = prefs().edit();
        if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
        else if (value instanceof Integer) editor.putInt(key, (Integer) value);
        else if (value instanceof Long) editor.putLong(key, (Long) value);
        else editor.putString(key, value == null ? null : value.toString());
        editor.apply();
    }

    public void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public void putStringSet(String key, Set<String> value) {
        prefs().edit().putStringSet(key, value).apply();
    }

    /**
     * An absent key reads as false.
     */
    public boolean getBoolean(String key) {
        return prefs().getBoolean(key, false);
    }

    public String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public Set<String> getStringSet(String key, Set<String> defValue) {
        return prefs().getStringSet(key, defValue);
    }
}
