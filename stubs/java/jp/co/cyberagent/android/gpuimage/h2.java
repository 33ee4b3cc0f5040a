// Stand-in for the in-house GPUImage fork (no registry serves it; a renderer is not rebuilt): called members only.
// h2 is the fork's transform filter: it carries the layer's SuperLocation (position, zoom, turn).
package jp.co.cyberagent.android.gpuimage;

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
}
