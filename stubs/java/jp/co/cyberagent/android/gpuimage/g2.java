// Stand-in for the in-house GPUImage fork (no registry serves it; a renderer is not rebuilt): called members only.
// g2 is the fork's toon filter; its settings are kept as state.
package jp.co.cyberagent.android.gpuimage;

public class g2 extends d0 {
    private float threshold, quantization, texelWidth, texelHeight;

    public void d(float threshold) {
        this.threshold = threshold;
    }

    public void b(float texelHeight) {
        this.texelHeight = texelHeight;
    }

    public void c(float quantization) {
        this.quantization = quantization;
    }

    public void e(float texelWidth) {
        this.texelWidth = texelWidth;
    }
}
