package pmix.server;

import android.graphics.Bitmap;

import cn.garmevio.imagecore.ImageProcessJni;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native image library (libImageProcess, not in the tree) that
 * cn.garmevio.imagecore.ImageProcessJni loads; set for every test in robolectric.properties, as
 * ShadowJniUtils is. The one native call the program makes, fakeGlassBeauty (the frosted glass of
 * ImageProcessJni.fakeGlass), is done in Java in place: a box blur of the given radius across and
 * down, then the colour the callers pass (0x4D000000 and the like) laid over by its alpha.
 */
@Implements(ImageProcessJni.class)
public class ShadowImageProcessJni {
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static int fakeGlassBeauty(Bitmap bitmap, int radius, int color) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        int[] pass = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        blur(pixels, pass, w, h, radius, 1, w);
        blur(pass, pixels, h, w, radius, w, 1);
        int alpha = color >>> 24;
        for (int i = 0; alpha > 0 && i < pixels.length; i++) {
            int p = pixels[i];
            pixels[i] = (p & 0xFF000000) | over(p >> 16, color >> 16, alpha) << 16 | over(p >> 8, color >> 8, alpha) << 8 | over(p, color, alpha);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return 0;
    }

    private static int over(int under, int top, int alpha) {
        return ((under & 0xFF) * (255 - alpha) + (top & 0xFF) * alpha) / 255;
    }

    /**
     * Averages each pixel with the radius pixels either side along its line (edges repeated):
     * `lines` lines of `length` pixels, `step` apart within a line and `lineStep` between lines.
     */
    private static void blur(int[] src, int[] dst, int length, int lines, int radius, int step, int lineStep) {
        int n = 2 * radius + 1;
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            long a = 0, r = 0, g = 0, b = 0;
            for (int k = -radius; k <= radius; k++) {
                int p = src[base + Math.min(Math.max(k, 0), length - 1) * step];
                a += p >>> 24; r += (p >> 16) & 0xFF; g += (p >> 8) & 0xFF; b += p & 0xFF;
            }
            for (int i = 0; i < length; i++) {
                dst[base + i * step] = (int) (a / n) << 24 | (int) (r / n) << 16 | (int) (g / n) << 8 | (int) (b / n);
                int out = src[base + Math.max(i - radius, 0) * step];
                int in = src[base + Math.min(i + radius + 1, length - 1) * step];
                a += (in >>> 24) - (out >>> 24);
                r += ((in >> 16) & 0xFF) - ((out >> 16) & 0xFF);
                g += ((in >> 8) & 0xFF) - ((out >> 8) & 0xFF);
                b += (in & 0xFF) - (out & 0xFF);
            }
        }
    }
}
