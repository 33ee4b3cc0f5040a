/*
 * Reserves a gap of size pixels after each list row, below it in a vertical list and to its right
 * otherwise. onDraw then fills that gap with a rectangle in the paint colour, light grey by
 * default. setColor and setSize affect later layouts and draws, while the orientation is fixed at
 * construction.
 */
package com.elnenor.datingwalletlib.accountbill.customview;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** A line of a given colour and size between the bill rows. */
public class AccountBillItemDividerDecoration extends RecyclerView.ItemDecoration {
    private final int orientation;
    private final Paint paint = new Paint();
    /**
     * Thickness in pixels of both the reserved gap and the drawn rectangle; 1 by default.
     */
    private int size = 1;

    public AccountBillItemDividerDecoration(int orientation) {
        this.orientation = orientation;
        paint.setColor(0xffebebeb);
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    public void setSize(int size) {
        this.size = size;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Any orientation other than LinearLayoutManager.VERTICAL is treated as horizontal.
        if (orientation == LinearLayoutManager.VERTICAL) outRect.set(0, 0, 0, size);
        else outRect.set(0, 0, size, 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (orientation == LinearLayoutManager.VERTICAL) {
                // Fills the offset reserved by getItemOffsets, starting at the child's bottom; for
                // example, bottom 200 with size 2 fills y 200 to 202. Only attached children are
                // visited, so rows that are off screen get nothing drawn.
                c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + size, paint);
            } else {
                c.drawRect(child.getRight(), child.getTop(), child.getRight() + size, child.getBottom(), paint);
            }
        }
    }
}
