/*
 * Paints a solid bar `size` pixels thick after each attached child of a RecyclerView, drawing it
 * in onDrawOver so it lies on top of the items. With VERTICAL, the default, it draws a horizontal
 * bar below each child's bottom margin, running from a fixed left inset to the parent's right
 * padding. With any other orientation it draws a vertical bar right of each child's right margin,
 * spanning from the parent's top padding to its bottom padding. setColor and setSize set the
 * shared Paint colour and the bar thickness used by later draws.
 */
package com.elnenor.missionhall.utils.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.elnenor.missionhall.ui.fragments.BillListFragment;
import com.elnenor.missionhall.utils.common.Logger;

public class DividerLine extends RecyclerView.ItemDecoration{
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    private int size;  //粗细
    private int orientation;//方向
    private int color;

    private Paint paint;

    public DividerLine() {
        this(VERTICAL);
    }

    public DividerLine(int orientation) {
        this.orientation = orientation;
        paint = new Paint();
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        // The orientation describes the list, not the bar: a vertical list gets horizontal
        // separators and a horizontal list gets vertical ones.
        if (orientation == VERTICAL)
            drawHorizontal(c,parent);
        else
            drawVertical(c,parent);
    }

    public void setColor(int color) {
        this.color = color;
        paint.setColor(color);
    }

    /**
     * size starts at 0, and a zero-thickness rect draws nothing, so no bars appear until this is
     * called.
     */
    public void setSize(int size) {
        this.size = size;
    }

    //画垂直分割线
    protected void drawVertical(Canvas c, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();
        // Only attached children are visited, so the bars move with the items on screen as the
        // list scrolls.
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int left = child.getRight() + params.rightMargin;
            final int right = left + size;
            c.drawRect(left, top, right, bottom, paint);
        }
    }

    //画水平分割线
    protected void drawHorizontal(Canvas c, RecyclerView parent){
        // The left inset comes from BillListFragment.dp2px with 28 and the parent's context, not
        // from the parent's left padding.
        int left = BillListFragment.dp2px(parent.getContext(),28);
        Logger.e("left",""+left);
        final int right = parent.getWidth() - parent.getPaddingRight();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + size;
            c.drawRect(left, top, right, bottom, paint);
        }
    }
}
