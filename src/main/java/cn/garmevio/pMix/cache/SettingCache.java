/*
 * Stores boolean flags through StorageManager and exposes the material download directory under
 * the storage root. It keeps two kinds of flag: a play-lock flag per caller-supplied key, and a
 * single setting flag. Each read returns false when nothing was stored. Access goes through one
 * lazily created instance.
 */
package cn.garmevio.pMix.cache;

import com.elnenor.frame.storage.StorageManager;

import java.io.File;

public class SettingCache {
    /**
     * Built once when the class loads, from StorageManager.rootDir plus Download and Material;
     * DownloadAssist appends a file name straight onto it.
     */
    public static String MATERIAL_DIR = StorageManager.rootDir + File.separator + "Download" + File.separator + "Material";
    private static final String PLAY_LOCK_KEY = "MCPlayLock";//不允许播放的标识 key
    private static final String SETTING_KEY = "MCSetting";//设置标识 key

    private static SettingCache instance;

    private SettingCache() {
    }

    /**
     * Creates the instance on the first call; every later call returns that same object.
     */
    public static SettingCache getInstance() {
        if (instance == null) {
            synchronized (SettingCache.class) {
                if (instance == null) {
                    instance = new SettingCache();
                }
            }
        }
        return instance;
    }

    public void setPlayLocked(String key, boolean value) {
        // Each key gets its own entry because the key is appended to the prefix, so key "7" is
        // stored under "MCPlayLock7".
        StorageManager.getInstance().putValue(PLAY_LOCK_KEY + key, value);
    }

    public Boolean isPlayLocked(String key) {
        // True once the play was unlocked by share; a key that was never set reads as false.
        return (Boolean) StorageManager.getInstance().getValue(PLAY_LOCK_KEY + key, false);
    }

    public void setSetting(boolean isRotate) {
        StorageManager.getInstance().putValue(SETTING_KEY, isRotate);
    }

    public Boolean getSetting() {
        return (Boolean) StorageManager.getInstance().getValue(SETTING_KEY, false);
    }
}
