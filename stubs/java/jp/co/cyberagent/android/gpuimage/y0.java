// Stand-in for the in-house GPUImage fork (no registry serves it; a renderer is not rebuilt): called members only.
// y0 is the fork's lookup (LUT) filter: the second input is the colour table (8 x 8 tiles, one per
// blue level, red across and green down each tile); each pixel of the first input takes its colour
// from the table, mixed with the original by the intensity.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

public class y0 extends i2 {
    private float intensity = 1f;

    public void a(float intensity) {
        this.intensity = intensity;
    }

    @Override
    public Bitmap draw(Bitmap in1, Bitmap in2) {
        if (in2 == null) {
            return in1;
        }
        int w = in1.getWidth(), h = in1.getHeight();
        int lw = in2.getWidth(), lh = in2.getHeight();
        int[] px = new int[w * h];
        int[] lut = new int[lw * lh];
        in1.getPixels(px, 0, w, 0, 0, w, h);
        in2.getPixels(lut, 0, lw, 0, 0, lw, lh);
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            float r = ((c >> 16) & 255) / 255f, g = ((c >> 8) & 255) / 255f, blue = (c & 255) * 63f / 255f;
            int low = (int) Math.floor(blue), high = (int) Math.ceil(blue);
            int c1 = sample(lut, lw, lh, low, r, g), c2 = sample(lut, lw, lh, high, r, g);
            int table = Pixels.over(c1, c2, blue - low);
            px[i] = (c & 0xFF000000) | (Pixels.over(c, table, intensity) & 0xFFFFFF);
        }
        return Pixels.bitmap(px, w, h);
    }

    /** The table colour at red r and green g of the tile of one blue level. */
    private static int sample(int[] lut, int lw, int lh, int tile, float r, float g) {
        float x = (tile % 8) * 0.125f + 0.5f / 512f + (0.125f - 1f / 512f) * r;
        float y = (tile / 8) * 0.125f + 0.5f / 512f + (0.125f - 1f / 512f) * g;
        int tx = Math.min(lw - 1, (int) (x * lw)), ty = Math.min(lh - 1, (int) (y * lh));
        return lut[ty * lw + tx];
    }
}
