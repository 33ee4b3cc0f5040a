/*
 * Loads picker thumbnails. load tags the view with the request key and shows a cached bitmap at
 * once; otherwise it decodes on a two-thread pool, caches the result and posts it to the main
 * thread. Keys combine a kind letter, the size and the path, so one file at two sizes is cached
 * twice.
 */
package com.elnenor.socialitylib.photopicker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Loads video frames and large images off the main thread, scaled to a size, with a memory cache. */
public class ImageLoader {
    private static ImageLoader instance;
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * The LruCache counts entries, not bytes, because sizeOf is not overridden: it holds up to 40
     * bitmaps whatever their size.
     */
    private final LruCache<String, Bitmap> cache = new LruCache<>(40);
    private final ExecutorService executor = Executors.newFixedThreadPool(2);

    public static synchronized ImageLoader getInstance(Context context) {
        if (instance == null) instance = new ImageLoader();
        return instance;
    }

    private static Bitmap scale(Bitmap b, int size) {
        if (b == null) return null;
        float s = Math.min(1f, size / (float) Math.max(b.getWidth(), b.getHeight()));
        // Only shrinks, never enlarges. For example, 4000x3000 at size 200 gives s = 0.05 and a
        // 200x150 bitmap, while a 100x80 bitmap is returned as is.
        return s >= 1f ? b : Bitmap.createScaledBitmap(b, Math.max(1, (int) (b.getWidth() * s)), Math.max(1, (int) (b.getHeight() * s)), true);
    }

    private interface Source {
        Bitmap load();
    }

    private void load(final String key, final ImageView view, final Source source) {
        // The tag marks the request the view currently wants, and it is set before the cache check
        // so an older pending load for a recycled view is ignored.
        view.setTag(key);
        Bitmap cached = cache.get(key);
        if (cached != null) {
            view.setImageBitmap(cached);
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap b = source.load();
                // A failed decode leaves the view as it was and caches nothing, so the next call
                // tries again.
                if (b == null) return;
                cache.put(key, b);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // Applies the bitmap only if the view was not reused for another key in
                        // the meantime.
                        if (key.equals(view.getTag())) view.setImageBitmap(b);
                    }
                });
            }
        });
    }

    public void loadVideoThumb(final String path, final int size, ImageView view) {
        load("v" + size + path, view, new Source() {
            @Override
            public Bitmap load() {
                MediaMetadataRetriever r = new MediaMetadataRetriever();
                try {
                    r.setDataSource(path);
                    return scale(r.getFrameAtTime(0), size);
                } catch (Exception e) {
                    return null;
                } finally {
                    try { r.release(); } catch (Exception ignored) { }
                }
            }
        });
    }

    /** An image file, or the first frame of a video file. */
    public void loadImage(final String path, final int size, ImageView view) {
        load("i" + size + path, view, new Source() {
            @Override
            public Bitmap load() {
                BitmapFactory.Options o = new BitmapFactory.Options();
                o.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, o);
                if (o.outWidth <= 0) return null;
                o.inJustDecodeBounds = false;
                // The sample size is the integer ratio of the longer side to size, for example
                // 4000/200 = 20. The decoder rounds that down to a power of two (16), and scale
                // does the final fit.
                o.inSampleSize = Math.max(1, Math.max(o.outWidth, o.outHeight) / size);
                return scale(BitmapFactory.decodeFile(path, o), size);
            }
        });
    }

    public void clear() { cache.evictAll(); }
}
