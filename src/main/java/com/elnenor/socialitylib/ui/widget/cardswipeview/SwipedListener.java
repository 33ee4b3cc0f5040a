package com.elnenor.socialitylib.ui.widget.cardswipeview;

import android.support.v7.widget.RecyclerView;

/** Swipes of a card stack: progress, a card gone (with its data), the stack empty. */
public interface SwipedListener<T> {
    void onSwiping(RecyclerView.ViewHolder viewHolder, float ratio, int direction);

    void onSwiped(RecyclerView.ViewHolder viewHolder, T t, int direction);

    void onAllSwiped();
}
