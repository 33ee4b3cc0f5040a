/*
 * Draws divider lines over the items of a linear RecyclerView, after the items themselves are
 * drawn. The orientation chosen at construction picks the pass: a vertical list gets horizontal
 * lines under each child, and a horizontal list gets vertical lines to the right of each child.
 * Each line is drawn with the divider drawable, the fill paint, or both, whichever is non-null,
 * using mDividerHeight as its thickness.
 */
package com.elnenor.datingwalletlib.explain.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elnenor.datingwalletlib.frame.utils.print_log.Logger;

public class LineItemDividerDecoration extends RecyclerView.ItemDecoration {
	/**
	 * RecyclerView 的布局方向分水平和垂直方向；
	 * 水平方向 分割线的方向应是垂直的
	 * 垂直方向 分割线的方向应是水平的
	 */

	/*RecylerView 垂直方向值 为 1*/
	public static final int VERTICAL = LinearLayoutManager.VERTICAL;
	/*RecylerView 水平方向值 为 0*/
	public static final int HORIZONTAL = LinearLayoutManager.HORIZONTAL;

	/*获取系统提供的默认分割线*/
	private int[] attrs = {android.R.attr.listDivider};
	/*分割线Drawable*/
	private Drawable mDividerDrawable;
	/*记录RecyclerView 布局方向*/
	private int orientation;
	/*分割线的宽度*/
	private float mDividerHeight = 2;

	private Paint mPaint;


	/**
	 * Any orientation other than 0 or 1 is rejected; an accepted one starts with the theme's
	 * listDivider drawable and the default thickness of 2.
	 */
	public LineItemDividerDecoration(Context context, int orientation) {
		if (orientation != HORIZONTAL && orientation != VERTICAL) {
			throw new IllegalArgumentException("请输入正确的参数");
		} else {
			this.orientation = orientation;
			//获取默认分割线Drawable对象
			TypedArray a = context.obtainStyledAttributes(attrs);
			mDividerDrawable = a.getDrawable(0);
			a.recycle();
		}
	}

	/**
	 * 可自定义花分割线，Drawable
	 *
	 * @param context
	 * @param orientation
	 * @param divider
	 */
	public LineItemDividerDecoration(Context context, int orientation, @DrawableRes int divider) {
		this(context, orientation);
		mDividerDrawable = ContextCompat.getDrawable(context, divider);
		// The thickness follows the given drawable's own intrinsic height, replacing the default
		// of 2.
		mDividerHeight = mDividerDrawable.getIntrinsicHeight();
	}

	/**
	 * 使用指定宽度和颜色绘制分割线
	 *
	 * @param context
	 * @param orientation
	 * @param dividerHeight
	 * @param divoderColor
	 */
	public LineItemDividerDecoration(Context context, int orientation, float dividerHeight, @ColorInt int divoderColor) {
		// The theme divider loaded by the chained constructor stays set, so both it and the
		// colored rectangle are drawn at the given thickness.
		this(context, orientation);
		mDividerHeight = dividerHeight;
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setColor(divoderColor);
		mPaint.setStyle(Paint.Style.FILL);
	}

	/**
	 * 可以在下面方法中改变item ui
	 *
	 * @param c
	 * @param parent 绘制分割线的RecyclerView
	 * @param state
	 */
	@Override
	public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
		super.onDrawOver(c, parent, state);
		/*对不同类型的分割线绘制*/
		if (orientation == VERTICAL) {
			drawHorizontal(c, parent);
		} else {
			drawVertical(c, parent);
		}
	}

	/**
	 * @param c      画的布，用于绘制Drawable对象
	 * @param parent 回收View集合
	 */
	private void drawVertical(Canvas c, RecyclerView parent) {
		int top = parent.getPaddingTop();
		int bottom = parent.getHeight() - parent.getPaddingBottom();
		/*遍历item，设置其左右上下的坐标，并进行分开绘图*/
		int childCount = parent.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = parent.getChildAt(i);
			RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
			// Worked example: a child whose right edge is 300, with a rightMargin of 8, gets a
			// line from x=308 to x=310 at thickness 2, spanning the parent's padded height.
			int left = child.getRight() + params.rightMargin;//去除RecyclerView item rightMargin
			int right = (int) (left + mDividerHeight);
			if (null != mDividerDrawable) {
				mDividerDrawable.setBounds(left, top, right, bottom);
				mDividerDrawable.draw(c);
			}
			if (mPaint != null) {
				Rect rect = new Rect(left, top, right, bottom);
				c.drawRect(rect, mPaint);
			}
		}
	}

	private void drawHorizontal(Canvas c, RecyclerView parent) {
		int RTRight = parent.getWidth() - parent.getPaddingRight();
		/*item 坐标*/
		int ItemLeff = 28;
		Logger.e("left", ItemLeff+"");
		/*遍历item 并对其设置上下坐标*/
		int childCount = parent.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = parent.getChildAt(i);
			RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
			// Worked example: a child whose bottom is 100, with a bottomMargin of 4, gets a line
			// from y=104 to y=106 at thickness 2.
			int Top = child.getBottom() + params.bottomMargin;
			int Bottom = (int) (Top + mDividerHeight);
			/*开始绘制*/
			if (null != mDividerDrawable) {
				mDividerDrawable.setBounds(ItemLeff, Top, RTRight, Bottom);
				mDividerDrawable.draw(c);
			}

			if (mPaint != null) {
				Rect rect = new Rect(ItemLeff, Top, RTRight, Bottom);
				c.drawRect(rect, mPaint);
			}
		}
	}


}
