/*
 * Treats a RelativeLayout and its children as one pressable item. On touch down it marks each
 * collected child pressed, and on up or cancel it clears that state. An up event inside the
 * layout's bounds also calls the OnAllClickListener. Children are collected in onLayout, and every
 * touch event that reaches this layout is consumed.
 */
package com.elnenor.missionhall.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;

/**
 * 该实现采用子view pressed
 */
@Deprecated
public class PressRelativeLayout extends RelativeLayout {


    public interface OnAllClickListener {
        void onAllClick();
    }

    private OnAllClickListener clickListener;

    /**
     * The pressed state is toggled over this list, which onLayout fills, rather than by reading
     * the children at touch time.
     */
    private ArrayList<View> childViews = new ArrayList<>();

    public PressRelativeLayout(Context context) {
        super(context, null);
    }

    public PressRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public PressRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void collectChildren() {
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            childViews.add(getChildAt(i));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        collectChildren();
    }

    public void setOnAllClickListener(OnAllClickListener listener) {
        clickListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                for (View child : childViews) {
                    child.setPressed(true);
                }
                break;
            case MotionEvent.ACTION_UP:
                for (View child : childViews) {
                    child.setPressed(false);
                }
                // The coordinates are local to the view. The right edge is inclusive and the
                // bottom edge exclusive, so a 200x100 view fires at x = 200 but not at y = 100.
                if (event.getX() <= getWidth() && event.getY() < getHeight()
                        && event.getX() >= 0 && event.getY() >= 0) {
                    if (clickListener != null) {
                        clickListener.onAllClick();
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                for (View child : childViews) {
                    child.setPressed(false);
                }
                break;
        }

        // Returning true for every action, including ACTION_DOWN, keeps the rest of the gesture's
        // move, up and cancel events coming to this method.
        return true;
    }
}
