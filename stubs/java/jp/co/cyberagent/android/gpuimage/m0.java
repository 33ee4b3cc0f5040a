// Stand-in for the in-house GPUImage fork (no registry serves it; a renderer is not rebuilt): called members only.
// The fork's HARDLIGHT_BLEND: multiply or screen by the overlay, weighted by the second input's alpha.
package jp.co.cyberagent.android.gpuimage;

public class m0 extends i2 {
    @Override
    protected float channel(float base, float over) {
        return over <= 0.5f ? 2 * base * over : 1 - 2 * (1 - base) * (1 - over);
    }
}
