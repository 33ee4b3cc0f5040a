// Stand-in for the in-house GPUImage fork (no registry serves it; a renderer is not rebuilt): called members only.
// p is the fork's colour-invert filter.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

public class p extends d0 {
    @Override
    public Bitmap draw(Bitmap in1, Bitmap in2) {
        int w = in1.getWidth(), h = in1.getHeight();
        int[] px = new int[w * h];
        in1.getPixels(px, 0, w, 0, 0, w, h);
        for (int i = 0; i < px.length; i++) {
            px[i] = (px[i] & 0xFF000000) | (~px[i] & 0xFFFFFF);
        }
        return Pixels.bitmap(px, w, h);
    }
}
