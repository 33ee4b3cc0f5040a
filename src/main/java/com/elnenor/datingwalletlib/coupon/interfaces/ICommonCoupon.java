/*
 * Lists the operations CouponUsedFragment provides to load data, set the user id, enter, run or
 * leave batch delete, and show status screens.
 */
package com.elnenor.datingwalletlib.coupon.interfaces;

import com.elnenor.datingwalletlib.coupon.javabean.response.JBCoupons;

public interface ICommonCoupon {
    void rightMoveShowSelet();
    void doDeleteBatch();
    void deleteBatchSelectAll(boolean selectAll);
    void onDeleteBatchCancel();
    void initListData(JBCoupons couponsList);
    void setUserId(String userId);
    void networkStatusBad();
    void showStatusError();
}
