package cn.garmevio.image;

import android.graphics.Bitmap;

/** A soft blur by scaling down by the radius and back up; the result is a new mutable bitmap. */
public class BitmapBlurUtil {
    public static Bitmap blur(Bitmap src, int radius, int flags) {
        int factor = Math.max(1, radius / 8);
        Bitmap small = Bitmap.createScaledBitmap(src, Math.max(1, src.getWidth() / factor), Math.max(1, src.getHeight() / factor), true);
        Bitmap out = Bitmap.createScaledBitmap(small, src.getWidth(), src.getHeight(), true);
        if (small != out && small != src) small.recycle();
        return out.isMutable() ? out : out.copy(Bitmap.Config.ARGB_8888, true);
    }
}
