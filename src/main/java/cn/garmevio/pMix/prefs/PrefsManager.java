package cn.garmevio.pMix.prefs;

import com.elnenor.frame.storage.StorageManager;

import java.io.File;

/**
 * The app's own flags, kept through StorageManager; init of StorageManager must run first.
 */
public class PrefsManager {

    /** Where the bundled share images are copied to (under StorageManager's root folder). */
    public static final String SHARE_IMAGE_DIR = StorageManager.rootDir + File.separator + "Share";

    private static final String KEY_SLIDE_FIRST_REMIND = "slide_first_remind";
    private static final String KEY_SOCIAL_ICON_NEWS = "social_icon_news";

    private static PrefsManager instance;

    public static synchronized PrefsManager getInstance() {
        if (instance == null) {
            instance = new PrefsManager();
        }
        return instance;
    }

    /** True until the slide menu has been shown once. */
    public boolean isSlideFirstRemind() {
        return (Boolean) StorageManager.getInstance().getValue(KEY_SLIDE_FIRST_REMIND, true);
    }

    public void setSlideFirstRemind(boolean remind) {
        StorageManager.getInstance().putValue(KEY_SLIDE_FIRST_REMIND, remind);
    }

    /** True until the social entry on home has been opened. */
    public boolean isSocialIconNews() {
        return (Boolean) StorageManager.getInstance().getValue(KEY_SOCIAL_ICON_NEWS, true);
    }

    public void setSocialNewsIcon(boolean isNew) {
        StorageManager.getInstance().putValue(KEY_SOCIAL_ICON_NEWS, isNew);
    }
}
