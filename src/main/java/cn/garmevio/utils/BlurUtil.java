package cn.garmevio.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

/** Frosted-glass blur of a bitmap with an optional tint laid over it. */
public class BlurUtil {
    /**
     * A blurred copy, scale times the size: the bitmap is shrunk by the radius and drawn back up
     * with filtering (a box blur of about radius pixels), then tinted with color (0 for none).
     */
    public static Bitmap sBlurEffectOrder(Context context, Bitmap bitmap, float radius, int color, float scale) {
        int w = Math.max(1, (int) (bitmap.getWidth() * scale)), h = Math.max(1, (int) (bitmap.getHeight() * scale));
        int factor = Math.max(1, (int) radius / 2);
        Bitmap small = Bitmap.createScaledBitmap(bitmap, Math.max(1, w / factor), Math.max(1, h / factor), true);
        Bitmap out = Bitmap.createScaledBitmap(small, w, h, true).copy(Bitmap.Config.ARGB_8888, true);
        if (color != 0) new Canvas(out).drawColor(color);
        return out;
    }

    /** The same with the tint given as "#AARRGGBB" text, or null for none. */
    public static Bitmap sBlurEffectOrder(Context context, Bitmap bitmap, float radius, String color, float scale) {
        return sBlurEffectOrder(context, bitmap, radius, color == null ? 0 : Color.parseColor(color), scale);
    }
}
