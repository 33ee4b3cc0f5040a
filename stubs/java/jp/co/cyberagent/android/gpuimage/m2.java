// Stand-in for the in-house GPUImage fork (no registry serves it; a renderer is not rebuilt): called members only.
// The fork's VIVIDLIGHT_BLEND: colour burn by 2 * overlay below half, colour dodge by 2 * overlay - 1
// above, weighted by the second input's alpha.
package jp.co.cyberagent.android.gpuimage;

public class m2 extends i2 {
    @Override
    protected float channel(float base, float over) {
        return over <= 0.5f ? Pixels.burn(base, 2 * over) : Pixels.dodge(base, 2 * over - 1);
    }
}
