package com.elnenor.socialitylib.ui.widget.cardgroupview;

import android.view.MotionEvent;

/** Raw touches of a card gallery. */
public interface OnBaseTouchListener {
    void onTouchDown(MotionEvent event);

    void onHorizontalMove(float deltaX);

    void onTouchUp(MotionEvent event, boolean isSingleTouch);
}
