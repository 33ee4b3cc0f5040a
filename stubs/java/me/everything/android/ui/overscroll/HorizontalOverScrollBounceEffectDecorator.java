// Stand-in for overscroll-decor (me.everything.android.ui.overscroll), which no registry serves: called members only; no bounce is drawn.
package me.everything.android.ui.overscroll;

import android.view.View;

import me.everything.android.ui.overscroll.adapters.RecyclerViewOverScrollDecorAdapter;

public class HorizontalOverScrollBounceEffectDecorator {

    public HorizontalOverScrollBounceEffectDecorator(RecyclerViewOverScrollDecorAdapter adapter, float touchDragRatioFwd,
                                                     float touchDragRatioBck, float decelerateFactor) {
        adapter.getView().setOverScrollMode(View.OVER_SCROLL_NEVER);
    }
}
