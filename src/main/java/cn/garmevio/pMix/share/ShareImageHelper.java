/*
 * Copies two bundled drawables into the share image directory as files, so that share calls can
 * point at them by path. getInstance lazily creates one shared helper. prepareShareImages runs
 * both writes in turn on the application's single-thread executor and, once both return, posts an
 * optional callback to the main handler. Files already on disk are left as they are, so repeated
 * preparation costs only two existence checks.
 */
package cn.garmevio.pMix.share;

import android.graphics.Bitmap;

import androidx.annotation.DrawableRes;

import cn.garmevio.imagecore.Utils;
import cn.garmevio.pMix.CoreApplication;
import cn.garmevio.pMix.R;
import cn.garmevio.pMix.prefs.PrefsManager;

import com.elnenor.frame.util.BitmapChecker;

import java.io.File;

public class ShareImageHelper {
    /**
     * ShareUtils joins these file names with the share directory to build the paths it shares, so
     * a rename here changes both places.
     */
    public static final String SHARE_ICON_FILE = "shareIcon170.png";
    public static final String SHARE_LONG_FILE = "shareLong170.jpg";
    private static ShareImageHelper instance;
    /**
     * Checks instance once without locking, then again inside the class lock, so two racing first
     * callers still create only one helper.
     */
    public static ShareImageHelper getInstance() {
        if (instance == null) {
            synchronized (ShareImageHelper.class) {
                if (instance == null) {
                    instance = new ShareImageHelper();
                }
            }
        }
        return instance;
    }
    public void prepareShareImages() {
        prepareShareImages(null);
    }
    public void prepareShareImages(final Runnable callback) {
        // Both writes run on the shared single-thread executor, so they stay off the calling
        // thread and run in order with other tasks queued there.
        CoreApplication.getInstance().singleThreadExecutor.execute(() -> {
            saveShareImage(PrefsManager.SHARE_IMAGE_DIR, R.drawable.share_icon, SHARE_ICON_FILE);
            saveShareImage(PrefsManager.SHARE_IMAGE_DIR, R.drawable.share_long, SHARE_LONG_FILE);
            if (callback != null) {
                // Posted only after both saves return, so the callback can assume both files were
                // attempted.
                CoreApplication.getInstance().mainHandler.post(callback);
            }
        });
    }
    private void saveShareImage(String dirName, @DrawableRes int drawableRes, String fileName) {
        File file = new File(dirName + File.separator + fileName);
        // Skips decoding and saving when the file exists, so an old image stays until its file is
        // removed.
        if (file.exists()) return;

        Bitmap bitmap = Utils.DecodeFinalImage(false, CoreApplication.getInstance(),
                drawableRes, -1);
        BitmapChecker.saveBitmap(bitmap, dirName, fileName, 30);
    }
}
