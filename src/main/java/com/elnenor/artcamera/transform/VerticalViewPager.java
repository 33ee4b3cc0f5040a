/*
 * Makes a stock horizontal pager page vertically. Each touch event is copied, its X and Y are
 * swapped and scaled to the view's size, and the copy is handed to the superclass, so vertical
 * drags drive the built-in paging. onInterceptTouchEvent also tracks vertical travel since the
 * last down event. Once that travel reaches 30 pixels, it claims the gesture itself instead of
 * asking the superclass.
 */
package com.elnenor.artcamera.transform;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可以滚动的ViewPager
 */
public class VerticalViewPager extends ViewPager {


    private int startY = 0;
    private int endY = 0;
    private int deltaY = 0;

    public VerticalViewPager(Context context) {
        super(context);
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Swaps the X and Y coordinates of your touch event.
     */
    private MotionEvent swapAxes(MotionEvent ev) {
        // Scales each axis by the ratio of the two sides, so a point keeps its relative position.
        // On a 1080x1920 view, (108, 1920) becomes (1080, 192), and a full-height drag becomes a
        // full-width one.
        float width = getWidth();
        float height = getHeight();

        float newX = (ev.getY() / height) * width;
        float newY = (ev.getX() / width) * height;

        ev.setLocation(newX, newY);

        return ev;
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        //纵向滑动距离达到30时直接拦截事件
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startY = (int) event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                endY = (int) event.getY();
                deltaY = Math.abs(endY - startY);
                break;
            case MotionEvent.ACTION_UP:
                endY = (int) event.getY();
                deltaY = Math.abs(endY - startY);
                break;
        }
        boolean intercepted = false;
        // Below 30 pixels of vertical travel, the swapped copy decides. At 30 or more (down at
        // y=100, move to y=135), the event is intercepted and deltaY is zeroed for the next check.
        if (deltaY < 30) {
            // Working on a copy leaves the original event's coordinates intact for child views.
            // The copy goes back to the pool after use.
            MotionEvent copy = swapAxes(MotionEvent.obtain(event));
            intercepted = super.onInterceptTouchEvent(copy);
            copy.recycle();
        } else {
            deltaY = 0;
            intercepted = true;
        }

        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        MotionEvent copy = swapAxes(MotionEvent.obtain(ev));
        boolean handled = super.onTouchEvent(copy);
        copy.recycle();
        return handled;
    }
}
