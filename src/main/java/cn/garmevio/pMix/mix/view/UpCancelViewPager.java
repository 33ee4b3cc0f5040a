package cn.garmevio.pMix.mix.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

public class UpCancelViewPager extends ViewPager
{
    private SwipeListener swipeListener;

    private float         upY;
    private float         downY;
    private float         downX;
    private float         deltaY;


    public UpCancelViewPager(Context context)
    {
        super(context);
    }

    public UpCancelViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        // A press on a clickable page never reaches onTouchEvent, so the start point is kept here.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN)
        {
            downY = ev.getY();
            downX = ev.getX();
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * DOWN stores the start point. On UP, an upward swipe past the threshold is consumed whether
     * or not a listener is set; ViewPager still receives that UP so it can settle on a page.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        switch (ev.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                downX = ev.getX();
                break;
            case MotionEvent.ACTION_UP:
                upY = ev.getY();
                // Upward movement is negative. For example, down at y=800 and up at y=550 gives
                // -250, which is past -200 and is consumed. Up at 650 gives -150, which passes
                // through to ViewPager.
                deltaY = upY - downY;
                Log.e("sjdfjsdf", "distenceY = " + deltaY);
                //an upward swipe of more than 200px is consumed and reported
                if (deltaY < -200)
                {
                    if(swipeListener != null)
                    {
                        swipeListener.onSwipeUp();
                    }
                    super.onTouchEvent(ev);
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    public void setBaseListener(SwipeListener swipeListener)
    {
        this.swipeListener = swipeListener;
    }

    public interface SwipeListener{
        void onSwipeUp();
    }
}
