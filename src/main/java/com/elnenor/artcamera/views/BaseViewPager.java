/*
 * A ViewPager that also watches vertical travel during a touch. When a gesture ends far enough
 * upward, the pager's own handling is cancelled and the optional listener is told of an upward
 * swipe. All other events reach normal paging unchanged.
 */
package com.elnenor.artcamera.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

public class BaseViewPager extends ViewPager {

    public BaseViewPager(Context context) {
        super(context);
    }

    public BaseViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private SwipeUpListener swipeListener;
    private float downY;
    private float upY;
    private float downX;
    private float deltaY;

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Only the down Y is later compared with the up Y.
                downY = ev.getY();
                downX = ev.getX();
                break;
            case MotionEvent.ACTION_UP:
                upY = ev.getY();
                deltaY = upY - downY;
                Log.e("sjdfjsdf", "distenceY = " + deltaY);
                // An upward drag of more than 200 px between down and up is consumed. The pager
                // receives a cancel instead of the release, even when no listener is set. Only
                // vertical distance counts.
                if (deltaY < -200)
                {
                    // A copy is changed to a cancel so the original event stays unmodified, and
                    // the copy is recycled back to the event pool.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    if (swipeListener != null) {
                        swipeListener.onSwipeUp();
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    public void setBaseListener(SwipeUpListener listener) {
        this.swipeListener = listener;
    }

    public interface SwipeUpListener {
        void onSwipeUp();
    }
}
