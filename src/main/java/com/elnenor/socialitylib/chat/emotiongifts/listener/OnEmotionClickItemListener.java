package com.elnenor.socialitylib.chat.emotiongifts.listener;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/** Taps on an emotion or gift of the panel. */
public abstract class OnEmotionClickItemListener {
    public abstract void onItemClick(RecyclerView.Adapter adapter, View view, int position);

    public void onItemLongClick(RecyclerView.Adapter adapter, View view, int position) { }
}
