package com.elnenor.datingwalletlib.coupon.views;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/** The coupon list; isCanSlide is off while rows are being picked for a batch delete. */
public class CouponRecyclerView extends RecyclerView {
    public boolean isCanSlide = true;

    public CouponRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
