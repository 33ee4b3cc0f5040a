/*
 * A ListView that expects a MaterialListAdapter. When an adapter is set, it works out the page
 * count from that adapter class's static item list and stores it in AppState.pageTotal, and each
 * measure pass records a third of the measured height.
 */
package com.elnenor.artcamera.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.elnenor.artcamera.config.AppState;
import com.elnenor.artcamera.adapters.MaterialListAdapter;

public class ListViewforPage extends ListView {
    public OnPagerChangeListener listener;
    private MaterialListAdapter adapter = null;
    private float downX = 0;
    private float downY = 0;
    private int pageSize = AppState.PAGE_SIZE;//PAGE_SIZE是每页中条目的总数
    private int maxIndex = pageSize - 1;
    private int pageCount;  //条目数（多计入一项）
    private int screenThirdHeight;//控件测量高度的三分之一

    public ListViewforPage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnPagerChangeListener(OnPagerChangeListener listener) {
        this.listener = listener;
    }

    public ListViewforPage(Context context) {
        this(context, null);
    }

    public ListViewforPage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        screenThirdHeight = getMeasuredHeight() / 3;
        Log.e("ContentValues", "屏幕的三分之一高度为" + screenThirdHeight);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // Any adapter that is not a MaterialListAdapter throws ClassCastException here.
        this.adapter = (MaterialListAdapter) adapter;
        Log.e("ContentValues", "setadapter方法走了");
        // The page count adds one extra item and then rounds up. For example, 10 items with
        // PAGE_SIZE 4 give 11, and 11/4 = 2 with remainder 3, so there are 3 pages.
        pageCount = MaterialListAdapter.items.size();
        pageCount++;//多计入一项条目
        AppState.pageTotal = pageCount / AppState.PAGE_SIZE;
        if (pageCount % AppState.PAGE_SIZE != 0) {
            AppState.pageTotal += 1;
        }
    }

    public interface OnPagerChangeListener {
    }

}
