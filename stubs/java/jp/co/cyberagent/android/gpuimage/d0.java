// Stand-in for the in-house GPUImage fork (no registry serves it; a renderer is not rebuilt): called members only.
// d0 is the fork's base filter. The GL hooks keep their state only; draw(...) is the CPU pass the
// stand-in GPUImageView runs: a one-input filter hands its input on unchanged.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

import java.nio.FloatBuffer;

public class d0 {
    private int program;
    private int outputWidth, outputHeight;
    private int texture1 = GPUImageRenderer.NO_TEXTURE, texture2 = GPUImageRenderer.NO_TEXTURE;

    /** Initialises the filter (GL program in the fork). */
    public void i() {
        m();
    }

    /** Called once on init. */
    public void m() {
    }

    public int f() {
        return program;
    }

    /** Output size changed. */
    public void b(int width, int height) {
        outputWidth = width;
        outputHeight = height;
    }

    /** Input textures of the next draw. */
    public void a(int texture1, int texture2) {
        this.texture1 = texture1;
        this.texture2 = texture2;
    }

    /** Draws into the frame buffer (GL in the fork; nothing to do without GL). */
    public void a(int frameBuffer, FloatBuffer cube, FloatBuffer texture1, FloatBuffer texture2) {
    }

    /** CPU pass: in2 is null for a one-input filter. */
    public Bitmap draw(Bitmap in1, Bitmap in2) {
        return in1;
    }
}
