/*
 * Pull-to-refresh for a single content child. A downward move is intercepted only when the content
 * is at its top and no refresh is running. The content is then translated by half the finger
 * travel. On release, a pull of 60 dp or more parks the content at the threshold and calls
 * onRefresh once. refreshing blocks new pulls until refreshFinish or setState animates the content
 * back. onLoadMore is never called from this class.
 */
package com.elnenor.missionhall.views.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Pull-to-refresh layout: its content (a {@link Pullable} when it is one) follows a downward pull
 * at half speed; released past the threshold it stays there and the listener refreshes until
 * {@link #refreshFinish(int)} takes it back.
 */
public class JanefreshLayout extends FrameLayout {
    public static final int SUCCEED = 0;
    public static final int FAIL = 1;

    public interface OnRefreshListener {
        void onRefresh(JanefreshLayout refreshLayout);

        void onLoadMore(JanefreshLayout refreshLayout);
    }

    private OnRefreshListener listener;
    private float downY;
    private float pullDistance;
    private boolean refreshing;
    private final float threshold;

    public JanefreshLayout(Context context) {
        this(context, null);
    }

    public JanefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The threshold is in pixels: at density 3 it is 180 px, which takes 360 px of finger
        // travel because the offset is halved.
        threshold = 60 * context.getResources().getDisplayMetrics().density;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    private View content() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    /**
     * When the content is a Pullable, it decides. Otherwise the content counts as pullable when it
     * can't scroll further up.
     */
    private boolean canPullDown() {
        View content = content();
        return !refreshing && content != null
                && (content instanceof Pullable ? ((Pullable) content).canPullDown() : !content.canScrollVertically(-1));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The press is recorded here because, once the layout intercepts, onTouchEvent may never
        // see the ACTION_DOWN.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // Only movement below the press point is taken over.
            return ev.getY() - downY > 0 && canPullDown();
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!refreshing) {
                    // Half the finger travel, with upward travel clamped to 0.
                    pullDistance = Math.max(0, (ev.getY() - downY) / 2);
                    setOffset(pullDistance);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // UP and CANCEL are handled alike. refreshing is set before the listener runs, so
                // the listener can't start a second refresh. A short pull snaps back without
                // animation.
                if (!refreshing && pullDistance >= threshold) {
                    refreshing = true;
                    setOffset(threshold);
                    if (listener != null) listener.onRefresh(this);
                } else if (!refreshing) {
                    setOffset(0);
                }
                // Reset so that the next gesture starts from zero.
                pullDistance = 0;
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private void setOffset(float offset) {
        View content = content();
        if (content != null) content.setTranslationY(offset);
    }

    /** Ends the refresh (SUCCEED or FAIL) and takes the content back to its place. */
    public void refreshFinish(int refreshResult) {
        refreshing = false;
        View content = content();
        // refreshing is cleared at once, so a new pull can start while the 200 ms return animation
        // is still running.
        if (content != null) content.animate().translationY(0).setDuration(200).start();
    }

    /** Ends the refresh with its result (SUCCEED or FAIL). */
    public void setState(int state) {
        // An alias of refreshFinish.
        refreshFinish(state);
    }
}
