/*
 * A SwipeRefreshLayout that adds a release() for tearing down its refresh state when the page goes
 * away.
 */
package com.elnenor.socialitylib.matchlist.load;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/** Pull-down refresh around the message list. */
public class PullRefreshLayout extends SwipeRefreshLayout {
    public interface OnRefreshListener extends SwipeRefreshLayout.OnRefreshListener {
    }

    public PullRefreshLayout(Context context) { super(context); }

    public PullRefreshLayout(Context context, AttributeSet attrs) { super(context, attrs); }

    /**
     * Stops the spinner and drops the listener, so the layout keeps no reference to it.
     */
    public void release() {
        setRefreshing(false);
        setOnRefreshListener(null);
    }
}
