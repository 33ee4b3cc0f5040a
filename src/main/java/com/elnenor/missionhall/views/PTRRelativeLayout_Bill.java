/*
 * Implements pull-to-refresh. Child 0 is a FrameLayout header and child 1 a RecyclerView with a
 * LinearLayoutManager; both are looked up after the first global layout. Pulling down raises the
 * list's top margin and keeps the header 46dp above the list, and while that margin is positive
 * this layout intercepts touches itself. On release the margin animates over 300ms either back to
 * zero or, past a threshold, to a progress-bar height, in which case a BillListFragment given
 * through setFragment is refreshed. The pull is measured from the raw y recorded on ACTION_DOWN or
 * supplied through setInitRawY.
 */
package com.elnenor.missionhall.views;

import android.animation.ValueAnimator;
import android.content.Context;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.elnenor.missionhall.R;
import com.elnenor.missionhall.ui.fragments.BillListFragment;
import com.elnenor.missionhall.ui.fragments.HallBaseFragment;
import com.elnenor.missionhall.utils.TimeManager;
import com.elnenor.missionhall.utils.common.Logger;

public class PTRRelativeLayout_Bill extends RelativeLayout {

    private RecyclerView recyclerView;
    private FrameLayout headerLayout;
    private float downRawY;
    private LinearLayoutManager layoutManager;
    private ValueAnimator animator;
    private float touchY;
    private AppCompatActivity activity;
    private HallBaseFragment fragment;
    private float pullDistance;//进行的距离
    private RelativeLayout.LayoutParams recyclerParams;
    private RelativeLayout.LayoutParams headerParams;
    private float dampingFactor;
    private int currentMargin;
    /**
     * Damping state for immediate offsets: lastMargin holds the previous raw pull and
     * accumulatedMargin the damped margin applied to the list; ACTION_UP resets both to zero.
     */
    private int lastMargin;
    private int accumulatedMargin;

    public PTRRelativeLayout_Bill(Context context) {
        this(context, null);
        registerLayoutListener();
    }

    public PTRRelativeLayout_Bill(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        registerLayoutListener();
    }

    public PTRRelativeLayout_Bill(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        registerLayoutListener();
    }

