/*
 * Adds top spacing above the first row of a RecyclerView that uses a LinearLayoutManager, taken
 * from the y32 dimension resource; every other row is left without an offset. The layout manager
 * is looked up on the first call and then kept in a field, so an instance should stay with one
 * RecyclerView.
 */
package com.elnenor.datingwalletlib.buds.customview;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;

import com.elnenor.datingwalletlib.R;

public class BudsBillItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Filled on the first getItemOffsets call and reused afterwards, so moving this decoration to
     * another list would keep reading the first list's manager.
     */
    private LinearLayoutManager layoutManager;

    /**
     * 像素转换 dp to px
     * @param dp
     * @param context
     * @return
     */
    private float dp2px(int dp, Context context) {
        // Returns 0 when the context is null; otherwise dp times screen density, e.g. 10 dp at
        // density 3.0 gives 30.0 px.
        float px = 0;
        if (context != null) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            px = dp * dm.density;
        }
        return px;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (parent != null) {
            if (layoutManager == null) {
                // The cast throws ClassCastException if the list uses a manager that is not a
                // LinearLayoutManager.
                layoutManager = (LinearLayoutManager) parent.getLayoutManager();
            }
            int position = layoutManager.getPosition(view);
            // Only the item at adapter position 0 gets a top offset, which pushes the whole list
            // down from the top edge.
            if (position == 0) {
                outRect.top = (int) parent.getResources().getDimension(R.dimen.y32);
            }
        }

    }
}
