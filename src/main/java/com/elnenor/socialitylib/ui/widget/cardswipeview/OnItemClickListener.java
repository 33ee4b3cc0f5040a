/*
 * Turns intercepted RecyclerView touches into item clicks and long clicks. Each intercepted event
 * goes to a GestureDetector. A single tap or long press over a child calls onItemClick or
 * onItemLongClick with that child's view holder and adapter position.
 */
package com.elnenor.socialitylib.ui.widget.cardswipeview;

import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public abstract class OnItemClickListener extends GestureDetector.SimpleOnGestureListener implements RecyclerView.OnItemTouchListener {
    private final RecyclerView recyclerView;
    private GestureDetectorCompat gestureDetector;

    public OnItemClickListener(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        gestureDetector = new GestureDetectorCompat(recyclerView.getContext(), this);
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // Finds the child from the tap coordinates; a tap on empty space returns false and reports
        // nothing.
        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
        if (child != null) {
            // The position comes from getChildAdapterPosition, which can be
            // RecyclerView.NO_POSITION for a view that is not bound to an item.
            onItemClick(recyclerView.getChildViewHolder(child), recyclerView.getChildAdapterPosition(child));
            return true;
        }
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
        if (child != null) {
            onItemLongClick(recyclerView.getChildViewHolder(child), recyclerView.getChildAdapterPosition(child));
        }
    }


    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent event) {
        // Interception follows the detector's result, which is true when onSingleTapUp found a
        // child under the finger.
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    public abstract void onItemLongClick(RecyclerView.ViewHolder holder, int position);

    public abstract void onItemClick(RecyclerView.ViewHolder holder, int position);

}
