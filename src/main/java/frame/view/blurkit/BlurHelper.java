/*
 * Provides one shared instance whose blur methods all end in blurInPlace, which runs three
 * horizontal-then-vertical box blur passes over an int pixel array. The view and scaled variants
 * shrink the picture first, so there is less work and a smaller result; the radius counts pixels
 * of the small picture.
 */
package frame.view.blurkit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * Blurs a bitmap or what a view shows: the picture is scaled down by scale, box-blurred three times
 * with the given radius (close to a Gaussian), and handed back at the small size.
 */
public class BlurHelper {

    private static BlurHelper instance;

    public static synchronized void init(Context context) {
        if (instance == null) instance = new BlurHelper();
    }

    public static synchronized BlurHelper getInstance() {
        if (instance == null) instance = new BlurHelper();
        return instance;
    }

    public Bitmap blur(View view, int radius, float scale) {
        // E.g. a 1080 x 1920 view at scale 0.25 gives a 270 x 480 bitmap, and never less than 1 x
        // 1.
        int w = Math.max(1, Math.round(view.getWidth() * scale));
        int h = Math.max(1, Math.round(view.getHeight() * scale));
        Bitmap small = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(small);
        // Scaling the canvas draws the whole view into the small bitmap.
        canvas.scale(scale, scale);
        view.draw(canvas);
        return blurInPlace(small, radius);
    }

    public Bitmap blur(Bitmap bitmap, int radius, float scale) {
        int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
        // The copy gives a mutable ARGB_8888 bitmap that setPixels can write to.
        Bitmap small = Bitmap.createScaledBitmap(bitmap, w, h, true).copy(Bitmap.Config.ARGB_8888, true);
        return blurInPlace(small, radius);
    }

    public Bitmap blur(Bitmap bitmap, int radius) {
        // Copies first, so the caller's bitmap is left unchanged.
        return blurInPlace(bitmap.copy(Bitmap.Config.ARGB_8888, true), radius);
    }

    private Bitmap blurInPlace(Bitmap bitmap, int radius) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        // Clamped between 1 and half the longer side; e.g. radius 25 on a 30 x 20 bitmap becomes
        // 15.
        int r = Math.max(1, Math.min(radius, Math.max(w, h) / 2));
        int[] px = new int[w * h];
        int[] tmp = new int[w * h];
        bitmap.getPixels(px, 0, w, 0, 0, w, h);
        // Each pass blurs rows into tmp, then columns back into px, so px holds the result after
        // every pass.
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(px, tmp, w, h, r, true);
            boxBlur(tmp, px, w, h, r, false);
        }
        bitmap.setPixels(px, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /** One box blur along rows (horizontal) or columns, from src into dst. */
    private static void boxBlur(int[] src, int[] dst, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w, len = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            long a = 0, red = 0, g = 0, b = 0;
            int count = 0;
            for (int i = -r; i <= r; i++) {
                // Neighbours outside the line are left out and count falls, so edge pixels average
                // fewer values instead of using padding.
                if (i < 0 || i >= len) continue;
                int c = src[index(line, i, w, horizontal)];
                // The unsigned shift keeps alpha from being sign-extended; the other channels are
                // masked to 8 bits.
                a += c >>> 24; red += (c >> 16) & 0xff; g += (c >> 8) & 0xff; b += c & 0xff; count++;
            }
            for (int i = 0; i < len; i++) {
                // Writes the window's average, then slides the window: pixel i-r leaves and i+r+1
                // enters, so each line costs the same whatever the radius.
                dst[index(line, i, w, horizontal)] = (int) (a / count) << 24 | (int) (red / count) << 16
                        | (int) (g / count) << 8 | (int) (b / count);
                int out = i - r, in = i + r + 1;
                if (out >= 0) {
                    int c = src[index(line, out, w, horizontal)];
                    a -= c >>> 24; red -= (c >> 16) & 0xff; g -= (c >> 8) & 0xff; b -= c & 0xff; count--;
                }
                if (in < len) {
                    int c = src[index(line, in, w, horizontal)];
                    a += c >>> 24; red += (c >> 16) & 0xff; g += (c >> 8) & 0xff; b += c & 0xff; count++;
                }
            }
        }
    }

    private static int index(int line, int i, int w, boolean horizontal) {
        // Row-major index: a horizontal line is a row, and a vertical one is a column.
        return horizontal ? line * w + i : i * w + line;
    }
}
