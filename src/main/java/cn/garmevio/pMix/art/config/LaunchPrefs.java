/*
 * Keeps launch-screen settings as key-value pairs in StorageManager: the third-open parameters and
 * flag, whether the guide still needs showing, and an ad switch. Each setter writes one key and
 * the matching getter reads it back with a fixed default, so nothing needs to be set before
 * reading.
 */
package cn.garmevio.pMix.art.config;

import com.elnenor.frame.storage.StorageManager;

/**
 * Description: 开机页配置
 */
public class LaunchPrefs {
    private static final String KEY_THIRD_OPEN_PARAMS = "third_open_params";
    private static final String KEY_OPEN_BY_THIRD = "is_open_by_third";
    private static final String KEY_GUIDE_SHOWN = "is_show_guide_1.7.5";
    private static final String KEY_OPEN_WANGMAI_AD = "open_wangmai_ad";

    private static LaunchPrefs instance;

    private LaunchPrefs() {
    }

    public static LaunchPrefs getInstance() {
        if (instance == null) {
            synchronized (LaunchPrefs.class) {
                if (instance == null) {
                    instance = new LaunchPrefs();
                }
            }
        }
        return instance;
    }

    public void setThirdOpenParams(String params) {
        StorageManager.getInstance().putValue(KEY_THIRD_OPEN_PARAMS, params);
    }

    public void setOpenByThird(boolean isByThird) {
        StorageManager.getInstance().putValue(KEY_OPEN_BY_THIRD, isByThird);
    }

    public void setShowGuide(boolean flag) {
        StorageManager.getInstance().putValue(KEY_GUIDE_SHOWN, flag);
    }

    public String getThirdOpenParams() {
        // Returns an empty string when no parameters were stored.
        return (String) StorageManager.getInstance().getValue(KEY_THIRD_OPEN_PARAMS, "");
    }

    public void setOpenWangmaiAd(boolean flag) {
        StorageManager.getInstance().putValue(KEY_OPEN_WANGMAI_AD, flag);
    }

    public boolean isOpenByThird() {
        // False until setOpenByThird(true) has been stored.
        return (boolean) StorageManager.getInstance().getValue(KEY_OPEN_BY_THIRD, false);
    }

    public Boolean isShowGuide() {
        // Defaults to true, so the guide counts as not yet shown until setShowGuide(false) is
        // stored; unlike the other getters it returns a boxed Boolean.
        return (Boolean) StorageManager.getInstance().getValue(KEY_GUIDE_SHOWN, true);
    }

    public boolean isOpenWangmaiAd(){
        // The ad switch is off unless its setter has stored true.
        return (boolean) StorageManager.getInstance().getValue(KEY_OPEN_WANGMAI_AD, false);
    }
}
