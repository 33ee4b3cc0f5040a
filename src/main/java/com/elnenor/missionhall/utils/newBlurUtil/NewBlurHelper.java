/*
 * Blurs a snapshot of a view. takeScreenShot draws the view into a new ARGB bitmap. blur shrinks
 * that bitmap by the factor's sampling, runs a horizontal then a vertical box average in place on
 * the small copy, scales it back to the source size and fills it with the factor's colour. The
 * one-argument blur uses a default BlurFactor: radius 25, sampling 1 and a transparent colour, so
 * its result keeps the source size and is not tinted.
 */
package com.elnenor.missionhall.utils.newBlurUtil;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * Blurred backgrounds for the mission hall's dialogs: a screenshot of a view, scaled down by the
 * factor's sampling and box-blurred with its radius, scaled back and tinted with its colour.
 */
public class NewBlurHelper {

    public static Bitmap takeScreenShot(View view) {
        // Each side is clamped to at least 1, because a view that has not been laid out yet
        // reports 0 and createBitmap rejects a zero size.
        int w = Math.max(1, view.getWidth()), h = Math.max(1, view.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static Bitmap blur(Bitmap source, Context context) {
        return blur(source, context, new BlurFactor());
    }

    public static Bitmap blur(Bitmap source, Context context, BlurFactor factor) {
        // A sampling below 1 is treated as 1, so the division never hits zero. For example, a
        // 1080x1920 source with sampling 4 is blurred at 270x480 with radius 25/4 = 6.
        int sampling = Math.max(1, factor.sampling);
        int w = Math.max(1, source.getWidth() / sampling), h = Math.max(1, source.getHeight() / sampling);
        // The copy is a mutable ARGB_8888 bitmap, which boxBlur needs so it can write its pixels
        // back with setPixels.
        Bitmap small = Bitmap.createScaledBitmap(source, w, h, true).copy(Bitmap.Config.ARGB_8888, true);
        boxBlur(small, Math.max(1, factor.radius / sampling));
        Bitmap result = Bitmap.createScaledBitmap(small, source.getWidth(), source.getHeight(), true)
                .copy(Bitmap.Config.ARGB_8888, true);
        // drawColor blends the colour over the scaled-back result, so a transparent colour leaves
        // it unchanged.
        new Canvas(result).drawColor(factor.color);
        return result;
    }

    /** One horizontal and one vertical pass of a box filter, in place. */
    private static void boxBlur(Bitmap bitmap, int radius) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] px = new int[w * h];
        bitmap.getPixels(px, 0, w, 0, 0, w, h);
        int[] tmp = new int[px.length];
        // The first pass runs along rows (length w, step 1). The second runs along columns (length
        // h, step w) and writes back into px, which setPixels then stores.
        pass(px, tmp, w, h, radius, 1, w);
        pass(tmp, px, h, w, radius, w, 1);
        bitmap.setPixels(px, 0, w, 0, 0, w, h);
    }

    private static void pass(int[] in, int[] out, int len, int lines, int r, int step, int lineStep) {
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            for (int i = 0; i < len; i++) {
                int a = 0, red = 0, g = 0, b = 0, n = 0;
                // The window is clipped at the edges and n counts only the pixels inside it. With
                // r = 2 at i = 0, three pixels are averaged.
                for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++, n++) {
                    int c = in[base + k * step];
                    a += c >>> 24;
                    red += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                }
                // Each channel, alpha included, is averaged on its own, and integer division
                // truncates the average.
                out[base + i * step] = (a / n) << 24 | (red / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }
}
