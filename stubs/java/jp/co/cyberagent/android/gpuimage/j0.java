// Stand-in for the in-house GPUImage fork (no registry serves it; a renderer is not rebuilt): called members only.
// j0 is the fork's grayscale-mask blend: the second input is the grey mask, whose grey level (where it
// is opaque) becomes the first input's alpha, times the intensity. a(true) says the mask is only the
// blank placeholder, so the first input keeps its own alpha.
package jp.co.cyberagent.android.gpuimage;

public class j0 extends i2 {
    private float intensity = 1f;
    private boolean placeholder;

    public void a(float intensity) {
        this.intensity = intensity;
    }

    public void a(boolean placeholder) {
        this.placeholder = placeholder;
    }

    @Override
    protected int mix(int base, int mask) {
        float keep = intensity * (placeholder ? 1f : ((mask >> 16) & 255) / 255f * (mask >>> 24) / 255f);
        return Pixels.fade(base, keep);
    }
}
