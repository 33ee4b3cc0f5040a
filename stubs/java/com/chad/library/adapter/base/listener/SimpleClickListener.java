// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library), which no registry serves: called members only.
package com.chad.library.adapter.base.listener;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/** Finds the row (and the marked child view) under a tap and reports it. */
public abstract class SimpleClickListener implements RecyclerView.OnItemTouchListener {

    private GestureDetector detector;

    @Override
    public boolean onInterceptTouchEvent(final RecyclerView rv, MotionEvent e) {
        if (detector == null) {
            detector = new GestureDetector(rv.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent ev) {
                    View row = rv.findChildViewUnder(ev.getX(), ev.getY());
                    if (row == null || !(rv.getAdapter() instanceof BaseQuickAdapter)) {
                        return false;
                    }
                    BaseViewHolder holder = (BaseViewHolder) rv.getChildViewHolder(row);
                    BaseQuickAdapter adapter = (BaseQuickAdapter) rv.getAdapter();
                    int position = holder.getAdapterPosition();
                    for (int id : com.chad.library.adapter.base.BaseViewHolderAccess.childIds(holder)) {
                        View child = holder.getView(id);
                        Rect r = new Rect();
                        if (child != null && child.isShown() && child.getGlobalVisibleRect(r)) {
                            if (r.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                                onItemChildClick(adapter, child, position);
                                return true;
                            }
                        }
                    }
                    onItemClick(adapter, row, position);
                    return true;
                }
            });
        }
        detector.onTouchEvent(e);
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    /**
     * The library declares onItemClick, onItemLongClick, onItemChildClick and onItemChildLongClick
     * abstract; here only the two click hooks exist, as empty methods, and long presses are never
     * reported.
     */
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
    }

    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
    }
}
