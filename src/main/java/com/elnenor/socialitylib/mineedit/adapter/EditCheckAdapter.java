/*
 * Single-choice list adapter: each row shows the String half of an (Integer, String) pair and a
 * tick image that marks the one chosen row. The choice is tracked three ways, and bindItem and the
 * click handler keep them in step. selectedName is matched against row names on each bind.
 * selectedMap holds a per-position flag that clicks read. selectedView and selectedPosition point
 * at the tick to hide when another row is picked. Callers set selectedName before binding to
 * preselect a row, and receive each click with its new checked state through OnItemClickListener.
 */
package com.elnenor.socialitylib.mineedit.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnenor.socialitylib.R;

import java.util.ArrayList;

public class EditCheckAdapter extends RecyclerView.Adapter {
    private Context context;
    private ArrayList<Pair<Integer, String>> items;
    private OnItemClickListener itemClickListener;
    private ImageView selectedView;//选中状态的view
    private String selectedName;//选中状态的name
    /**
     * Keyed by adapter position; bindItem rewrites the entry for each row it binds, so the flags
     * follow the names rather than persisting on their own.
     */
    private SparseArray<Boolean> selectedMap;//选中状态集合
    private int selectedPosition;//选中position
    private int selectionLimit = 1;//选中限制
    /**
     * When true, clicking the already chosen row removes its tick and clears selectedName; when
     * false such a click leaves the choice as it is.
     */
    private boolean toggleable;

    public EditCheckAdapter(Context context, ArrayList<Pair<Integer, String>> items) {
        this.context = context;
        this.items = items;
        this.selectedMap = new SparseArray<>();
    }

    public void setToggleable(boolean toggleable) {
        this.toggleable = toggleable;
    }

    /**
     * Only compared with row names in bindItem, so it takes effect for rows bound after the call.
     */
    public void setSelectedName(String selectedName) {
        this.selectedName = selectedName;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((EditTradeViewHolder) holder, position);
    }

    /**
     * 绑定数据
     */
    public void bindItem(EditTradeViewHolder holder, final int position) {
        if (items == null || items.size() <= 0)
            return;
        //默认隐藏右侧勾选v
        holder.checkView.setVisibility(View.GONE);
        //设置item初始默认选中状态为未选中
        selectedMap.put(position, false);

        //更改选中状态项
        if(!TextUtils.isEmpty(selectedName)){
            // Example: items A, B, C with selectedName B; binding position 1 shows its tick and
            // sets selectedPosition to 1, while positions 0 and 2 keep their ticks hidden.
            if(selectedName.equals(items.get(position).second)){
                holder.checkView.setVisibility(View.VISIBLE);
                selectedView = holder.checkView;
                selectedPosition = position;
                selectedMap.put(position,true);
            }
        }
        //绑定item名称
        holder.nameView.setText(items.get(position).second);
        //监听item部分的点击事件
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                Boolean aBoolean = selectedMap.get(position);
                // A null entry, for a position never bound, counts as unchecked.
                if (aBoolean != null && aBoolean) {
                    //当前已处于选中状态
                    if (toggleable) {
                        //若外层配置了选中后可切换操作
                        if (holder.checkView.getVisibility() == View.VISIBLE) {
                            holder.checkView.setVisibility(View.GONE);
                            selectedView = null;
                            selectedMap.put(position, false);//切换状态
                            selectedName = null;
                        } else {
                            holder.checkView.setVisibility(View.VISIBLE);
                            selectedView = holder.checkView;
                            selectedPosition = position;
                            selectedMap.put(position, true);//切换状态
                        }
                    }
                } else {
                    //清除之前的选中item状态
                    if (selectedView != null) {
                        selectedView.setVisibility(View.GONE);
                        selectedMap.put(selectedPosition, false);
                        selectedView = null;
                    }
                    //处理当前item选中状态操作
                    holder.checkView.setVisibility(View.VISIBLE);
                    selectedMap.put(position, true);
                    selectedView = holder.checkView;
                    selectedPosition = position;
                    selectedName = items.get(position).second;
                }

                // The listener gets the flag after the change, so a row that was toggled off
                // reports false.
                if (itemClickListener != null)
                    itemClickListener.onItemClick(view, position, selectedMap.get(position));
            }
        });
    }

    /**
     * 创建ViewHolder
     */
    public EditTradeViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row view itself.
        View itemView = LayoutInflater.from(context).inflate(R.layout.itemview_multi, parent, false);
        return new EditTradeViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * 外部设置监听事件
     */
    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * isChecked is the row's selectedMap flag after the click has been handled.
     */
    public interface OnItemClickListener {
        void onItemClick(View v, int position, boolean isChecked);
    }

    public class EditTradeViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        TextView nameView;
        ImageView checkView;

        /**
         * 初始化加载布局
         */
        EditTradeViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            nameView = itemView.findViewById(R.id.itemName);
            checkView = itemView.findViewById(R.id.ivTickle);
        }
    }
}
