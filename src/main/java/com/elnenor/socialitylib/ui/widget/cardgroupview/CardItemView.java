/*
 * Builds a white card whose body is the match_card_item layout, with a corner drawable laid over
 * each of its four corners. A flag set from outside decides whether the card takes touch events
 * away from its children.
 */
package com.elnenor.socialitylib.ui.widget.cardgroupview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.util.ViewUtils;

public class CardItemView extends RelativeLayout {
    LayoutInflater inflater;

    public CardItemView(Context context) {
        this(context, null);
    }

    public CardItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Children are added in order so that the four corner views come after the content and are
     * drawn on top of it.
     */
    private void initView(Context context) {
        setBackgroundColor(0xffffffff);
        inflater = LayoutInflater.from(context);
        // Inflated without a root, so the explicit MATCH_PARENT params here are what make the
        // content fill the card.
        addView(inflater.inflate(R.layout.match_card_item, null), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        View view = new View(context);
        view.setBackgroundResource(R.drawable.card_left_top);
        // With no rules added, RelativeLayout places this view at the top-left corner.
        addView(view, new LayoutParams(ViewUtils.dpToPx(30), ViewUtils.dpToPx(30)));
        View viewRT = new View(context);
        viewRT.setBackgroundResource(R.drawable.card_right_top);
        // Each corner view is a square of ViewUtils.dpToPx(30) on a side, pinned by two alignment
        // rules.
        LayoutParams layoutParamsRT = new LayoutParams(ViewUtils.dpToPx(30), ViewUtils.dpToPx(30));
        layoutParamsRT.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParamsRT.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        addView(viewRT, layoutParamsRT);
        View viewLB = new View(context);
        viewLB.setBackgroundResource(R.drawable.card_left_bottom);
        LayoutParams layoutParamsLB = new LayoutParams(ViewUtils.dpToPx(30), ViewUtils.dpToPx(30));
        layoutParamsLB.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParamsLB.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        addView(viewLB, layoutParamsLB);
        View viewRB = new View(context);
        viewRB.setBackgroundResource(R.drawable.card_right_bottom);
        LayoutParams layoutParamsRB = new LayoutParams(ViewUtils.dpToPx(30), ViewUtils.dpToPx(30));
        layoutParamsRB.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParamsRB.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        addView(viewRB, layoutParamsRB);
    }

    /**
     * 是否拦截子View的touch事件
     */
    private boolean interceptTouch = false;

    /**
     * While true, every touch gesture is stopped at the card and handled by the card itself.
     */
    public void setIsInterceptTouch(boolean isInterceptTouch){
        this.interceptTouch = isInterceptTouch;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true hands the rest of the gesture to this view's onTouchEvent, and children
        // receive ACTION_CANCEL instead.
        return interceptTouch;
    }
}
