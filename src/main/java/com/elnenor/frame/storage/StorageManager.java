/*
 * Lazily created singleton for app storage. init opens a private SharedPreferences file named
 * after the app label, then sets and creates static directory paths under external storage. The
 * overloads without a SharedPreferences argument use that file, so init must run before them. The
 * overloads with one work on any file.
 */
package com.elnenor.frame.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.elnenor.frame.util.FileUtils;
import com.elnenor.frame.util.PrefsUtils;

import java.io.File;

public class StorageManager {
    /**
     * 存放磁盘缓存
     */
    public static String cacheDir;
    /**
     * 存放文件
     */
    public static String fileDir;
    /**
     * 存放下载的数据
     */
    public static String downloadDir;
    /**
     * 存放内容资源
     */
    public static String contentDir;
    /**
     * 存放临时文件
     */
    public static String tempDir;
    /**
     * 存放异常信息
     */
    public static String crashDir;
    /**
     * 根目录
     */
    public static String rootDir;

    public static StorageManager instance;

    private SharedPreferences preferences;

    private StorageManager() {

    }

    /**
     * Creates the instance on the first call, checking again inside the class lock.
     */
    public static StorageManager getInstance() {
        if (null == instance) {
            synchronized (StorageManager.class) {
                if (null == instance) {
                    instance = new StorageManager();
                }
            }
        }
        return instance;
    }

    private void initDirs(Context context) {
        // For package a.b, the root is <external storage>/Android/data/a.b/Files, and each of the
        // six subfolders sits directly under it.
        rootDir = Environment.getExternalStorageDirectory().getAbsolutePath()
                + File.separator + "Android"
                + File.separator + "data"
                + File.separator + context.getPackageName()
                + File.separator + "Files";
        cacheDir = rootDir + File.separator + "Cache";
        fileDir = rootDir + File.separator + "File";
        crashDir = rootDir + File.separator + "Crash";
        downloadDir = rootDir + File.separator + "Download";
        contentDir = rootDir + File.separator + "Content";
        tempDir = rootDir + File.separator + "Temp";
        FileUtils.createDirs(rootDir);
        FileUtils.createDirs(cacheDir);
        FileUtils.createDirs(fileDir);
        FileUtils.createDirs(crashDir);
        FileUtils.createDirs(downloadDir);
        FileUtils.createDirs(contentDir);
        FileUtils.createDirs(tempDir);
    }

    public void init(Context context) {
        CharSequence appName = context.getApplicationInfo().loadLabel(context.getPackageManager());
        // An app labelled "Notes" gets the file "Notes_preference".
        preferences = context.getSharedPreferences(appName.toString() + "_preference", Context.MODE_PRIVATE);
        initDirs(context);
    }

    public Object getValue(String key, Object defaultValue) {
        return PrefsUtils.getPreference(preferences, key, defaultValue);
    }

    public Object getValue(SharedPreferences preferences, String key, Object defaultValue) {
        return PrefsUtils.getPreference(preferences, key, defaultValue);
    }

    public void putValue(String key, Object value) {
        PrefsUtils.putPreference(preferences, key, value);
    }

    public void putValue(SharedPreferences preferences, String key, Object value) {
        PrefsUtils.putPreference(preferences, key, value);
    }

    /** Empties the cache and temp folders; the preferences stay. */
    public void clearStorage(Context context) {
        // The paths are set only by initDirs, so this covers a call made before init and also
        // creates the folders.
        if (cacheDir == null) initDirs(context);
        FileUtils.clearDir(cacheDir, false);
        FileUtils.clearDir(tempDir, false);
    }

    /** Keeps the debug flag that the debug dialog sets, next to the debug mode. */
    public static void setDebugFlag(Context context, boolean debug) {
        // Writes under "debug_flag" in the file opened by init.
        getInstance().putValue("debug_flag", debug);
    }
}
