// Stand-in for the in-house GPUImage fork (no registry serves it; a renderer is not rebuilt): called members only.
// The eraser blend: the second input is the eraser mask, opaque where the person erased; it keeps the
// first input where the mask is transparent (ALL_CLEAR erases all of it, NO_CLEAR keeps all of it).
package jp.co.cyberagent.android.gpuimage;

public class GPUImageEraserBlendFilter extends i2 {
    public enum EraserType { NORMAL, ALL_CLEAR, NO_CLEAR }

    private EraserType type = EraserType.NORMAL;

    public void a(EraserType type) {
        this.type = type;
    }

    @Override
    protected int mix(int base, int mask) {
        float keep = type == EraserType.ALL_CLEAR ? 0 : type == EraserType.NO_CLEAR ? 1 : 1 - (mask >>> 24) / 255f;
        return Pixels.fade(base, keep);
    }
}
