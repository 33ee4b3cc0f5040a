/*
 * RecyclerView holder built either by inflating a layout or by wrapping an existing view. It
 * caches findViewById results by id in a SparseArray, so repeated binds skip searching the view
 * tree.
 */
package com.elnenor.frame.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

public class CommonViewHolder extends RecyclerView.ViewHolder {
    private View rootView;
    private SparseArray<View> views;

    private CommonViewHolder(View view) {
        super(view);
        rootView = view;
        views = new SparseArray<>();
    }

    public static CommonViewHolder create(Context context, @LayoutRes int layoutId, ViewGroup container) {
        // attachToRoot is false, so RecyclerView adds the view itself while the container still
        // supplies its layout params.
        View view = LayoutInflater.from(context).inflate(layoutId, container, false);
        return new CommonViewHolder(view);
    }

    public View getRootView() {
        return rootView;
    }

    public static CommonViewHolder wrap(View view) {
        return new CommonViewHolder(view);
    }

    /**
     * The cast is unchecked: a wrong target type throws ClassCastException where the result is
     * assigned. An id that is not found is stored as null and gets searched again on the next
     * call.
     */
    public <T extends View> T findView(@IdRes int viewId) {
        View view = views.get(viewId);
        if (null == view) {
            view = rootView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }
}
