/*
 * Multi-choice list adapter that lets the user tick up to maxCount rows (3 unless changed) among
 * (Integer, String) items. Checked state lives in the list selectedNames. bindItem derives each
 * row's tick and its selectedMap flag from that list and resets selectedCount to the list's size.
 * The click handler then adds or removes names while keeping the count in step, and a click past
 * the limit shows a toast and stops there. Items and any preselected names are given before
 * binding, and release drops the context, items and selection holders.
 */
package com.elnenor.socialitylib.mineedit.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.util.ToastUtil;

import java.util.ArrayList;

public class EditMultiCheckAdapter extends RecyclerView.Adapter {
    private Context context;
    private ArrayList<Pair<Integer, String>> items;
    private OnItemClickListener itemClickListener;
    private SparseArray<Boolean> selectedMap;//选中状态集合
    /**
     * Matched by String.equals against row names, so two rows with the same name share one checked
     * state.
     */
    private ArrayList<String> selectedNames;//选中名称集合

    private int selectedCount;//选中数目
    private int maxCount = 3;

    public EditMultiCheckAdapter(Context context) {
        this.context = context;
        this.selectedMap = new SparseArray<>();
        this.selectedNames = new ArrayList<>();
    }

    public void setItems(ArrayList<Pair<Integer, String>> items) {
        this.items = items;
    }

    /**
     * Appends without removing duplicates; a name given twice adds two entries and so counts twice
     * toward maxCount once rows are bound.
     */
    public void addSelectedNames(ArrayList<String> selectedNames) {
        this.selectedNames.addAll(selectedNames);
    }

    /**
     * Inserted at the front of selectedNames; the map entry for position 0 is overwritten by the
     * next bind of that row, which recomputes it from the names.
     */
    public void addSelectedName(String selectedName) {
        this.selectedNames.add(0, selectedName);
        this.selectedMap.put(0, true);
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return createItemViewHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((MultiCheckViewHolder) holder, position);
    }

    /**
     * 绑定数据
     */
    public void bindItem(@NonNull final MultiCheckViewHolder holder, final int position) {
        if (items == null || items.size() <= 0)
            return;
        //绑定item名称
        holder.nameView.setText(items.get(position).second);
        //默认隐藏右侧勾选v
        holder.checkView.setVisibility(View.GONE);
        //设置item初始默认选中状态为未选中
        selectedMap.put(position, false);

        // Linear scan of the chosen names for each bind, stopping at the first match.
        for (String content : selectedNames) {
            if (content.equals(items.get(position).second)) {
                holder.checkView.setVisibility(View.VISIBLE);
                selectedMap.put(position, true);
                break;
            }
        }

        // Recomputed on each bind so the click handler starts from the real number of chosen
        // names.
        selectedCount = selectedNames.size();
        //监听item部分的点击事件
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                Boolean aBoolean = selectedMap.get(position);
                if (aBoolean != null && aBoolean) {
                    //当前已处于选中状态
                    holder.checkView.setVisibility(View.GONE);
                    selectedMap.put(position, false);//切换状态
                    selectedCount--;
                    // Removes only the first entry equal to this row's name.
                    selectedNames.remove(items.get(position).second);
                } else {
                    //处理当前item选中状态操作
                    if (selectedCount >= maxCount) {
                        //单字超过数量
                        ToastUtil.showToastAt(context,
                                String.format(context.getString(R.string.mine_edit_tags),maxCount), 0, 0);
                        return;
                    }
                    selectedCount++;
                    holder.checkView.setVisibility(View.VISIBLE);
                    selectedMap.put(position, true);
                    selectedNames.add(items.get(position).second);
                }

                if (itemClickListener != null)
                    itemClickListener.onItemClick(view, position, selectedMap.get(position));
            }
        });
    }

    /**
     * 创建ViewHolder
     */
    @NonNull
    public MultiCheckViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.itemview_multi, parent, false);
        return new MultiCheckViewHolder(itemView);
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

    public interface OnItemClickListener {
        void onItemClick(View v, int position, boolean isChecked);
    }

    /**
     * Afterwards getItemCount returns 0 and bindItem returns early because items is null.
     */
    public void release() {
        context = null;
        selectedMap = null;
        selectedNames = null;
        items = null;
    }

    class MultiCheckViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        TextView nameView;
        ImageView checkView;

        /**
         * 初始化加载布局
         */
        MultiCheckViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            nameView = itemView.findViewById(R.id.itemName);
            checkView = itemView.findViewById(R.id.ivTickle);
        }
    }
}