    /**
     * Children inflated from XML are added after the constructor runs, so the lookup waits for
     * layout. Both casts require that child order and those types and throw ClassCastException
     * otherwise.
     */
    private void registerLayoutListener() {
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //获取子View
                headerLayout = (FrameLayout)getChildAt(0);
                recyclerView = (RecyclerView) getChildAt(1);

                //获取recyclerView的LayoutManager
                layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();


                // Removing the listener makes the lookup happen only once.
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Recording the point here, before any child sees the event, captures the press
                // even when a child such as the RecyclerView takes the gesture first.
                downRawY = event.getRawY();

                Logger.i("PTRRelativeLayout", "dispatchTouchEvent: mDownRawY = " + downRawY);
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Before the first layout recyclerView is null, so the decision is left to RelativeLayout.
        if (recyclerView != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
            // A positive margin means the list is pulled down or still springing back, so every
            // event goes to this layout's onTouchEvent instead of the list.
            if (params.topMargin > 0) {
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                // Raw screen y is used because this layout moves during the pull. Example: pressed
                // at 500 and now at 620 gives a pull of 120; any point above the press point gives
                // 0.
                touchY=event.getRawY();
                pullDistance=touchY-downRawY;
                if(pullDistance<0){
                    setContentOffset(0, true);
                }else{
                    setContentOffset((int) pullDistance, true);
                }
                break;
            case MotionEvent.ACTION_UP:
                // Resetting here makes the next drag accumulate its damped margin from zero.
                lastMargin = 0;
                accumulatedMargin = 0;
                // A pull shorter than prt_threshold_refresh returns the list to 0. A longer pull
                // leaves it offset by ptr_pb_height and starts a refresh.
                if(pullDistance<getResources().getDimension(R.dimen.prt_threshold_refresh)){
                    setContentOffset(0, false);
                }else{
                    setContentOffset((int) getResources().getDimension(R.dimen.ptr_pb_height), false);
                    getDataFromNet();
                }
                // Cleared so that a later up event without any move springs back instead of
                // reusing this pull.
                pullDistance = 0;
                break;
        }
        return true;
    }

    /**
     * With immediate true, the offset is applied at once through the damped path of updateLayout.
     * With false, the margin animates from its current value to offset over 300ms and is written
     * directly on each frame.
     */
    public void setContentOffset(final int offset, final boolean immediate) {
        if (recyclerView == null) {
            return;
        }
        if (!immediate) {
            if (recyclerParams == null) {
                recyclerParams = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
            }

            //1.获取开始点值
            final int startMargin = recyclerParams.topMargin;
            //2.创建属性动画
            if (animator == null) {
                // The same animator is reused. Calling start again while it runs restarts from
                // fraction 0, and startMargin, read beforehand, lets the new run continue from
                // where the old one stopped.
                animator = ValueAnimator.ofFloat(0, 1f);
            }
            // Clearing old listeners leaves only the newest target driving the margin.
            animator.removeAllUpdateListeners();
            animator.setDuration(300);
            animator.start();

            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Example: with startMargin 150 and offset 0, fraction 0.4 gives 150 + 0.4 *
                    // (0 - 150) = 90.
                    float value = interpolate(animation.getAnimatedFraction(), startMargin, offset);
                    updateLayout((int) (value), immediate);
                }
            });
        } else {
            updateLayout(offset, immediate);
        }
    }

    /**
     * When downFlag is false, endMargin is written as it is. When true, endMargin is the raw pull:
     * the change since the last call, divided by dampingFactor, is added to accumulatedMargin. The
     * compound int assignment truncates each new total.
     */
    public void updateLayout(int endMargin, boolean downFlag) {
        // The header's top margin is the list's margin minus 46dp; at density 2 that is -92px plus
        // the list margin, so the header moves down with the list.
        float limitVal = -46 * getResources().getDisplayMetrics().density;
        if (!downFlag) {
            if (recyclerParams == null) {
                recyclerParams = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
            }
            recyclerParams.topMargin = endMargin;
            recyclerView.setLayoutParams(recyclerParams);
            if (headerParams == null) {
                headerParams = (RelativeLayout.LayoutParams) headerLayout.getLayoutParams();
            }
            headerParams.topMargin = (int)(limitVal + endMargin);
            headerLayout.setLayoutParams(headerParams);
        } else {
            dampingFactor = 1;
            // Beyond a fifth of the screen height, each pixel of pull moves the list 1/2.6 pixel.
            // Example on a 2000px screen: going from 410 to 436 adds 26 / 2.6 = 10.
            if (endMargin > getResources().getDisplayMetrics().heightPixels / 5) {
                dampingFactor = 2.6f;
            }
            currentMargin = endMargin;
            accumulatedMargin += (currentMargin - lastMargin) / dampingFactor;
            lastMargin = currentMargin;

            // A negative total is not applied, so the last non-negative margin stays in place.
            if (accumulatedMargin >= 0) {
                if (recyclerParams == null) {
                    recyclerParams = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
                }
                recyclerParams.topMargin = accumulatedMargin;
                recyclerView.setLayoutParams(recyclerParams);
                if (headerParams == null) {
                    headerParams = (RelativeLayout.LayoutParams) headerLayout.getLayoutParams();
                }
                headerParams.topMargin = (int)(limitVal + accumulatedMargin);
                headerLayout.setLayoutParams(headerParams);
            }
        }
    }

    /**
     * Linear interpolation between the two values as floats, evaluated once per animation frame.
     */
    public Float interpolate(float fraction, Number startValue, Number endValue) {
        float startFloat = startValue.floatValue();
        return startFloat + fraction * (endValue.floatValue() - startFloat);
    }

    /**
     * Only a BillListFragment is refreshed, and its refresh time is stored in
     * TimeManager.ptr_bill_record first. With no fragment, or any other fragment type, nothing
     * happens.
     */
    public void getDataFromNet() {
        if(fragment!=null){
            if(fragment instanceof BillListFragment){
                TimeManager.ptr_bill_record=System.currentTimeMillis();
                ((BillListFragment) fragment).refresh();
            }
        }
    }


    /**
     * Lets a caller supply the press point when the gesture began outside this layout, since pulls
     * are measured from downRawY.
     */
    public void setInitRawY(float y) {
        this.downRawY = y;
    }

    public void setActivity(AppCompatActivity activity) {
        this.activity = activity;
    }

    public void setFragment(HallBaseFragment fragment) {
        this.fragment = fragment;
    }

    public float getDownRawY() {
        return downRawY;
    }
}
