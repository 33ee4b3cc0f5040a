// Stand-in for the in-house GPUImage fork (no registry serves it; a renderer is not rebuilt): called members only.
// h0 is the fork's gaussian blur; the blur size is kept as state.
package jp.co.cyberagent.android.gpuimage;

public class h0 extends d0 {
    private float blurSize = 1f;

    public void a(float blurSize) {
        this.blurSize = blurSize;
    }
}
