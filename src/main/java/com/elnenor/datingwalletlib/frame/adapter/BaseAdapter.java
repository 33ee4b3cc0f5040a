/*
 * Base RecyclerView adapter: subclasses supply holder creation and the item count, and
 * onBindViewHolder wires item click and long click to the listeners set through the setters. Item
 * clicks are debounced by a single flag shared across all rows.
 */
package com.elnenor.datingwalletlib.frame.adapter;

import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.elnenor.datingwalletlib.accountbill.customview.refresh.JaneRecycleAdapter;

/**
 * 通用的适配器
 */

public abstract class BaseAdapter<T extends RecyclerView.ViewHolder> extends JaneRecycleAdapter<T> {
    public OnItemClickListener mOnItemClickListener;
    public OnItemLongClickListener mOnItemLongClickListener;
    public OnViewClickListener mOnViewClickListener;
    /**
     * This one flag covers every row, so after a click on any item, clicks on all rows are ignored
     * for 400 ms.
     */
    private boolean isReClick;

    public BaseAdapter() {
        // The flag starts true so the first click goes through.
        isReClick = true;
    }

    @Override
    public abstract T onCreateViewHolder(ViewGroup parent, int viewType);

    @Override
    public abstract int getItemCount();

    /**
     * Subclasses that override this must call super, or their rows lose the click and long-click
     * wiring.
     */
    @Override
    public void onBindViewHolder(final T holder, final int position) {
        // Listeners are replaced on every bind. The position is read from the holder when the
        // click happens, so it follows items that move without a rebind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    int currentPosition = holder.getAdapterPosition();
                    if (!isReClick || currentPosition == RecyclerView.NO_POSITION) {
                        return;
                    }
                    isReClick = false;
                    mOnItemClickListener.onItemClick(holder.itemView, currentPosition);
                    // new Handler() binds to the looper of the thread handling the click, here the
                    // main thread. A click at t=0 blocks further clicks until t=400 ms.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isReClick = true;
                        }
                    }, 400);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int currentPosition = holder.getAdapterPosition();
                if (mOnItemLongClickListener != null && currentPosition != RecyclerView.NO_POSITION) {
                    mOnItemLongClickListener.onItemLongClick(holder.itemView, currentPosition);
                }
                // Returning true consumes the long press, so no click follows it, even when no
                // long-click listener is set.
                return true;
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.mOnItemLongClickListener = onItemLongClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View itemView, int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(View itemView, int position);
    }

    public interface OnViewClickListener {
        void onViewClick(int position, int viewId);
    }
}
