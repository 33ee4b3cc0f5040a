// Stand-in for the in-house GPUImage fork (no registry serves it; a renderer is not rebuilt): called members only.
// y0 is the fork's lookup (LUT) filter; the stand-in keeps the first input and the intensity.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

public class y0 extends i2 {
    private float intensity = 1f;

    public void a(float intensity) {
        this.intensity = intensity;
    }

    @Override
    public Bitmap draw(Bitmap in1, Bitmap in2) {
        return in1;
    }
}
