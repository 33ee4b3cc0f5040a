// Stand-in for the in-house GPUImage fork (no registry serves it; a renderer is not rebuilt): called members only.
// p2 is the fork's transform on a white back: the input placed as h2 places it, and the transparent
// parts of the frame turn white.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

public class p2 extends h2 {
    @Override
    public Bitmap draw(Bitmap in1, Bitmap in2) {
        in1 = super.draw(in1, in2);
        int w = in1.getWidth(), h = in1.getHeight();
        int[] px = new int[w * h];
        in1.getPixels(px, 0, w, 0, 0, w, h);
        for (int i = 0; i < px.length; i++) {
            px[i] = Pixels.over(0xFFFFFFFF, px[i], (px[i] >>> 24) / 255f);
        }
        return Pixels.bitmap(px, w, h);
    }
}
