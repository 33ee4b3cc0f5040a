/*
 * Wraps a caller's adapter so that one extra row, a single shared footer view, always follows its
 * items, and raises a load-more signal from scrolling. setIAdapter installs the wrapper. The
 * scroll listener compares the last visible position with the wrapper's count, so the signal fires
 * on every scroll event while the footer row is on screen, possibly many times in a row. Only a
 * LinearLayoutManager or a subclass of it triggers the signal.
 */
package com.elnenor.datingwalletlib.integration.IrecyclerView;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/** A RecyclerView whose adapter gets a load-more footer (layout attribute loadMoreFooterLayout) as its last row. */
public class IRecyclerView extends RecyclerView {
    /**
     * View type of the footer row; the inner adapter's view types must differ from it.
     */
    private static final int FOOTER = Integer.MIN_VALUE;
    private final View footer;
    private OnLoadMoreListener listener;

    public IRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The attribute is looked up by name at run time. When it is missing or unset, the layout
        // id is 0 and an empty FrameLayout serves as the footer.
        int attr = context.getResources().getIdentifier("loadMoreFooterLayout", "attr", context.getPackageName());
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{attr});
        int layout = a.getResourceId(0, 0);
        a.recycle();
        footer = layout != 0 ? LayoutInflater.from(context).inflate(layout, null, false) : new FrameLayout(context);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                LayoutManager lm = getLayoutManager();
                if (listener != null && lm instanceof LinearLayoutManager && getAdapter() != null
                        && ((LinearLayoutManager) lm).findLastVisibleItemPosition() == getAdapter().getItemCount() - 1) {
                    listener.onLoadMore();
                }
            }
        });
    }

    public View getLoadMoreFooterView() {
        return footer;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.listener = listener;
    }

    @SuppressWarnings("unchecked")
    public void setIAdapter(final Adapter inner) {
        setAdapter(new Adapter<ViewHolder>() {
            {
                inner.registerAdapterDataObserver(new AdapterDataObserver() {
                    @Override
                    public void onChanged() {
                        // Every inner change, whatever its range, is forwarded as a full refresh,
                        // so range animations are lost but the footer stays in step with the new
                        // count.
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onItemRangeChanged(int start, int count) {
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onItemRangeInserted(int start, int count) {
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onItemRangeRemoved(int start, int count) {
                        notifyDataSetChanged();
                    }
                });
            }

            @Override
            public int getItemViewType(int position) {
                // With 3 inner items, positions 0 to 2 go to the inner adapter and position 3 is
                // the footer.
                return position == inner.getItemCount() ? FOOTER : inner.getItemViewType(position);
            }

            @Override
            public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                if (viewType != FOOTER) return inner.onCreateViewHolder(parent, viewType);
                // The one footer view may still sit in a parent from an earlier holder, and a view
                // that has a parent cannot be added again.
                if (footer.getParent() != null) ((ViewGroup) footer.getParent()).removeView(footer);
                return new ViewHolder(footer) {};
            }

            @Override
            public void onBindViewHolder(ViewHolder holder, int position) {
                // The footer row is left as inflated.
                if (position < inner.getItemCount()) inner.onBindViewHolder(holder, position);
            }

            @Override
            public int getItemCount() {
                return inner.getItemCount() + 1;
            }
        });
    }
}
