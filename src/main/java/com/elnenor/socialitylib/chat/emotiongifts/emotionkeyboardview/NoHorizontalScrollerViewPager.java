package com.elnenor.socialitylib.chat.emotiongifts.emotionkeyboardview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/** A pager that the finger does not swipe: pages change only from code (the panel's buttons). */
public class NoHorizontalScrollerViewPager extends ViewPager {
    public NoHorizontalScrollerViewPager(Context context) { super(context); }

    public NoHorizontalScrollerViewPager(Context context, AttributeSet attrs) { super(context, attrs); }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) { return false; }

    @Override
    public boolean onTouchEvent(MotionEvent ev) { return false; }
}
