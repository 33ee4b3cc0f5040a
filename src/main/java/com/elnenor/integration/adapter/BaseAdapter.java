/*
 * Base for the module's RecyclerView adapters. On every bind it attaches click and long-click
 * handlers to the row view and forwards the row's position to whichever listener is set.
 * Subclasses must call super.onBindViewHolder to get these handlers, and they supply their own
 * holders and item count.
 */
package com.elnenor.integration.adapter;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseAdapter<T extends RecyclerView.ViewHolder> extends JaneRecycleAdapter<T> {


    public OnItemClickListener clickListener;
    public OnItemLongClickListener longClickListener;

    public OnItemMoveListener moveListener;

    /**
     * There is one flag per adapter, so a tap on any row blocks taps on every row of that adapter
     * for 400 ms.
     */
    private boolean clickAllowed = true;

    @Override
    public void onBindViewHolder(final T holder, final int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    if (clickAllowed) {
                        // 400ms 内忽略重复点击
                        clickAllowed = false;
                        // Reports the position captured when this row was last bound.
                        clickListener.onItemClick(holder.itemView, position);
                        // The Handler posts to the calling thread's looper, which is the UI thread
                        // for clicks.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                clickAllowed = true;
                            }
                        }, 400);
                    }
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (longClickListener != null) {
                    longClickListener.onItemLongClick(holder.itemView, position);
                }
                // Returning true consumes the long press even with no listener set, so no click
                // follows it.
                return true;
            }
        });
    }

    @Override
    public abstract int getItemCount();

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.clickListener = onItemClickListener;
    }

    @Override
    public abstract T onCreateViewHolder(ViewGroup parent, int viewType);

    public void setOnItemLongClickListener(OnItemLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    public interface OnItemClickListener {

        void onItemClick(View v, int position);

    }

    public interface OnItemLongClickListener {
        void onItemLongClick(View v, int position);
    }

    public interface OnItemMoveListener {
        void onItemMove(int fromPos, int toPos);
    }

}
