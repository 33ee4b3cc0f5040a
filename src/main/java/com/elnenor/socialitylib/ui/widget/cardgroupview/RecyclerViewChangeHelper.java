/*
 * Adds a selection callback to PagerSnapHelper: whenever the computed distance to the snap target
 * is zero on both axes, the page has settled and the listener is told.
 */
package com.elnenor.socialitylib.ui.widget.cardgroupview;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * recyclerview吸附辅助
 * 只是处理结束时监听的事情
 */
public class RecyclerViewChangeHelper extends PagerSnapHelper {
    OnSelectListener listener;

    @Nullable
    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {
        int[] out = super.calculateDistanceToFinalSnap(layoutManager, targetView);
        // Without a listener the distance passes through unchanged; a nonzero distance means the
        // snap is still moving.
        if (listener != null) {
            if (out[0] == 0 && out[1] == 0) {
                listener.onSelected();
            }
        }
        return out;
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    public interface OnSelectListener {
        void onSelected();
    }
}
