/*
 * Wraps another RecyclerView adapter and appends footer views after its items. Positions below the
 * inner count go to the inner adapter unchanged. Each footer gets its own view type, TYPE_FOOTER
 * plus its index, so onCreateViewHolder can find its view. Changes reported by the inner adapter
 * are forwarded with the same positions, which stay valid because the footers come after the
 * items.
 */
package com.elnenor.socialitylib.ui.widget;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/** Shows an adapter's items followed by footer views. */
public class HeaderAndFooterWrapper extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Inner view types must stay below this value, or onCreateViewHolder would take them for
     * footers.
     */
    private static final int TYPE_FOOTER = 100000;
    @SuppressWarnings("rawtypes")
    private final RecyclerView.Adapter inner;
    private final List<View> footers = new ArrayList<>();

    public HeaderAndFooterWrapper(@SuppressWarnings("rawtypes") RecyclerView.Adapter adapter) {
        inner = adapter;
        inner.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() { notifyDataSetChanged(); }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) { notifyItemRangeChanged(positionStart, itemCount); }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) { notifyItemRangeInserted(positionStart, itemCount); }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) { notifyItemRangeRemoved(positionStart, itemCount); }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) { notifyItemMoved(fromPosition, toPosition); }
        });
    }

    /**
     * The RecyclerView is not notified of the new footer here.
     */
    public void addFooterView(View view) { footers.add(view); }

    @Override
    public int getItemViewType(int position) {
        int n = inner.getItemCount();
        // Example: with 5 items and 2 footers, position 6 is the second footer and gets type
        // TYPE_FOOTER + 1.
        return position < n ? inner.getItemViewType(position) : TYPE_FOOTER + position - n;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Subtracting TYPE_FOOTER turns the view type back into the footer's index; the holder
        // just wraps that footer view.
        if (viewType >= TYPE_FOOTER) return new RecyclerView.ViewHolder(footers.get(viewType - TYPE_FOOTER)) { };
        return inner.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Footers are not bound; their views are used as given.
        if (position < inner.getItemCount()) inner.onBindViewHolder(holder, position);
    }

    @Override
    public int getItemCount() { return inner.getItemCount() + footers.size(); }
}
