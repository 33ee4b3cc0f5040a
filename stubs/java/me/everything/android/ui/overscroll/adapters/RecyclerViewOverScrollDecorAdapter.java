// Stand-in for overscroll-decor (me.everything.android.ui.overscroll), which no registry serves: called members only; no bounce is drawn.
package me.everything.android.ui.overscroll.adapters;

import android.support.v7.widget.RecyclerView;

public class RecyclerViewOverScrollDecorAdapter {
    final RecyclerView recyclerView;

    public RecyclerViewOverScrollDecorAdapter(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public RecyclerView getView() {
        return recyclerView;
    }
}
