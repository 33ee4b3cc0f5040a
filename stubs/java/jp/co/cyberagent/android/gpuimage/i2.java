// Stand-in for the in-house GPUImage fork (no registry serves it; a renderer is not rebuilt): called members only.
// i2 is the fork's two-input filter. The CPU pass blends the second input into the first per channel
// (channel(...): the normal blend here, each blend mode's own formula in its subclass), weighted by
// the second input's alpha. The one fragment shader callers hand the constructor is w0.D (linear
// light: base + 2 * overlay - 1); the CPU pass computes that formula for it.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

public class i2 extends d0 {
    private String shader;

    public i2() {
    }

    public i2(String fragmentShader) {
        shader = fragmentShader;
    }

    @Override
    public Bitmap draw(Bitmap in1, Bitmap in2) {
        if (in1 == null || in2 == null) {
            return in1;
        }
        int w = in1.getWidth(), h = in1.getHeight();
        int[] base = new int[w * h];
        in1.getPixels(base, 0, w, 0, 0, w, h);
        int[] over = Pixels.scaled(in2, w, h);
        for (int i = 0; i < base.length; i++) {
            base[i] = mix(base[i], over[i]);
        }
        return Pixels.bitmap(base, w, h);
    }

    /** One pixel of the second input over one of the first. */
    protected int mix(int base, int over) {
        int rgb = 0;
        for (int shift = 16; shift >= 0; shift -= 8) {
            rgb |= Pixels.clamp(channel(((base >> shift) & 255) / 255f, ((over >> shift) & 255) / 255f)) << shift;
        }
        return Pixels.over(base, rgb, (over >>> 24) / 255f);
    }

    /** The blend of one channel (0..1) of the first input with the second's. */
    protected float channel(float base, float over) {
        if (w0.D.equals(shader)) {
            return base + 2 * over - 1;
        }
        return over;
    }
}
