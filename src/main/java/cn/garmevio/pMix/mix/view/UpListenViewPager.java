/*
 * Adds swipe-up detection to ViewPager paging: it records the finger's y on down and compares it
 * with the y on up, then calls SwipeUpListener.onSwipeUp when the finger moved up far enough.
 */
package cn.garmevio.pMix.mix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.elnenor.frame.util.LogUtils;

public class UpListenViewPager extends ViewPager {
    private SwipeUpListener baseListener;
    private float downY;
    private float upY;
    private float downX;
    private float deltaY;



    public interface SwipeUpListener {
        void onSwipeUp();
    }

    public UpListenViewPager(Context context) {
        super(context);
    }

    public UpListenViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Down is also recorded here because, when a child page takes the down and the pager
            // intercepts later, onTouchEvent only sees the move and up events.
            downY = ev.getY();
            downX = ev.getX();
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Unmasked action, so pointer down and up events match neither case.
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                downX = ev.getX();
                break;
            case MotionEvent.ACTION_UP:
                upY = ev.getY();
                // Negative when the finger moved up, since screen y grows downward.
                deltaY = upY - downY;
                LogUtils.i("sjdfjsdf","distenceY = "+deltaY);
                // An upward move of more than 200 px between down and up counts as a swipe. The up
                // is still passed to ViewPager so any page drag settles.
                if (deltaY < -200) {
                    if (baseListener != null) {
                        baseListener.onSwipeUp();
                    }
                    super.onTouchEvent(ev);
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }



    public void setBaseListener(SwipeUpListener listener) {
        baseListener = listener;
    }
}
