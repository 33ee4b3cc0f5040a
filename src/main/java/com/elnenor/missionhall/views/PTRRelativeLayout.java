/*
 * Pull-to-refresh for the mission record, driven by top margins. The list's topMargin is the pull
 * offset, and the header's topMargin is always that offset minus 46 dp, so the header moves with
 * the list. dispatchTouchEvent records where each press starts. Once the list has a positive
 * margin, the layout intercepts the gesture, and onTouchEvent turns finger travel into damped
 * offsets through setContentOffset and updateLayout. On release it animates either back to 0 or to
 * the progress bar height, and in the second case calls getDataFromNet. getDataFromNet reloads
 * only when setActivity supplied a MissionRecordActivity. Both children are looked up after the
 * first global layout.
 */
package com.elnenor.missionhall.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnenor.missionhall.R;
import com.elnenor.missionhall.ui.activities.MissionRecordActivity;
import com.elnenor.missionhall.utils.TimeManager;
import com.elnenor.missionhall.utils.common.Logger;

/**
 * The mission record's pull-to-refresh container, the twin of PTRRelativeLayout_Bill for an
 * androidx RecyclerView: child 0 is a FrameLayout header, child 1 the RecyclerView; a pull past
 * the threshold reloads the record.
 */
public class PTRRelativeLayout extends RelativeLayout {

    private RecyclerView recyclerView;
    private FrameLayout headerLayout;
    /**
     * Raw screen Y of the latest press, which setInitRawY can also set. Pull distance is measured
     * from it.
     */
    private float downRawY;
    private LinearLayoutManager layoutManager;
    private ValueAnimator animator;
    private float touchY;
    private AppCompatActivity activity;
    private float pullDistance;
    /**
     * Both params objects are cached on first use and then changed in place. Setting them again
     * makes the layout request a new pass.
     */
    private RelativeLayout.LayoutParams recyclerParams;
    private RelativeLayout.LayoutParams headerParams;
    private float dampingFactor;
    /**
     * currentMargin, lastMargin and accumulatedMargin carry the damped pull from one move event to
     * the next, and ACTION_UP resets them.
     */
    private int currentMargin;
    private int lastMargin;
    private int accumulatedMargin;

    public PTRRelativeLayout(Context context) {
        this(context, null);
        registerLayoutListener();
    }

    public PTRRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        registerLayoutListener();
    }

    public PTRRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        registerLayoutListener();
    }

    /**
     * The children can't be looked up in the constructor, so the lookup waits for the first global
     * layout and the listener then removes itself. Child 0 must be a FrameLayout, and child 1 a
     * RecyclerView with a LinearLayoutManager, or the casts throw. Until the lookup runs,
     * recyclerView is null and setContentOffset does nothing.
     */
    private void registerLayoutListener() {

        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                headerLayout = (FrameLayout)getChildAt(0);
                recyclerView = (RecyclerView) getChildAt(1);

                layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                // dispatchTouchEvent sees every event before any child does, so the press point is
                // recorded even when the list handles the gesture. Resetting pullDistance stops a
                // tap from counting as a pull on ACTION_UP.
                downRawY = event.getRawY();
                pullDistance = 0;

                Logger.i("PTRRelativeLayout", "dispatchTouchEvent: mDownRawY = " + downRawY);
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (recyclerView != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();

            // The layout intercepts only when the list is already pushed down. At margin 0 every
            // event goes to the list.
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
                touchY=event.getRawY();
                pullDistance=touchY-downRawY;

                // An upward drag from the press point is clamped to offset 0.
                if(pullDistance<0){
                    setContentOffset(0, true);
                }else{
                    setContentOffset((int) pullDistance, true);
                }
                break;
            case MotionEvent.ACTION_UP:

                // Both values are cleared so that the next gesture accumulates damped movement
                // from zero.
                lastMargin = 0;
                accumulatedMargin = 0;

                // Below the threshold dimension, the list animates back to 0. At or above it, the
                // list settles at the progress bar height and reloads.
                if(pullDistance<getResources().getDimension(R.dimen.prt_threshold_refresh)){
                    setContentOffset(0, false);
                }else{
                    setContentOffset((int) getResources().getDimension(R.dimen.ptr_pb_height), false);
                    getDataFromNet();
                }
                break;
        }
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    public void setContentOffset(final int offset, final boolean immediate) {
        if (recyclerView == null) {
            return;
        }

        // The animated path reuses one animator over 300 ms, starting from the current topMargin.
        // Old update listeners are removed so that only the newest target is followed.
        if (!immediate) {
            if (recyclerParams == null) {
                recyclerParams = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
            }

            final int startMargin = recyclerParams.topMargin;

            if (animator == null) {
                animator = ValueAnimator.ofFloat(0, 1f);
            }
            animator.removeAllUpdateListeners();
            animator.setDuration(300);
            animator.start();

            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // For example, with a start of 200, a target of 0 and a fraction of 0.25, the
                    // new margin is 150.
                    float value = interpolate(animation.getAnimatedFraction(), startMargin, offset);
                    updateLayout((int) (value), immediate);
                }
            });
        } else {
            updateLayout(offset, immediate);
        }
    }

    private void updateLayout(int endMargin, boolean downFlag) {

        // The header sits 46 dp above the list's top edge, so at list margin 0 its topMargin is
        // -46 dp.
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

            // Once the raw pull passes a fifth of the screen height (384 px on a 1920 px screen),
            // each further movement counts at 1/2.6. For example, a move from 384 to 410 adds 26 /
            // 2.6 = 10.
            if (endMargin > getResources().getDisplayMetrics().heightPixels / 5) {
                dampingFactor = 2.6f;
            }
            currentMargin = endMargin;

            // The int field truncates each sum, so in the damped zone a step of 2 px (2 / 2.6 =
            // 0.77) adds nothing.
            accumulatedMargin += (currentMargin - lastMargin) / dampingFactor;
            lastMargin = currentMargin;

            // A negative accumulated value is never applied to the layout.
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
     * Linear interpolation: start + fraction * (end - start).
     */
    public Float interpolate(float fraction, Number startValue, Number endValue) {
        float startFloat = startValue.floatValue();
        return startFloat + fraction * (endValue.floatValue() - startFloat);
    }

    public void getDataFromNet() {
        // With no activity, or an activity of another type, nothing happens. Otherwise the refresh
        // time is recorded in TimeManager before initMyData runs.
        if (activity instanceof MissionRecordActivity) {
            TimeManager.ptr_mission_record = System.currentTimeMillis();
            ((MissionRecordActivity) activity).initMyData();
        }
    }

    /**
     * setTopMargin and setInitDownRawY only forward to setContentOffset and setInitRawY.
     */
    public void setTopMargin(int offset, boolean immediate) {
        setContentOffset(offset, immediate);
    }

    public void setInitDownRawY(float y) {
        setInitRawY(y);
    }

    public void setInitRawY(float y) {
        this.downRawY = y;
    }

    public void setActivity(AppCompatActivity activity) {
        this.activity = activity;
    }

    public float getDownRawY() {
        return downRawY;
    }
}
