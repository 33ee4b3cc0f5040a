package com.elnenor.datingwalletlib.coupon;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/** The vertical layout of the coupon lists. */
public class CouponLinearLayoutManager extends LinearLayoutManager {
    public CouponLinearLayoutManager(Context context) {
        super(context, VERTICAL, false);
    }
}
