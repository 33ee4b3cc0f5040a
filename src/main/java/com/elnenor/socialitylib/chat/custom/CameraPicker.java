/*
 * Builds a camera intent that points the camera app at a new file through a FileProvider URI, then
 * starts it for a result. It returns the file's path right away, so the caller must keep that path
 * for when the result arrives.
 */
package com.elnenor.socialitylib.chat.custom;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.elnenor.socialitylib.configure.AppConfig;

import java.io.File;

/** Opens the system camera for a photo or a video, saved to a new file under the media folder; gives that file's path. */
public class CameraPicker {
    public static String takePhoto(Activity activity, int requestCode) {
        return open(activity, new Intent(MediaStore.ACTION_IMAGE_CAPTURE), ".jpg", requestCode);
    }

    public static String recordVideo(Activity activity, int requestCode, int maxSeconds) {
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // The limit is in seconds.
        intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, maxSeconds);
        return open(activity, intent, ".mp4", requestCode);
    }

    private static String open(Activity activity, Intent intent, String extension, int requestCode) {
        // The name comes from the current millisecond time, so each call gets a new file.
        File file = new File(AppConfig.MEDIA_DIR, "camera_" + System.currentTimeMillis() + extension);
        file.getParentFile().mkdirs();
        // getUriForFile runs before the try, so if it throws, the exception reaches the caller
        // instead of becoming null.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, "cn.garmevio.pMix.fileprovider1", file));
        // Lets the camera app write to the content URI.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (RuntimeException e) {
            // Null when no app can handle the intent.
            return null;
        }
        return file.getAbsolutePath();
    }
}
