/*
 * Extracts video frames on one background thread and delivers them to ImageViews on the main
 * thread, keeping up to 60 results in an LRU cache keyed by the time string. init must be called
 * before loadThumbnail; it releases the previous video's executor, retriever and cache and opens
 * the new path. Each view is tagged with its requested time, so a late frame is set only if the
 * view still asks for that time.
 */
package com.elnenor.socialitylib.ui.widget.cutvideoview;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Loads the frames of one video, by time in milliseconds, into image views of the trim strip. */
public class ThumbnailLoader {
    /**
     * One shared loader; the context argument of getInstance is not used.
     */
    private static ThumbnailLoader instance;
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * The LruCache counts entries here, not bytes, so it holds 60 bitmaps whatever their size.
     */
    private final LruCache<String, Bitmap> cache = new LruCache<>(60);
    private ExecutorService executor;
    private MediaMetadataRetriever retriever;
    private int width, height;

    public static synchronized ThumbnailLoader getInstance(Context context) {
        if (instance == null) instance = new ThumbnailLoader();
        return instance;
    }

    public void init(int width, int height, String videoPath, int rotation) {
        release();
        this.width = width;
        this.height = height;
        // A single thread runs every frame request on the retriever one after another.
        executor = Executors.newSingleThreadExecutor();
        retriever = new MediaMetadataRetriever();
        try {
            // If the path cannot be opened, the error is swallowed; frame requests then fail
            // inside the task, and the views keep their old image.
            retriever.setDataSource(videoPath);
        } catch (Exception ignored) {
        }
    }

    public void loadThumbnail(final String timeMs, final ImageView view) {
        Bitmap cached = cache.get(timeMs);
        // The tag is set even on a cache hit, so an earlier pending load for this view cannot
        // overwrite the image later.
        view.setTag(timeMs);
        if (cached != null) {
            view.setImageBitmap(cached);
            return;
        }
        // Before init or after release there is no executor, so only cached frames can be shown.
        if (executor == null) return;
        // The retriever is captured so that the task uses the one that was current when the
        // request was made.
        final MediaMetadataRetriever r = retriever;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap frame = null;
                try {
                    // timeMs is milliseconds as text; multiplying by 1000 gives the microseconds
                    // that getFrameAtTime expects, and OPTION_CLOSEST_SYNC takes the nearest sync
                    // frame. Example: "2500" asks for 2,500,000 µs.
                    frame = r.getFrameAtTime(Long.parseLong(timeMs) * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                    if (frame != null) frame = Bitmap.createScaledBitmap(frame, Math.max(1, width), Math.max(1, height), true);
                } catch (Exception ignored) {
                }
                final Bitmap result = frame;
                if (result == null) return;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // If init or release has replaced the retriever since the request, the
                        // frame belongs to another video and is dropped without caching.
                        if (retriever != r) return;
                        cache.put(timeMs, result);
                        if (timeMs.equals(view.getTag())) view.setImageBitmap(result);
                    }
                });
            }
        });
    }

    public void release() {
        // shutdownNow interrupts the running task and drops the queued ones.
        if (executor != null) executor.shutdownNow();
        executor = null;
        if (retriever != null) {
            try { retriever.release(); } catch (Exception ignored) { }
        }
        retriever = null;
        cache.evictAll();
    }
}
