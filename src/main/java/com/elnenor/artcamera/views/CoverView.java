/*
 * A blank view that consumes every touch it receives, so a touch landing on it goes no further.
 */
package com.elnenor.artcamera.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CoverView extends View {
    public CoverView(Context context) {
        this(context, null);
    }

    public CoverView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CoverView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true for every action, down included, makes this view receive and absorb the
        // whole gesture.
        return true;
    }
}
