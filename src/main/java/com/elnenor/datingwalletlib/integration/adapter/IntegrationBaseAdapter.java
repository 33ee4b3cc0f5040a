/*
 * Base RecyclerView adapter that wires item click and long-click handling into every bind.
 * Subclasses call super.onBindViewHolder so that the listeners are attached to each row. Clicks
 * are reported with the holder's live adapter position. A shared flag drops further clicks for 400
 * ms after a click is delivered.
 */
package com.elnenor.datingwalletlib.integration.adapter;

import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public abstract class IntegrationBaseAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> {
    public OnItemClickListener mOnItemClickListener;
    public OnViewClickListener mOnViewClickListener;
    public OnItemLongClickListener mOnItemLongClickListener;
    /**
     * One flag serves the whole adapter, so a click on any row blocks clicks on every row until it
     * is reset.
     */
    private boolean isReClick = true;

    @Override
    public void onBindViewHolder(final T holder, final int position) {
        //各个条目的点击事件监听
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    if (!isReClick) {
                        return;
                    }
                    // The position is taken at click time rather than from the bound position,
                    // because rows may have moved since binding. NO_POSITION means the holder is
                    // no longer in the list.
                    final int adapterPosition = holder.getAdapterPosition();
                    if (adapterPosition == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // The flag is cleared before the listener runs, so a click fired again from
                    // inside the listener is also dropped.
                    isReClick = false;
                    // The position is read from the holder when the click happens.
                    mOnItemClickListener.onItemClick(holder.itemView, adapterPosition);
                    // The Handler is created on the thread handling the click and posts the reset
                    // 400 ms later on that thread.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isReClick = true;
                        }
                    }, 400);
                }
            }
        });
        //各个条目的长按事件监听
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                final int adapterPosition = holder.getAdapterPosition();
                if (mOnItemLongClickListener != null && adapterPosition != RecyclerView.NO_POSITION) {
                    mOnItemLongClickListener.onItemLongClick(holder.itemView, adapterPosition);
                }
                // Returning true consumes the long press even when no listener is set, so no click
                // follows it.
                return true;
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.mOnItemLongClickListener = onItemLongClickListener;
    }

    @Override
    public abstract int getItemCount();

    @Override
    public abstract T onCreateViewHolder(ViewGroup parent, int viewType);

    /**
     * 点击条目处理事件的监听器
     */
    public interface OnItemClickListener {
        /**
         * 点击事件
         *
         * @param view
         * @param position
         */
        void onItemClick(View view, int position);
    }

    /**
     * 条目内控件响应事件监听器
     */
    public interface OnViewClickListener {
        /**
         * 点击事件
         *
         * @param id       控件的id
         * @param position 列表的位置
         */
        void onViewClick(int id, int position);
    }

    /**
     * 条目长按事件监听器
     */
    public interface OnItemLongClickListener {
        /**
         * 长按事件
         *
         * @param view
         * @param position
         */
        void onItemLongClick(View view, int position);
    }
}
