/*
 * A VideoView that fills the size its parent allows and reports every touch-down to a listener
 * before normal touch handling.
 */
package com.elnenor.artcamera.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.VideoView;

public class ClickableVideoview extends VideoView {
    private VideoClickListener clickListener;

    public ClickableVideoview(Context context) {
        this(context, null);
    }

    public ClickableVideoview(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClickableVideoview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setClickListener(VideoClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With a default of 0, the view takes the spec size in EXACTLY and AT_MOST modes, and 0
        // when UNSPECIFIED. The video's aspect ratio does not constrain it.
        final int width = getDefaultSize(0, widthMeasureSpec);
        final int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Called without a null check, so setClickListener must run before the first
                // touch.
                clickListener.onClick(this);
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }


    public interface VideoClickListener {
        void onClick(View v);
    }
}
