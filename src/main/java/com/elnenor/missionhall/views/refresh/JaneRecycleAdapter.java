/*
 * Base adapter for paged lists. It holds a total item count set by callers and read back through
 * getTotalCount, plus view-type constants for normal rows and a status footer.
 */
package com.elnenor.missionhall.views.refresh;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Tag: 分页加载数据的RecycleView的Adapter的基类
 */

public abstract class JaneRecycleAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public static final int ITEM_NORMAL = 0; //普通item类型
    public static final int ITEM_FOOTER = 1; //底部状态item类型
    /********
     * 有上拉加载的Adapter
     *****/

    public int mTotalCount;

    public int getTotalCount() {
        return mTotalCount;
    }


    //设置数据总个数
    public void setTotalCount(int totalCount) {
        this.mTotalCount = totalCount;
    }
}
