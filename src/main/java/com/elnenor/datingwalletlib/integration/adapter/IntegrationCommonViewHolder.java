/*
 * Wraps an inflated item view and caches child views by id. Each id is looked up with findViewById
 * only until a non-null view is found.
 */
package com.elnenor.datingwalletlib.integration.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class IntegrationCommonViewHolder extends RecyclerView.ViewHolder {
    private SparseArray<View> mViews;
    private View mConvertView;

    private IntegrationCommonViewHolder(View itemView) {
        super(itemView);
        this.mConvertView = itemView;
        mViews = new SparseArray<>();
    }

    public static IntegrationCommonViewHolder create(Context context, int layoutId, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new IntegrationCommonViewHolder(view);
    }

    public static IntegrationCommonViewHolder create(View itemView) {
        return new IntegrationCommonViewHolder(itemView);
    }

    /**
     * The caller picks T, and the cast is unchecked, so asking for the wrong view type fails where
     * the result is assigned. A null lookup is stored, but because get returns null, the next call
     * searches again.
     */
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    public View getConvertView() {
        return mConvertView;
    }
}
