// Stand-in for the in-house GPUImage fork (no registry serves it; a renderer is not rebuilt): called members only.
// i2 is the fork's two-input filter; the CPU pass lays the second input over the first by its alpha.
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
        return Pixels.over(base, over, (over >>> 24) / 255f);
    }
}
