// Stand-in for the in-house GPUImage fork (no registry serves it; a renderer is not rebuilt): called members only.
// u2.b_2 runs the fork's render passes (one GL thread); the stand-in runs them in place.
package jp.co.cyberagent.android.gpuimage.u2;

public class b_2 {
    private static final b_2 INSTANCE = new b_2();

    public static b_2 a() {
        return INSTANCE;
    }

    public void a(Runnable pass) {
        pass.run();
    }
}
