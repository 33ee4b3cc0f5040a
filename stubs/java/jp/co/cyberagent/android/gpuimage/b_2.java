// Stand-in for the in-house GPUImage fork (no registry serves it; a renderer is not rebuilt): called members only.
// b_2 is the fork's 3x3 convolution filter; the kernel is kept as state.
package jp.co.cyberagent.android.gpuimage;

public class b_2 extends d0 {
    private float[] kernel = {0, 0, 0, 0, 1, 0, 0, 0, 0};

    public void a(float[] kernel) {
        this.kernel = kernel;
    }
}
