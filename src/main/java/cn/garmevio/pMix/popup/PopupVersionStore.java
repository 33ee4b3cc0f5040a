/*
 * Persists one long, the last popup version, through StorageManager under a fixed key, behind a
 * lazily created singleton.
 */
package cn.garmevio.pMix.popup;

import com.elnenor.frame.storage.StorageManager;

public class PopupVersionStore {
    private static PopupVersionStore instance;

    private final static String LAST_VERSION_KEY = "LAST_POPUP_VERSION";

    private PopupVersionStore() {

    }

    public static PopupVersionStore getInstance() {
        if (instance == null) {
            synchronized (PopupVersionStore.class) {
                if (instance == null) {
                    instance = new PopupVersionStore();
                }
            }
        }

        return instance;
    }

    public void setLastVersion(long version) {
        StorageManager.getInstance().putValue(LAST_VERSION_KEY, version);
    }

    public long getLastVersion() {
        // Returns 0 when nothing was stored; the cast expects the stored value to be a Long, as
        // setLastVersion writes.
        return (Long) StorageManager.getInstance().getValue(LAST_VERSION_KEY, 0L);
    }
}
