// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), which no registry serves: called members only.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * A frame holding the content and, above it, the header (Scale style: as tall as the room the
 * content is pulled down by, so out of sight unless pulled or refreshing). A finger pulling the
 * content down from its top opens that room by half its way; let go past the header's height it
 * refreshes. autoRefresh() starts a refresh (header at its height, animator, listener),
 * finishRefresh() ends it once the refresh has shown for a second.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout, RefreshKernel {
    private RefreshHeader header;
    private OnRefreshListener listener;
    private boolean enableRefresh = true;
    private int headerHeight;
    private RefreshState state = RefreshState.None;
    /** How far the content stands pulled down; the header fills that room. */
    private int spinner;
    private float downY;
    private boolean pulling;
    private long refreshStart;

    public SmartRefreshLayout(Context context) {
        super(context);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public RefreshLayout getRefreshLayout() {
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadmore(boolean enable) {
        return this;
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enable) {
        enableRefresh = enable;
        return this;
    }

    @Override
    public RefreshLayout setHeaderHeightPx(int height) {
        headerHeight = height;
        return this;
    }

    @Override
    public RefreshLayout setRefreshHeader(RefreshHeader header) {
        if (this.header != null) removeView(this.header.getView());
        this.header = header;
        addView(header.getView(), new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerHeight > 0 ? headerHeight : ViewGroup.LayoutParams.WRAP_CONTENT));
        header.onInitialized(this, headerHeight, headerHeight);
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public boolean autoRefresh() {
        if (!enableRefresh || state == RefreshState.Refreshing) return false;
        moveSpinner(headerHeight);
        refreshStart = SystemClock.uptimeMillis();
        setState(RefreshState.Refreshing);
        if (header != null) header.onStartAnimator(this, headerHeight, headerHeight);
        if (listener != null) listener.onRefresh(this);
        return true;
    }

    @Override
    public RefreshLayout finishRefresh() {
        postDelayed(() -> {
            if (state == RefreshState.Refreshing) {
                if (header != null) header.onFinish(this, true);
                setState(RefreshState.RefreshFinish);
                moveSpinner(0);
                setState(RefreshState.None);
            }
        }, Math.max(0, 1000 - (SystemClock.uptimeMillis() - refreshStart)));
        return this;
    }

    /** The content moves down by offset; the header fills the room above it. */
    private void moveSpinner(int offset) {
        spinner = offset;
        View content = getChildAt(0);
        if (content != null && (header == null || content != header.getView())) content.setTranslationY(offset);
        if (header != null) {
            if (state == RefreshState.Refreshing || offset == headerHeight) header.onReleasing(1f, offset, headerHeight, headerHeight);
            else header.onPulling(headerHeight > 0 ? offset * 1f / headerHeight : 0, offset, headerHeight, headerHeight);
        }
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (header != null) {
            header.getView().measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(spinner, MeasureSpec.EXACTLY));
        }
    }

    /** A finger moving down from where the content can scroll up no further starts a pull. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = e.getY();
            pulling = false;
        } else if (e.getActionMasked() == MotionEvent.ACTION_MOVE && !pulling && enableRefresh && header != null
                && state == RefreshState.None && getChildAt(0) != header.getView() && !getChildAt(0).canScrollVertically(-1)
                && e.getY() - downY > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
            pulling = true;
            downY = e.getY();
        }
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!pulling) return onInterceptTouchEvent(e) || e.getActionMasked() == MotionEvent.ACTION_DOWN;
        if (e.getActionMasked() == MotionEvent.ACTION_MOVE) {
            moveSpinner((int) Math.max(0, (e.getY() - downY) / 2));
        } else if (e.getActionMasked() == MotionEvent.ACTION_UP || e.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            pulling = false;
            if (spinner < headerHeight || !autoRefresh()) moveSpinner(0);
        }
        return true;
    }

    private void setState(RefreshState newState) {
        RefreshState old = state;
        state = newState;
        if (header != null) header.onStateChanged(this, old, newState);
    }
}
