/*
 * Adapter base that attaches click and long-click handlers to each bound item view, while
 * subclasses create holders, bind data and count items. The handlers read the listener fields when
 * a click happens, so listeners set after binding still take effect.
 */
package com.elnenor.frame.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public abstract class FrameAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> {
    private OnItemClickListener clickListener;
    private OnItemLongClickListener longClickListener;

    @Override
    public abstract T onCreateViewHolder(@NonNull ViewGroup parent, int viewType);

    protected abstract void bindItem(T holder,int position);

    @Override
    public void onBindViewHolder(T holder, int position) {
        // Listeners are reset on every bind, replacing those left from a recycled holder's earlier
        // item. They report the holder's adapter position at the time of the click.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                // NO_POSITION appears while the item is being removed or the data is changing, and
                // such clicks are dropped.
                if (null != clickListener && pos != RecyclerView.NO_POSITION) {
                    clickListener.onItemClick(holder.itemView, pos);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int pos = holder.getAdapterPosition();
                if (null != longClickListener && pos != RecyclerView.NO_POSITION) {
                    longClickListener.onItemLongClick(holder.itemView, pos);
                }
                // Returning true consumes the long press even with no listener set, so no click
                // follows it.
                return true;
            }
        });
        // Subclass binding runs after the listeners are set, so it can replace them on itemView.
        bindItem(holder,position);
    }

    @Override
    public abstract int getItemCount();

    public void setOnItemClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }

    public interface OnItemLongClickListener {
        public void onItemLongClick(View view, int position);
    }
}
