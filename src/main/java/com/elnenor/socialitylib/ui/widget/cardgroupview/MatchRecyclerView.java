/*
 * Extends RecyclerView to sort each touch gesture as horizontal or vertical and report it through
 * an OnBaseTouchListener. A horizontal gesture is fed to the listener and kept from the list,
 * while a vertical one scrolls the list as usual.
 */
package com.elnenor.socialitylib.ui.widget.cardgroupview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MatchRecyclerView extends RecyclerView {
    /**
     * Distance in raw pixels a finger must move on either axis before the direction is chosen.
     */
    final int touchSlop = 10;
    float downX;
    float downY;
    float deltaX;
    float deltaY;
    boolean horizontalSwipe = false;
    /**
     * Stays true until the slop is passed once in a gesture; the direction then holds until the
     * finger lifts or the gesture is cancelled.
     */
    private boolean directionUndecided = true;
    boolean directionLocked = false;

    public MatchRecyclerView(Context context) {
        super(context);
    }

    public MatchRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MatchRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used, so the list's own scrolling does not shift the
                // deltas.
                downX = e.getRawX();
                downY = e.getRawY();
                touchListener.onTouchDown(e);
                break;
            case MotionEvent.ACTION_MOVE:
                deltaX = e.getRawX() - downX;
                deltaY = e.getRawY() - downY;
                // Example: down at (100, 100) and a move to (112, 104) gives deltaX 12 over the
                // slop of 10 and larger than 4, so the gesture is horizontal.
                if (directionUndecided && (Math.abs(deltaX) > touchSlop || Math.abs(deltaY) > touchSlop)) {
                    directionUndecided = false;
                    if (Math.abs(deltaX) > Math.abs(deltaY)) {
                        // 当手势水平大幅移动，锁定为水平手势操作
                        horizontalSwipe = true;
                    } else {
                        horizontalSwipe = false;
                    }
                    directionLocked = true;
                }
                if (horizontalSwipe) {
                    // deltaX is the total since ACTION_DOWN, not the step since the last move.
                    touchListener.onHorizontalMove(deltaX);
                    // Returning false skips super.onTouchEvent, so the list does not scroll during
                    // a horizontal gesture.
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
                // isSingleTouch is true only when the finger never left the slop, so it reads as a
                // tap.
                touchListener.onTouchUp(e, !directionLocked);
                directionUndecided = true;
                horizontalSwipe = false;
                directionLocked = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture resets state like ACTION_UP but does not call the listener.
                directionUndecided = true;
                horizontalSwipe = false;
                directionLocked = false;
                break;
        }
        return super.onTouchEvent(e);
    }

    /**
     * Called on every gesture without a null check, so a listener must be set before the first
     * touch.
     */
    OnBaseTouchListener touchListener;

    public void setOnBaseTouchListener(OnBaseTouchListener touchListener) {
        this.touchListener = touchListener;
    }
}
