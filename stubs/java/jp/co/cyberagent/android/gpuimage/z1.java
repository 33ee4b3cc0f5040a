// Stand-in for the in-house GPUImage fork (no registry serves it; a renderer is not rebuilt): called members only.
// The fork's SOFTLIGHT_BLEND (W3C soft light), weighted by the second input's alpha.
package jp.co.cyberagent.android.gpuimage;

public class z1 extends i2 {
    @Override
    protected float channel(float base, float over) {
        if (over <= 0.5f) {
            return base - (1 - 2 * over) * base * (1 - base);
        }
        float d = base <= 0.25f ? ((16 * base - 12) * base + 4) * base : (float) Math.sqrt(base);
        return base + (2 * over - 1) * (d - base);
    }
}
