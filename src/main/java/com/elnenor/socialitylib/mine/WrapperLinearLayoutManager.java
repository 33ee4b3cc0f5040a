/*
 * A LinearLayoutManager that swallows the IndexOutOfBoundsException that RecyclerView throws
 * during layout when its idea of the data and the adapter disagree.
 */
package com.elnenor.socialitylib.mine;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/** A LinearLayoutManager that survives a layout pass over data changed under it. */
public class WrapperLinearLayoutManager extends LinearLayoutManager {
    public WrapperLinearLayoutManager(Context context) { super(context); }

    public WrapperLinearLayoutManager(Context context, int orientation, boolean reverseLayout) { super(context, orientation, reverseLayout); }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // The failed layout pass is abandoned instead of crashing the app.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException ignored) {
        }
    }
}
