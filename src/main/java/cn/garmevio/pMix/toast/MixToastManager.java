/*
 * Keeps one toast on/off flag in StorageManager under the same string as TAG, read back as true
 * when nothing is stored.
 */
package cn.garmevio.pMix.toast;

import com.elnenor.frame.storage.StorageManager;

public class MixToastManager {

    private static final String TAG = "MixToastMain_1.7.5";

    private static MixToastManager instance;

    private MixToastManager() {

    }

    public static MixToastManager getInstance() {
        if (instance == null) {
            synchronized (MixToastManager.class) {
                if (instance == null) {
                    instance = new MixToastManager();
                }
            }
        }
        return instance;
    }

    public void setToastEnabled(boolean show) {
        // The key literal equals TAG, so both methods read and write the same entry.
        StorageManager.getInstance().putValue("MixToastMain_1.7.5", show);
    }

    public Boolean isToastEnabled() {
        // true is passed as the default, and the cast requires the stored value to be a Boolean.
        return (Boolean) StorageManager.getInstance().getValue("MixToastMain_1.7.5", true);
    }

}
