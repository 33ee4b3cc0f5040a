/*
 * Draws grid divider lines under RecyclerView items, using either a drawable (the theme's list
 * divider or a given resource) or a solid Paint colour. onDraw runs drawHorizontal and then
 * drawVertical over the visible children. Both passes skip adapter position 0 and stop at the
 * first entry in items that is not a WalletEnter. Both draw nothing when count is not positive or
 * fewer than two children are shown. Only the five-argument constructor sets count and items, so
 * with the other constructors count is 0 and both passes return before items is read.
 */
package com.elnenor.datingwalletlib.wallet.customViews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elnenor.datingwalletlib.frame.utils.print_log.Logger;
import com.elnenor.datingwalletlib.wallet.data.home.WalletEnter;

import java.util.List;

public class GridItemDividerDecoration extends RecyclerView.ItemDecoration {

    /**
     * The single theme attribute read by the one-argument constructor, which is why that
     * constructor reads index 0.
     */
    private static final int[] attrs = new int[]{android.R.attr.listDivider};

    private Drawable mDivider;
    private Paint mPaint;
    private int mDividerHeight;//分割线高度
    private List<Object> items;
    /**
     * Gates both passes, and only a value above 2 enables the horizontal lines.
     */
    private int count;

    /**
     * mDividerHeight stays 0 with this constructor, so the bounds computed from it give lines of
     * zero thickness.
     */
    public GridItemDividerDecoration(Context context) {
        try {
            final TypedArray a = context.obtainStyledAttributes(attrs);
            mDivider = a.getDrawable(0);
            // The TypedArray is recycled only after the drawable has been taken from it.
            a.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public GridItemDividerDecoration(Context context, @DrawableRes int id) {
        mDivider = ContextCompat.getDrawable(context, id);
        mDividerHeight = mDivider.getIntrinsicHeight();
    }

    public GridItemDividerDecoration(Context context, int divideHeight, int divideColor, int count, List<Object> items) {
        mDividerHeight = divideHeight;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(divideColor);
        // With the default FILL style, drawRect ignores stroke width, so line thickness comes from
        // the rectangle bounds alone.
        mPaint.setStrokeWidth(mDividerHeight);
        this.count = count;
        this.items = items;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Drawn in onDraw rather than onDrawOver, so the lines sit beneath the item views.
        drawHorizontal(c, parent);
        drawVertical(c, parent);
    }

    /**
     * 在偶数位item右侧绘制竖向分割线
     */
    private void drawVertical(Canvas c, RecyclerView parent) {
        int childCount = parent.getChildCount();
        Logger.i("drawVertical", "drawVertical:   childCount   :" + childCount);
        if (count <= 0) {
            return;
        }
        if (childCount <= 1) {
            return;
        }
        // Adapter position 0 is skipped. The loop stops at the first entry in items at the child's
        // adapter position that is not a WalletEnter.
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position < 1) {
                continue;
            }
            if (!(items.get(position) instanceof WalletEnter)) {
                break;
            }
            // (position + 1) % 2 == 0 holds for positions 1, 3, 5…, and those children get a line
            // on their right side.
            if ((position + 1) % 2 == 0) {// 偶数绘制
                if (count <= 0) {
                    break;
                }
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                final int top = child.getTop() - params.topMargin;
                // The extra mDividerHeight carries the vertical line through the horizontal line
                // below the child. Example: a child from 0 to 100 with a 2 px divider gets a line
                // from 0 to 102.
                final int bottom = child.getBottom() + params.bottomMargin + mDividerHeight;
                Logger.i("drawVertical", "drawVertical: " + ((i / 2) + 1));
                final int left = child.getRight() + params.rightMargin;
                final int right = left + mDividerHeight;
                // The first two constructors set only the drawable and the third only the paint,
                // so normally just one of these two branches draws.
                if (mDivider != null) {
                    mDivider.setBounds(new Rect(left, top, right, bottom));
                    mDivider.draw(c);
                }

                if (mPaint != null) {
                    c.drawRect(new RectF(left, top, right, bottom), mPaint);
                }
            }
        }
    }

    /**
     * 在前两个item底部绘制横向分割线
     */
    private void drawHorizontal(Canvas c, RecyclerView parent) {
        int childCount = parent.getChildCount();
        if (count <= 0) {
            return;
        }
        if (childCount <= 1) {
            return;
        }
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position < 1) {
                continue;
            }
            if (!(items.get(position) instanceof WalletEnter)) {
                break;
            }
            // This runs only when count > 2, and then only positions 1 and 2 get a bottom line.
            if (count > 2 && position < 3) {
                Logger.i("count", "drawHorizontal: " + (items.get(position) instanceof WalletEnter));
                Logger.i("count", "drawHorizontal: " + count);
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                final int left = child.getLeft() - params.leftMargin;
                // Widening by mDividerHeight lets the bottom line of position 1 meet the vertical
                // line drawn at its right edge.
                final int right = child.getRight() + params.rightMargin + mDividerHeight;
                final int top = child.getBottom() + params.bottomMargin;
                final int bottom = top + mDividerHeight;

                if (mDivider != null) {
                    mDivider.setBounds(new Rect(left, top, right, bottom));
                    mDivider.draw(c);
                }

                if (mPaint != null) {
                    c.drawRect(new RectF(left, top, right, bottom), mPaint);
                }
            }

        }
    }
}
