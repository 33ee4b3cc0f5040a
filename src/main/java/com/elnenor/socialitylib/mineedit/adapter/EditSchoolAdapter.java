/*
 * Single-choice list adapter for plain string rows: tapping a row ticks it and hides the tick of
 * the row tapped before. The chosen row is kept only by the click handler, in selectedView and
 * selectedName. bindItem hides the tick on each bind, so the mark shown does not survive
 * rebinding. Each tap is passed on to the outer click listener with its position.
 */
package com.elnenor.socialitylib.mineedit.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnenor.socialitylib.R;

import java.util.ArrayList;
import java.util.List;

public class EditSchoolAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<String> items;
    private OnItemClickListener itemClickListener;
    private ImageView selectedView;//选中状态的view
    private String selectedName;//选中状态的name

    public EditSchoolAdapter(Context context, ArrayList<String> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Replaces only the list reference and does not notify the RecyclerView, so the caller has to
     * refresh it.
     */
    public void setItems(List<String> items) {
        this.items = items;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return createItemViewHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((EditSchoolViewHolder) holder, position);
    }

    /**
     * 绑定数据
     */
    public void bindItem(@NonNull final EditSchoolViewHolder holder, final int position) {
        if (items == null || items.size() <= 0)
            return;
        // Captured per bind so the handler can record the name this holder was bound with.
        final String name = items.get(position);
        //绑定item名称
        holder.nameView.setText(name);
        //处理选中状态项
        holder.checkView.setVisibility(View.GONE);
        //监听item部分的点击事件
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Example of tapping the same row twice: this step hides its own tick, then the
                // next line reads GONE and shows it again, so the row stays ticked.
                if (selectedView != null) {
                    selectedView.setVisibility(View.GONE);
                }

                // On a different row the previous tick is already hidden and this row's tick,
                // hidden at bind, becomes visible.
                holder.checkView.setVisibility(holder.checkView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                selectedView = holder.checkView;
                selectedName = items.get(position);

                holder.boundName = name;
                itemClickListener.onItemClick(view, position);

            }
        });
    }

    /**
     * 创建ViewHolder
     */
    @NonNull
    public EditSchoolViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Uses the school row layout, whose name view id differs from the check adapters' rows.
        View itemView = LayoutInflater.from(context).inflate(R.layout.itemview_edit_school, parent, false);
        return new EditSchoolViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public class EditSchoolViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        TextView nameView;
        ImageView checkView;
        /**
         * Name of the row last tapped through this holder; null until the first tap.
         */
        String boundName = null;

        /**
         * 初始化加载布局
         */
        public EditSchoolViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            nameView = itemView.findViewById(R.id.tvSchoolName);
            checkView = itemView.findViewById(R.id.ivTickle);
        }
    }

    /**
     * 外部设置监听事件
     */
    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
