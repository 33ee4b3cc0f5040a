/*
 * A RecyclerView whose only constructor sets a vertical LinearLayoutManager. It reports each
 * MotionEvent to an optional listener before the normal dispatch runs. The listener call does not
 * change the outcome, because super.dispatchTouchEvent decides the returned result.
 */
package com.elnenor.datingwalletlib.buds.customview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;

import com.elnenor.datingwalletlib.buds.interfaces.dating_buds.irecyclerview.IRecyclerViewOnDispatchTouchEvent;

/** A vertical list that tells a listener of every touch before dispatching it. */
public class BaseRecyclerView extends RecyclerView {
    private IRecyclerViewOnDispatchTouchEvent onDispatchTouchEvent;

    public BaseRecyclerView(Context context) {
        super(context);
        setLayoutManager(new LinearLayoutManager(context));
    }

    /**
     * Passing null turns the reporting off.
     */
    public void setIRecyclerViewOnDispatchTouchEvent(IRecyclerViewOnDispatchTouchEvent listener) {
        onDispatchTouchEvent = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The listener sees each event first, including touches that child views later consume.
        if (onDispatchTouchEvent != null) {
            onDispatchTouchEvent.dispatchTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }
}
