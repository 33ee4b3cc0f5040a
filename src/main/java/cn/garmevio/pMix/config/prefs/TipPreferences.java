/*
 * Stores one boolean under a single key through StorageManager, read back with false as the
 * default when nothing has been saved.
 */
package cn.garmevio.pMix.config.prefs;

import com.elnenor.frame.storage.StorageManager;

/**
 * One-time tips already shown, kept in the app's preferences.
 */
public class TipPreferences {
    private static final String KEY_SETTING_TOAST = "tip_material_setting_toast_shown";
    private static final TipPreferences INSTANCE = new TipPreferences();

    public static TipPreferences getInstance() {
        return INSTANCE;
    }

    public boolean isSettingToastShown() {
        // The stored value is cast to Boolean and unboxed, so this key should only be written
        // through setSettingToastShown.
        return (Boolean) StorageManager.getInstance().getValue(KEY_SETTING_TOAST, false);
    }

    public void setSettingToastShown(boolean shown) {
        StorageManager.getInstance().putValue(KEY_SETTING_TOAST, shown);
    }
}
