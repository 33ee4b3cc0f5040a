/*
 * A RecyclerView that tells a pull container whether it may be pulled: down only when it is empty
 * or scrolled fully to the top, up never. It keeps its own reference to the layout manager, so
 * setLayoutManager must run before canPullDown is asked.
 */
package com.elnenor.missionhall.views.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Tag: 自定义刷新的RecyclerView
 */

public class JaneRecyclerView extends RecyclerView implements Pullable {
    public static final String TAG = "JaneRecyclerView";

    private LayoutManager mLayoutManager;

    public JaneRecyclerView(Context context) {
        this(context, null);
    }

    public JaneRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JaneRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * 判断是否可以下拉
     */

    @Override
    public boolean canPullDown() {
        // Reads the cached manager, which is set only by setLayoutManager. An empty list still
        // allows pull-down.
        if (mLayoutManager.getItemCount() == 0) {
            //没有item的时候也可以下拉刷新
            return true;
        } else {//判断第一个item是否在顶部完全可见
            View firstItemView = getChildAt(0);
            // The cast requires a LinearLayoutManager. Child 0 is the first laid-out child, and a
            // top of 0 or more means the first item is not partly scrolled off.
            if (((LinearLayoutManager) mLayoutManager).findFirstVisibleItemPosition() == 0 && firstItemView.getTop() >= 0) {
                //第一条item可见，并且它的顶部不小于0
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean canPullUp() {
        return false;
    }

    /**
     * set layout manager,in each instantiated Recyclerview,must call the method
     */
    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        mLayoutManager = layout;
    }
}
