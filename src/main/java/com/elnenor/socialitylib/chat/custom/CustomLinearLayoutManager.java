/*
 * Vertical LinearLayoutManager whose scroll distance can be scaled. While scrolling is enabled,
 * scrollVerticallyBy multiplies each requested dy by scrollRatio, and both setters can change the
 * ratio and the switch at any time.
 */
package com.elnenor.socialitylib.chat.custom;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class CustomLinearLayoutManager extends LinearLayoutManager {

    //修改滑动速度
    private double scrollRatio = 1;
    private boolean scrollEnabled = true;

    public CustomLinearLayoutManager(Context context) {
        super(context);
    }

    public CustomLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public CustomLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (scrollEnabled){
            // The compound assignment casts the double product back to int, which truncates toward
            // zero: dy 15 with ratio 0.5 becomes 7. When scrolling is disabled, dy passes through
            // unscaled.
            dy *= scrollRatio;
            return super.scrollVerticallyBy(dy, recycler, state);
        }else{
            return super.scrollVerticallyBy(dy, recycler, state);
        }
    }

    public void setScrollRatio(double scrollRatio) {
        this.scrollRatio = scrollRatio;
    }

    public void setScrollEnabled(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }
}
