// Stand-in for the in-house GPUImage fork (no registry serves it; a renderer is not rebuilt): called members only.
// k0 is the fork's grayscale filter.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

public class k0 extends d0 {
    @Override
    public Bitmap draw(Bitmap in1, Bitmap in2) {
        int w = in1.getWidth(), h = in1.getHeight();
        int[] px = new int[w * h];
        in1.getPixels(px, 0, w, 0, 0, w, h);
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            int l = (int) (((c >> 16) & 255) * 0.299f + ((c >> 8) & 255) * 0.587f + (c & 255) * 0.114f);
            px[i] = (c & 0xFF000000) | (l << 16) | (l << 8) | l;
        }
        return Pixels.bitmap(px, w, h);
    }
}
