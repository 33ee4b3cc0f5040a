// Stand-in for the in-house GPUImage fork (no registry serves it; a renderer is not rebuilt): called members only.
// The fork's COLORDODGE_BLEND: base / (1 - overlay), weighted by the second input's alpha.
package jp.co.cyberagent.android.gpuimage;

public class o extends i2 {
    @Override
    protected float channel(float base, float over) {
        return Pixels.dodge(base, over);
    }
}
