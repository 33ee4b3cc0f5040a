// Stand-in for the in-house GPUImage fork (no registry serves it; a renderer is not rebuilt): called members only.
// r2 is the fork's texture upload (OpenGlUtils.loadTexture).
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

public class r2 {
    public static int a(Bitmap img, int usedTexId, boolean recycle) {
        int[] textures = {usedTexId};
        if (usedTexId == GPUImageRenderer.NO_TEXTURE) {
            GLES20.glGenTextures(1, textures, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, img, 0);
        } else {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, usedTexId);
            GLUtils.texSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, img);
        }
        if (recycle) {
            img.recycle();
        }
        return textures[0];
    }
}
