/*
 * Draws a horizontal row of page dots with one shown as selected. setPointCount must run first,
 * because it builds the dots and the list that setSelectedPoint indexes when it moves the selected
 * look from one dot to another.
 */
package com.elnenor.socialitylib.chat.emotiongifts.emotionkeyboardview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.util.ViewUtils;

import java.util.ArrayList;

/**
 * Indicator view.
 */
public class EmojiIndicatorView extends LinearLayout {
    private int dotSizeDp = 6;
    private int dotMarginDp = 15;
    /**
     * Pixel sizes are converted from the dp fields once, in the constructor, so changing the dp
     * fields afterwards has no effect.
     */
    private int dotSize;
    private int dotMargin;
    private ArrayList<View> indicatorViews;
    private Context context;

    public EmojiIndicatorView(Context context) {
        this(context, null);
    }

    public EmojiIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmojiIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        dotSize = com.elnenor.socialitylib.util.ViewUtils.dpToPx(context, dotSizeDp);
        dotMargin = ViewUtils.dpToPx(context, dotMarginDp);
    }

    /**
     * Old dots are cleared and rebuilt, so a new count replaces the whole row. Dot 0 starts
     * selected, and only later dots get a left margin, so spacing falls between dots.
     */
    public void setPointCount(int count) {
        indicatorViews = new ArrayList<>();
        removeAllViews();
        for (int i = 0; i < count; i++) {
            View view = new View(context);
            LayoutParams params = new LayoutParams(dotSize, dotSize);
            if (i != 0)
                params.leftMargin = dotMargin;
            view.setLayoutParams(params);
            if (i == 0) {
                view.setBackgroundResource(R.drawable.keyboard_shape_bg_indicator_point_select);
            } else {
                view.setBackgroundResource(R.drawable.keyboard_shape_bg_indicator_point_nomal);
            }
            indicatorViews.add(view);
            addView(view);
        }
    }

    public void setSelectedPoint(int current, int lastPage) {
        // Negative or equal indexes fall back to dot 0. Normal is applied before selected, so dot
        // 0 ends up selected; for example, current 2 and lastPage 1 turns dot 1 normal and dot 2
        // selected.
        if (current < 0 || lastPage < 0 || lastPage == current) {
            current = 0;
            lastPage = 0;
        }
        View v1 = indicatorViews.get(current);
        View v2 = indicatorViews.get(lastPage);
        v2.setBackgroundResource(R.drawable.keyboard_shape_bg_indicator_point_nomal);
        v1.setBackgroundResource(R.drawable.keyboard_shape_bg_indicator_point_select);
    }

}
