package frame.util;

import android.util.Log;

/**
 * Told after the editor writes a picture file; keeps the path of the last one saved (null when
 * a save failed before any succeeded).
 */
public class SavedImageNotifier {
    private static String lastSavedPath;

    public static void onImageSaved(String path) {
        lastSavedPath = path;
        Log.d("SavedImageNotifier", "onImageSaved: " + path);
    }
}
