/*
 * Decodes the file as an image, falling back to the video frame at time 0, and shrinks the result
 * to fit the box while keeping its aspect ratio.
 */
package com.elnenor.socialitylib.mediautil;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;

/** A thumbnail of an image file, or of a video's first frame, scaled to fit the given size. */
public class ThumbnailLoader {
    public static Bitmap decodeBitmap(Context context, String path, int width, int height) {
        Bitmap b = BitmapFactory.decodeFile(path);
        if (b == null) {
            MediaMetadataRetriever r = new MediaMetadataRetriever();
            try {
                r.setDataSource(path);
                b = r.getFrameAtTime(0);
            } catch (Exception ignored) {
            } finally {
                try { r.release(); } catch (Exception ignored) { }
            }
        }
        if (b == null) return null;
        // Capped at 1 so small images are never enlarged; e.g. 1920x1080 into 480x480 gives
        // min(0.25, 0.44) = 0.25, so 480x270.
        float s = Math.min(1f, Math.min(width / (float) b.getWidth(), height / (float) b.getHeight()));
        return s >= 1f ? b : Bitmap.createScaledBitmap(b, Math.max(1, (int) (b.getWidth() * s)), Math.max(1, (int) (b.getHeight() * s)), true);
    }
}
