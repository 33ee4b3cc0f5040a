/*
 * Smooth-scrolls a LinearLayoutManager with a LinearSmoothScroller whose scrolling time is
 * computed for at most 3000 pixels, so long jumps do not take proportionally longer. The scroll
 * direction still comes from the manager's own computeScrollVectorForPosition.
 */
package com.elnenor.missionhall.views;

import android.content.Context;
import android.graphics.PointF;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;
import android.util.DisplayMetrics;

public class FastScrollLinearLayoutManager extends LinearLayoutManager {

    public FastScrollLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {

            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
                return FastScrollLinearLayoutManager.this.computeScrollVectorForPosition(targetPosition);
            }

            @Override
            protected float calculateSpeedPerPixel(final DisplayMetrics displayMetrics) {
                // Keeps the default per-pixel speed; only the time calculation below is changed.
                return super.calculateSpeedPerPixel(displayMetrics);
            }

            @Override
            protected int calculateTimeForScrolling(int dx) {
                // 距离最多按3000像素计算，长距离滚动不会太慢
                return super.calculateTimeForScrolling(dx > 3000 ? 3000 : dx);
            }
        };
        // The target position must be set before startSmoothScroll hands the scroller to the
        // RecyclerView.
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }
}
