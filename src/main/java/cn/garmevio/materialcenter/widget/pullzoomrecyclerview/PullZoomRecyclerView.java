/*
 * Wraps a RecyclerView in a FrameLayout and watches touches before they reach it. When the list
 * cannot scroll further up and the finger moves down, the zoom view is scaled up in proportion to
 * the pull distance. On release or cancel it animates back to normal size. Zooming only happens
 * after both setZoomView and setHeaderContainer have been called. Every event is still passed on,
 * so the list scrolls as usual.
 */
package cn.garmevio.materialcenter.widget.pullzoomrecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A RecyclerView whose header image (the zoom view) grows while the list, at its top, is pulled
 * down, and springs back when released.
 */
public class PullZoomRecyclerView extends FrameLayout {

    private final RecyclerView mRecyclerView;
    private View mZoomView;
    private ViewGroup mHeaderContainer;
    /**
     * The Y where the current pull started; a negative value means no start has been recorded for
     * this gesture.
     */
    private float mStartY = -1;

    public PullZoomRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRecyclerView = new RecyclerView(context);
        addView(mRecyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        mRecyclerView.setLayoutManager(layoutManager);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        mRecyclerView.setAdapter(adapter);
    }

    public void setZoomView(View zoomView) {
        mZoomView = zoomView;
    }

    public void setHeaderContainer(ViewGroup headerContainer) {
        mHeaderContainer = headerContainer;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mZoomView != null && mHeaderContainer != null) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    if (!mRecyclerView.canScrollVertically(-1)) {
                        if (mStartY < 0) {
                            // The first move seen at the top becomes the origin, so the pull is
                            // measured from there and not from ACTION_DOWN.
                            mStartY = ev.getY();
                        }
                        float pulled = ev.getY() - mStartY;
                        // Only downward pulls enlarge the view, and a header with zero height is
                        // skipped to avoid dividing by zero.
                        if (pulled > 0 && mHeaderContainer.getHeight() > 0) {
                            // Half the pull distance, relative to the header height, is added to
                            // 1: pulling 200px on a 400px header gives 1 + 200 / 2 / 400 = 1.25.
                            float scale = 1 + pulled / 2 / mHeaderContainer.getHeight();
                            mZoomView.setScaleX(scale);
                            mZoomView.setScaleY(scale);
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Clearing the origin lets the next gesture start its own measurement.
                    mStartY = -1;
                    mZoomView.animate().scaleX(1).scaleY(1).setDuration(200).start();
                    break;
            }
        }
        // The event is always passed on, so the zoom never consumes it.
        return super.dispatchTouchEvent(ev);
    }
}
