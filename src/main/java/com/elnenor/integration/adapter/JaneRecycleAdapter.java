/*
 * Abstract RecyclerView adapter base that adds public selection state (a multi-select flag and a
 * current position) plus a reference to the RecyclerView it is attached to.
 */
package com.elnenor.integration.adapter;

import androidx.recyclerview.widget.RecyclerView;

public abstract class JaneRecycleAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public static final int TYPE_DEFAULT = 1;//默认页
    public static final int TYPE_EMPTY = 0;//空页

    public boolean multiSelect;
    private RecyclerView recyclerView;
    //当前选中item的位置
    public int position;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Stores the attached list before handing on to the framework.
        this.recyclerView = recyclerView;
        super.onAttachedToRecyclerView(recyclerView);
    }
}
