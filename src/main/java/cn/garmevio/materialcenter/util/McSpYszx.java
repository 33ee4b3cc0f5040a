/*
 * Reads and writes strings in the app-private preferences file "material_center". Lists of strings
 * are stored under one key as JSON array text built by Gson, and are parsed back from the same
 * key.
 */
package cn.garmevio.materialcenter.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * The material centre's shared preferences; a list is kept as JSON.
 */
public class McSpYszx {

    private static final String SP_NAME = "material_center";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static String get(Context context, String key, String defValue) {
        return sp(context).getString(key, defValue);
    }

    public static void put(Context context, String key, String value) {
        // apply() returns at once and writes to disk in the background, but later reads in this
        // process already see the new value.
        sp(context).edit().putString(key, value).apply();
    }

    public static List<String> getListString(Context context, String key) {
        // A missing key falls back to "[]", which parses to an empty list; malformed stored text
        // makes Gson throw.
        List<String> list = new Gson().fromJson(get(context, key, "[]"), new TypeToken<List<String>>() {
        }.getType());
        // Gson yields null for stored empty or JSON null text, so callers still get an empty,
        // modifiable list.
        return list == null ? new ArrayList<String>() : list;
    }

    public static void putListString(Context context, String key, List<String> list) {
        put(context, key, new Gson().toJson(list));
    }
}
