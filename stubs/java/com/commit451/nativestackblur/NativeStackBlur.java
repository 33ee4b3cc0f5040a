/*
 * Stand-in for NativeStackBlur (com.commit451:nativestackblur, not on Maven Central): the called
 * member only, a plain Java box blur (two passes) in place of the native stack blur.
 */
package com.commit451.nativestackblur;

import android.graphics.Bitmap;

public class NativeStackBlur {
    public static Bitmap process(Bitmap original, int radius) {
        Bitmap out = original.copy(Bitmap.Config.ARGB_8888, true);
        int w = out.getWidth(), h = out.getHeight();
        int r = Math.max(1, Math.min(radius, Math.max(w, h)));
        int[] px = new int[w * h];
        out.getPixels(px, 0, w, 0, 0, w, h);
        pass(px, w, h, r, 1, w);
        pass(px, h, w, r, w, 1);
        out.setPixels(px, 0, w, 0, 0, w, h);
        return out;
    }

    /** Averages each line of length n (step s between its pixels; lines lineStep apart). */
    private static void pass(int[] px, int n, int lines, int r, int s, int lineStep) {
        int[] line = new int[n];
        for (int l = 0; l < lines; l++) {
            int base = l * lineStep;
            for (int i = 0; i < n; i++) line[i] = px[base + i * s];
            for (int i = 0; i < n; i++) {
                long a = 0, red = 0, g = 0, b = 0;
                int from = Math.max(0, i - r), to = Math.min(n - 1, i + r), c = to - from + 1;
                for (int j = from; j <= to; j++) {
                    int p = line[j];
                    a += p >>> 24; red += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff;
                }
                px[base + i * s] = (int) (a / c) << 24 | (int) (red / c) << 16 | (int) (g / c) << 8 | (int) (b / c);
            }
        }
    }
}
