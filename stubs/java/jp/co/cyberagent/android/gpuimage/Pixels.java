// Stand-in for the in-house GPUImage fork (no registry serves it; a renderer is not rebuilt): called members only.
// Pixel helpers of the CPU pass.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

final class Pixels {
    private Pixels() {
    }

    /** The pixels of b at w x h, nearest neighbour. */
    static int[] scaled(Bitmap b, int w, int h) {
        int bw = b.getWidth(), bh = b.getHeight();
        int[] src = new int[bw * bh];
        b.getPixels(src, 0, bw, 0, 0, bw, bh);
        if (bw == w && bh == h) {
            return src;
        }
        int[] out = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                out[y * w + x] = src[(y * bh / h) * bw + x * bw / w];
            }
        }
        return out;
    }

    static Bitmap bitmap(int[] pixels, int w, int h) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.setPixels(pixels, 0, w, 0, 0, w, h);
        return b;
    }

    /** The pixel with its alpha times keep (0..1). */
    static int fade(int pixel, float keep) {
        return (Math.round((pixel >>> 24) * keep) << 24) | (pixel & 0xFFFFFF);
    }

    /** A channel value 0..1 as 0..255, clamped. */
    static int clamp(float v) {
        return Math.round(Math.max(0f, Math.min(1f, v)) * 255f);
    }

    /** Colour burn of one channel (0..1). */
    static float burn(float base, float over) {
        if (base >= 1) {
            return 1;
        }
        return over <= 0 ? 0 : 1 - Math.min(1, (1 - base) / over);
    }

    /** Colour dodge of one channel (0..1). */
    static float dodge(float base, float over) {
        if (base <= 0) {
            return 0;
        }
        return over >= 1 ? 1 : Math.min(1, base / (1 - over));
    }

    /** over's colour laid on base with weight k (0..1), which covers that share of base. */
    static int over(int base, int over, float k) {
        int a = Math.round((base >>> 24) * (1 - k) + 255 * k);
        int r = Math.round(((base >> 16) & 255) * (1 - k) + ((over >> 16) & 255) * k);
        int g = Math.round(((base >> 8) & 255) * (1 - k) + ((over >> 8) & 255) * k);
        int bl = Math.round((base & 255) * (1 - k) + (over & 255) * k);
        return (a << 24) | (r << 16) | (g << 8) | bl;
    }
}
