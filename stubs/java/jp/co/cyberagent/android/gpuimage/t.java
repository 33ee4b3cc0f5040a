// Stand-in for the in-house GPUImage fork (no registry serves it; a renderer is not rebuilt): called members only.
// The fork's DARKEN_BLEND: the darker of the two, weighted by the second input's alpha.
package jp.co.cyberagent.android.gpuimage;

public class t extends i2 {
    @Override
    protected float channel(float base, float over) {
        return Math.min(base, over);
    }
}
