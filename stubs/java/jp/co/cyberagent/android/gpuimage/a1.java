// Stand-in for the in-house GPUImage fork (no registry serves it; a renderer is not rebuilt): called members only.
// a1 is the fork's sky blend (one class for every *_SKY BlendType); its tuning is kept as state.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.PointF;

import jp.co.cyberagent.android.gpuimage.data.em.BlendType;

public class a1 extends i2 {
    private final BlendType type;
    private float[] adjust = new float[5];
    private float[] tint = new float[4];
    private PointF[] baseline, redCurve;
    private float intensity = 1f, gamma = 1f;

    public a1(BlendType type) {
        this.type = type;
    }

    /** brightness, saturation, contrast, warmth, exposure. */
    public void c(float brightness, float saturation, float contrast, float warmth, float exposure) {
        adjust = new float[]{brightness, saturation, contrast, warmth, exposure};
    }

    public void c(float intensity) {
        this.intensity = intensity;
    }

    public void a(float r, float g, float b, float strength) {
        tint = new float[]{r, g, b, strength};
    }

    public void g(PointF[] curve) {
        baseline = curve;
    }

    public void h(PointF[] curve) {
        redCurve = curve;
    }

    public void e(float gamma) {
        this.gamma = gamma;
    }

    @Override
    protected int mix(int base, int over) {
        return Pixels.over(base, over, intensity * (over >>> 24) / 255f);
    }
}
