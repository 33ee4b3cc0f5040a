// Stand-in for the in-house GPUImage fork (no registry serves it; a renderer is not rebuilt): called members only.
// The fork's EXCLUSION_BLEND: base + overlay - 2 * base * overlay, weighted by the second input's alpha.
package jp.co.cyberagent.android.gpuimage;

public class a0 extends i2 {
    @Override
    protected float channel(float base, float over) {
        return base + over - 2 * base * over;
    }
}
