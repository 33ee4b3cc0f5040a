// Stand-in for the in-house GPUImage fork (no registry serves it; a renderer is not rebuilt): called members only.
// h2 is the fork's transform filter: it carries the layer's SuperLocation (position, zoom, turn).
// The CPU pass draws the input into a frame of the location's size: fitted inside the frame and
// centred, zoomed and mirrored by a()/b(), turned by f() degrees about its centre and moved by
// n()/o() pixels (the placement the eraser view lays over it); the rest of the frame stays clear.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

public class h2 extends d0 {
    private SuperLocation location;

    public SuperLocation r() {
        return location;
    }

    public void b(SuperLocation location) {
        this.location = location;
    }

    /** Frame size. */
    public void a(float width, float height) {
        if (location != null) {
            location.a(width, height);
        }
    }

    /** Zoom by a drag of delta pixels. */
    public void a(float delta) {
        if (location != null) {
            location.c(delta);
        }
    }

    public void c(float deltaRotation) {
        if (location != null) {
            location.a(deltaRotation);
        }
    }

    public void b(float dx, float dy) {
        if (location != null) {
            location.d(dx);
            location.e(dy);
        }
    }

    /** Vertical turn. */
    public void u() {
        if (location != null) {
            location.u();
        }
    }

    /** Horizontal turn. */
    public void v() {
        if (location != null) {
            location.t();
        }
    }

    /** Drops the layer. */
    public void q() {
        location = null;
    }

    @Override
    public Bitmap draw(Bitmap in1, Bitmap in2) {
        SuperLocation l = location;
        int fw = l == null ? 0 : Math.round(l.frameWidth), fh = l == null ? 0 : Math.round(l.frameHeight);
        if (fw <= 0 || fh <= 0) {
            return in1;
        }
        int w = in1.getWidth(), h = in1.getHeight();
        int[] src = new int[w * h];
        in1.getPixels(src, 0, w, 0, 0, w, h);
        float fit = Math.min(fw / (float) w, fh / (float) h);
        float sx = fit * l.a(), sy = fit * l.b();
        double turn = Math.toRadians(l.f());
        float cos = (float) Math.cos(turn), sin = (float) Math.sin(turn);
        float cx = fw / 2f + l.n(), cy = fh / 2f + l.o();
        int[] out = new int[fw * fh];
        for (int y = 0; y < fh; y++) {
            for (int x = 0; x < fw; x++) {
                float dx = x + 0.5f - cx, dy = y + 0.5f - cy;
                // back through the turn, then the zoom, to the input's pixel
                float u = (cos * dx + sin * dy) / sx + w / 2f;
                float v = (-sin * dx + cos * dy) / sy + h / 2f;
                if (u >= 0 && v >= 0 && u < w && v < h) {
                    out[y * fw + x] = src[(int) v * w + (int) u];
                }
            }
        }
        return Pixels.bitmap(out, fw, fh);
    }
}
