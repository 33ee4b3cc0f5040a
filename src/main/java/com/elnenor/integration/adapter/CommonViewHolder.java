/*
 * Wraps an item view and caches its child views by id, so repeated binds avoid searching the view
 * tree again.
 */
package com.elnenor.integration.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class CommonViewHolder extends RecyclerView.ViewHolder {

    private View rootView;
    private SparseArray<View> views;

    private CommonViewHolder(View itemView) {
        super(itemView);
        rootView = itemView;
        views = new SparseArray<View>();
    }

    public static CommonViewHolder create(Context context, int layoutId, ViewGroup parent) {
        // Inflates against parent to get its layout params without attaching, as RecyclerView
        // requires.
        View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new CommonViewHolder(view);
    }

    public View getRootView() {
        return rootView;
    }

    public static CommonViewHolder of(View view) {
        return new CommonViewHolder(view);
    }

    // 缓存已查找过的子 View
    public <T extends View> T findView(int viewId) {
        View view = views.get(viewId);
        // A missing id is stored as null, so it is searched again on every call.
        if (null == view) {
            view = rootView.findViewById(viewId);
            views.put(viewId, view);
        }
        // Unchecked cast: asking for the wrong view type fails with ClassCastException where the
        // result is assigned.
        return (T) view;
    }
}
