// Stand-in for the in-house GPUImage fork (no registry serves it; a renderer is not rebuilt): called members only.
// o1 holds the render callbacks of the fork's GPUImageView.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

public class o1 {
    /** Told after a frame is drawn. */
    public interface f {
        void a();
    }

    /** Gets the next drawn frame. */
    public interface d {
        void a(Bitmap frame);
    }
}
