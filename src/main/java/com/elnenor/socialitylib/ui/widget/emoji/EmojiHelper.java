/*
 * Loads emoji drawables as square bitmaps and keeps them by resource id until release.
 */
package com.elnenor.socialitylib.ui.widget.emoji;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.SparseArray;

/** Decodes emoji drawables at a size, keeping each once. */
public class EmojiHelper {
    private final Context context;
    private final SparseArray<Bitmap> cache = new SparseArray<>();

    public EmojiHelper(Context context) { this.context = context; }

    public Bitmap loadBitmap(int resId, int size) {
        // The cache is keyed only by resource id, so the size of the first load is kept for later
        // calls that ask for another size.
        Bitmap b = cache.get(resId);
        if (b == null) {
            b = BitmapFactory.decodeResource(context.getResources(), resId);
            if (b != null) b = Bitmap.createScaledBitmap(b, size, size, true);
            // A failed decode stores null, which reads as a miss, so the next call decodes again.
            cache.put(resId, b);
        }
        return b;
    }

    public void release() { cache.clear(); }
}
