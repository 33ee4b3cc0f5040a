// Stand-in for the in-house GPUImage fork (no registry serves it; a renderer is not rebuilt): called members only.
// The fork's COLORBURN_BLEND: 1 - (1 - base) / overlay, weighted by the second input's alpha.
package jp.co.cyberagent.android.gpuimage;

public class n extends i2 {
    @Override
    protected float channel(float base, float over) {
        return Pixels.burn(base, over);
    }
}
