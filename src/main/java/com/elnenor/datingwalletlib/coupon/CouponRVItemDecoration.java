/*
 * Adds vertical spacing, scaled from dp to pixels, around coupon list items: 10 dp below each item
 * and 20 dp above the first. Drawing is left to the base class.
 */
package com.elnenor.datingwalletlib.coupon;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;

public class CouponRVItemDecoration extends RecyclerView.ItemDecoration {
	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		// Views with no adapter position (-1) fall into the non-first branch.
		int pos = parent.getChildAdapterPosition(view);
		DisplayMetrics displayMetrics = view.getResources().getDisplayMetrics();
		float density = displayMetrics.density;
		if (pos==0)
		{
			// At density 2.0 the first item gets 40 px on top and 20 px below; the cast truncates
			// fractional pixels.
			outRect.set(0, (int)(20*density), 0, (int)(10*density));
		}
		else
		outRect.set(0, 0, 0, (int)(10*density));
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		super.onDraw(c, parent, state);
	}

	@Override
	public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
		super.onDrawOver(c, parent, state);
	}
}
