/*
 * Shows PlayStyleIcon items as RecyclerView rows of icon, title and optional delete button, and
 * forwards taps, long presses and delete taps to listeners that callers assign to the public
 * fields. Delete buttons appear only while the global AppState.longClickFlag is on and the item
 * allows deletion, so toggling the flag needs a rebind to show or hide them.
 */
package com.elnenor.artcamera.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnenor.artcamera.R;
import com.elnenor.artcamera.config.AppState;
import com.elnenor.artcamera.bean.PlayStyleIcon;

import java.util.ArrayList;

public class HomeRecycleAdapter extends RecyclerView.Adapter {
    private Context context;
    private ArrayList<PlayStyleIcon> items;
    public OnItemClickListener2 onItemClickListener;
    public OnItemLongClickListener onItemLongClickListener;
    public OnDeleteClickListener onDeleteClickListener;

    /**
     * Receives each view inflated in onCreateViewHolder, so it holds one entry per holder created,
     * not per item; recycled views are never added twice.
     */
    public ArrayList<View> itemViews;

    public HomeRecycleAdapter(Context context, ArrayList<PlayStyleIcon> items) {
        this.context = context;
        this.items = items;
        itemViews = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_home_recycle, parent, false);
        Viewholder viewholder = new Viewholder(inflate);
        itemViews.add(inflate);
        return viewholder;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((Viewholder) holder).icon.setImageResource(items.get(position).src);
        ((Viewholder) holder).title.setText(items.get(position).text);
        Log.e("haha", "KeyConstant.LONG_ONCLICK_FLAG: " + AppState.longClickFlag);
        // Both conditions are checked on every bind, and the else branch resets recycled holders
        // that earlier showed the button.
        if (AppState.longClickFlag && items.get(position).canDelete) {
            ((Viewholder) holder).deleteButton.setVisibility(View.VISIBLE);

        } else {
            ((Viewholder) holder).deleteButton.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface OnItemClickListener2 {
        void onItemClick(View view, int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(View view, int position);
    }

    public interface OnDeleteClickListener {
        void onDeleteClick(View view, int poition);
    }

    /**
     * Inner class, so its click handlers read the adapter's listener fields at click time, and
     * listeners set after creation still apply.
     */
    public class Viewholder extends RecyclerView.ViewHolder {

        public ImageView icon;
        public TextView title;
        public ImageView deleteButton;


        public Viewholder(View inflate) {
            super(inflate);
            icon = inflate.findViewById(R.id.iv_item_home);
            deleteButton = inflate.findViewById(R.id.iv_delete);
            title = inflate.findViewById(R.id.tv_item_home);
            inflate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e("fuck", "点击了");
                    // getAdapterPosition is read at click time, so it reflects moves since
                    // binding.
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(v, getAdapterPosition());
                    }
                }
            });
            inflate.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (onItemLongClickListener != null) {
                        onItemLongClickListener.onItemLongClick(v, getAdapterPosition());

                    }
                    // Returning true consumes the long press, so no ordinary click fires after it,
                    // even with no listener set.
                    return true;
                }
            });
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int adapterPosition = getAdapterPosition();
                    // NO_POSITION means the holder is being removed or is not yet laid out, so the
                    // delete tap is dropped.
                    if (onDeleteClickListener != null && adapterPosition != RecyclerView.NO_POSITION) {
                        // Passes the whole row view, not the delete button, as the clicked view.
                        onDeleteClickListener.onDeleteClick(itemView, adapterPosition);
                    }
                }
            });
        }
    }


}
