package com.elnenor.artcamera.utils.upData;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/** Keeps serializable objects in files of the app's cache folder. */
public class CacheManager {
    private final File dir;

    public CacheManager(Context context) {
        dir = context.getCacheDir();
    }

    public boolean save(String name, Serializable object) {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(dir, name)))) {
            out.writeObject(object);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** The stored object, or null when there is none or it can't be read. */
    public Object load(String name) {
        File file = new File(dir, name);
        if (!file.exists()) return null;
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (Exception e) {
            return null;
        }
    }
}
