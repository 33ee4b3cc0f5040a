/*
 * Wraps an item view in a RecyclerView ViewHolder. The constructor is private, so the static
 * create factory is the only way to build one; the holder keeps its own reference to the view and
 * an empty SparseArray.
 */
package com.elnenor.missionhall.viewholder;

import androidx.recyclerview.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

/**
 * 通用的ViewHolder
 *
 */

public class CommonViewHolder extends RecyclerView.ViewHolder{
    /**
     * 持有的itemView
     */
    private View itemView;

    /**
     * 存放类中控件列表
     */
    private SparseArray<View> views;

    private CommonViewHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
        this.views = new SparseArray<>();
    }

    public static CommonViewHolder create(View itemView) {
        return new CommonViewHolder(itemView);
    }
}
