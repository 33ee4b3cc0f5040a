/*
 * Stores values in one private preferences file. put and get keep ints, booleans, longs and
 * strings. save and read keep a Serializable object as a Base64 string of its Java-serialized
 * bytes. Both pairs share one key space, so a key written by save reads back through get as that
 * Base64 text.
 */
package com.elnenor.socialitylib.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/** Small values by key (string, int, boolean, long), and whole serializable objects. */
public class SharedPrefs {
    private static SharedPreferences sp(Context c) { return c.getSharedPreferences("sociality_shared", Context.MODE_PRIVATE); }

    public static void put(Context c, String key, Object value) {
        SharedPreferences.Editor e = sp(c).edit();
        // The stored type follows the value's runtime class. Any other value, such as 1.5f, is
        // stored as its toString text, and null is stored as a null string, which removes the key.
        if (value instanceof Integer) e.putInt(key, (Integer) value);
        else if (value instanceof Boolean) e.putBoolean(key, (Boolean) value);
        else if (value instanceof Long) e.putLong(key, (Long) value);
        else e.putString(key, value == null ? null : value.toString());
        // apply updates the in-memory values at once and writes to disk in the background.
        e.apply();
    }

    public static Object get(Context c, String key, Object def) {
        // The type is chosen from the default, so it must match what put stored: reading an int
        // key with a String default throws ClassCastException.
        if (def instanceof Integer) return sp(c).getInt(key, (Integer) def);
        if (def instanceof Boolean) return sp(c).getBoolean(key, (Boolean) def);
        if (def instanceof Long) return sp(c).getLong(key, (Long) def);
        return sp(c).getString(key, def == null ? null : def.toString());
    }

    public static void save(Context c, Object value, String key) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject((Serializable) value);
            out.flush();
            sp(c).edit().putString(key, android.util.Base64.encodeToString(bytes.toByteArray(), android.util.Base64.NO_WRAP)).apply();
        } catch (Exception e) {
            // Also reached when value is not Serializable, through the failed cast.
            throw new IllegalArgumentException("Could not save value for key " + key, e);
        }
    }

    public static Object read(Context c, String key) {
        String s = sp(c).getString(key, null);
        if (s == null) return null;
        try {
            return new ObjectInputStream(new ByteArrayInputStream(android.util.Base64.decode(s, android.util.Base64.NO_WRAP))).readObject();
        } catch (Exception e) {
            // Unreadable data or an unknown class reads as null, the same as a missing key.
            return null;
        }
    }
}
