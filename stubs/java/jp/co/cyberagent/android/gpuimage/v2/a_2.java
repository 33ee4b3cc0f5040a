// Stand-in for the in-house GPUImage fork (no registry serves it; a renderer is not rebuilt): called members only.
// v2.a_2 is the fork's texture rotation table (TextureRotationUtil).
package jp.co.cyberagent.android.gpuimage.v2;

import jp.co.cyberagent.android.gpuimage.Rotation;

public class a_2 {
    public static final float[] a_5 = {0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f};

    public static float[] a(Rotation rotation, boolean flipHorizontal, boolean flipVertical) {
        float[] c = a_5.clone();
        int turns = rotation.ordinal();
        for (int t = 0; t < turns; t++) {
            c = new float[]{c[4], c[5], c[0], c[1], c[6], c[7], c[2], c[3]};
        }
        for (int i = 0; i < 8; i += 2) {
            if (flipHorizontal) c[i] = 1f - c[i];
            if (flipVertical) c[i + 1] = 1f - c[i + 1];
        }
        return c;
    }
}
