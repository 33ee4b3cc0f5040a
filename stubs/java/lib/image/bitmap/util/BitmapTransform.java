/* Stand-in for the in-house bitmap library's BitmapTransform (not in the tree, not served by a
 * registry): only the scaling the tips pages call. */
package lib.image.bitmap.util;

import android.graphics.Bitmap;

public class BitmapTransform {
    /** The bitmap scaled to the given width, keeping its proportions; the source is recycled when asked. */
    public static Bitmap transform(Bitmap src, int width, boolean recycleSource) {
        if (src == null || width <= 0) return src;
        int height = Math.max(1, src.getHeight() * width / src.getWidth());
        Bitmap out = Bitmap.createScaledBitmap(src, width, height, true);
        if (recycleSource && out != src) src.recycle();
        return out;
    }
}
