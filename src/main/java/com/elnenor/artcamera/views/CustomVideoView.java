package com.elnenor.artcamera.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/** The video view of the tips pages: a plain VideoView that takes the size its parent gives it. */
public class CustomVideoView extends VideoView {
    public CustomVideoView(Context context) {
        super(context);
    }

    public CustomVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
    }
}
