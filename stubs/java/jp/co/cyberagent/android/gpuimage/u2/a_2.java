// Stand-in for the in-house GPUImage fork (no registry serves it; a renderer is not rebuilt): called members only.
// u2.a_2 is one node of the fork's filter chain: a filter with two inputs, each a bitmap or an
// earlier node, plus the GL state GPUImageRenderer keeps on it. render() is the CPU pass. An earlier
// node's output is a GL frame buffer, stored bottom-up, and an uploaded bitmap top-down: a pass that
// reads a frame buffer and a bitmap at the same places sees the bitmap upside down (callers turn the
// full-frame eraser mask for it: EraserPlug's SuperLocation.u()). The lookup table (y0) is read by
// colour, not by place.
package jp.co.cyberagent.android.gpuimage.u2;

import android.graphics.Bitmap;

import java.nio.FloatBuffer;

import jp.co.cyberagent.android.gpuimage.GPUImageRenderer;
import jp.co.cyberagent.android.gpuimage.d0;
import jp.co.cyberagent.android.gpuimage.y0;

public class a_2 {
    private Bitmap bitmap1, bitmap2;
    private a_2 input1, input2;
    private d0 filter;
    private int index;
    private Runnable pass;
    private FloatBuffer cube, texture1, texture2;
    private int texId1 = GPUImageRenderer.NO_TEXTURE, texId2 = GPUImageRenderer.NO_TEXTURE;

    public void a(Bitmap b) { bitmap1 = b; }
    public void b(Bitmap b) { bitmap2 = b; }
    public Bitmap b() { return bitmap1; }
    public Bitmap c() { return bitmap2; }
    public void a(a_2 action) { input1 = action; }
    public void b(a_2 action) { input2 = action; }
    public a_2 f() { return input1; }
    public a_2 g() { return input2; }
    public void a(d0 filter) { this.filter = filter; }
    public d0 e() { return filter; }
    public void a(int index) { this.index = index; }
    public int h() { return index; }
    public void a(Runnable pass) { this.pass = pass; }
    public Runnable i() { return pass; }
    public void a(FloatBuffer b) { cube = b; }
    public FloatBuffer d() { return cube; }
    public void b(FloatBuffer b) { texture1 = b; }
    public FloatBuffer j() { return texture1; }
    public void c(FloatBuffer b) { texture2 = b; }
    public FloatBuffer k() { return texture2; }
    public void b(int id) { texId1 = id; }
    public int l() { return texId1; }
    public void c(int id) { texId2 = id; }
    public int m() { return texId2; }

    /** The node's output, drawn on the CPU from its inputs. */
    public Bitmap render() {
        Bitmap in1 = bitmap1 != null ? bitmap1 : input1 != null ? input1.render() : null;
        Bitmap in2 = bitmap2 != null ? bitmap2 : input2 != null ? input2.render() : null;
        if (in1 == null || in1.isRecycled()) {
            return null;
        }
        if (in2 != null && in2.isRecycled()) {
            in2 = null;
        }
        if (bitmap1 == null && in2 != null && in2 == bitmap2 && !(filter instanceof y0)) {
            in2 = upsideDown(in2);
        }
        return filter == null ? in1 : filter.draw(in1, in2);
    }

    private static Bitmap upsideDown(Bitmap b) {
        int w = b.getWidth(), h = b.getHeight();
        int[] px = new int[w * h];
        for (int y = 0; y < h; y++) {
            b.getPixels(px, (h - 1 - y) * w, w, 0, y, w, 1);
        }
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(px, 0, w, 0, 0, w, h);
        return out;
    }
}
