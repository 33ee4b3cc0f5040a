// Stand-in for the in-house GPUImage fork (no registry serves it; a renderer is not rebuilt): called members only.
// j0 is the fork's grayscale-mask blend: the second input over the first at the given intensity.
package jp.co.cyberagent.android.gpuimage;

public class j0 extends i2 {
    private float intensity = 1f;
    private boolean on = true;

    public void a(float intensity) {
        this.intensity = intensity;
    }

    public void a(boolean on) {
        this.on = on;
    }

    @Override
    protected int mix(int base, int over) {
        return on ? Pixels.over(base, over, intensity * (over >>> 24) / 255f) : base;
    }
}
