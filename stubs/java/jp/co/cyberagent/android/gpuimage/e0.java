// Stand-in for the in-house GPUImage fork (no registry serves it; a renderer is not rebuilt): called members only.
// e0 is the fork's filter group: the CPU pass runs its filters in order.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class e0 extends d0 {
    private final List<d0> filters = new ArrayList<>();
    private final List<d0> merged = new ArrayList<>();

    public void a(d0 filter) {
        filters.add(filter);
    }

    /** The merged filter list. */
    public List<d0> q() {
        return merged;
    }

    @Override
    public Bitmap draw(Bitmap in1, Bitmap in2) {
        for (d0 f : filters) {
            in1 = f.draw(in1, in2);
        }
        return in1;
    }
}
