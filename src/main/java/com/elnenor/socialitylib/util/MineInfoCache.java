/*
 * Stores two objects, the profile and the level info, with Java serialization in app-private files
 * whose names include the current user id, so each signed-in user reads only their own files.
 * Reads and writes swallow every error: a failed write gives no notice, and a missing or
 * unreadable file loads as null.
 */
package com.elnenor.socialitylib.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/** The last profile (and level info) of the signed-in user, kept in a private file between visits. */
public class MineInfoCache {
    /**
     * The name comes from PreferenceUtil.getUserId at call time. clear therefore removes only the
     * files of the id stored when it runs, so call it before the login is cleared.
     */
    private static File file(Context c, String name) { return new File(c.getFilesDir(), "sociality_" + name + "_" + PreferenceUtil.getUserId(c)); }

    private static void write(Context c, String name, Object o) {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(c, name)))) {
            out.writeObject((Serializable) o);
        } catch (Exception ignored) {
        }
    }

    private static Object read(Context c, String name) {
        File f = file(c, name);
        if (!f.exists()) return null;
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(f))) {
            return in.readObject();
        } catch (Exception e) {
            return null;
        }
    }

    public static void save(Context c, Object mineInfo) { write(c, "mine", mineInfo); }

    public static Object load(Context c) { return read(c, "mine"); }

    public static void saveLevelInfo(Context c, Object levelInfo) { write(c, "level", levelInfo); }

    public static Object getLevelInfo(Context c) { return read(c, "level"); }

    public static void clear(Context c) {
        file(c, "mine").delete();
        file(c, "level").delete();
    }
}
