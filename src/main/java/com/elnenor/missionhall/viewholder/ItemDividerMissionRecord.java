/*
 * Adds a top gap above each RecyclerView item whose view type is 102; items of any other type get
 * no offset.
 */
package com.elnenor.missionhall.viewholder;

import android.graphics.Rect;
import androidx.recyclerview.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * 给任务详情 列表添加 分割项
 */
public class ItemDividerMissionRecord extends RecyclerView.ItemDecoration{
    private int viewType = 102;
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int itemViewType = parent.getChildViewHolder(view).getItemViewType();
        DisplayMetrics dm =parent.getResources().getDisplayMetrics();
        if(itemViewType==viewType){
            // The gap is 20 dp scaled by density, and the int cast truncates: at density 3.0 it is
            // 60px, and at 2.625 it is 52.5, which becomes 52.
            outRect.top=(int)(20f*dm.density);
        }
    }
}
