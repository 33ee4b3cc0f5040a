/*
 * Posts a JSON request that deletes coupons and hands the outcome to one of three listener
 * methods, chosen by the list the coupons came from. deleteCoupons sends the caller-built JSON to
 * the coupon-delete endpoint through the shared OkHttpManager. A parsed answer, a network error
 * and a bad URL all go through deleted, which routes by type. On failure the bean passed on is
 * null and the message is the exception text.
 */
package com.elnenor.datingwalletlib.coupon.utils;

import com.elnenor.datingwalletlib.coupon.javabean.response.JBCouponsDelete;
import com.elnenor.datingwalletlib.frame.utils.http.OkHttpManager;
import com.elnenor.datingwalletlib.frame.utils.http.OkHttpUICallback;
import com.elnenor.datingwalletlib.wallet.contants.WalletHttpConstant;

import java.io.IOException;

import okhttp3.Call;

/** Deletes coupons of one list (unused, used or expired) by id. */
public class CouponsDeleteUtil {
    public enum CouponType {
        unused, used, expired
    }

    public interface CouponDeletedListener {
        /** bean is null when the request failed; message tells why. */
        void onUnusedDeleted(JBCouponsDelete bean, String message);

        void onUsedDeleted(JBCouponsDelete bean, String message);

        void onExpiredDeleted(JBCouponsDelete bean, String message);
    }

    /**
     * Eagerly built singleton; it holds no state, so one instance serves all callers.
     */
    private static final CouponsDeleteUtil INSTANCE = new CouponsDeleteUtil();

    public static CouponsDeleteUtil getInstance() {
        return INSTANCE;
    }

    /** The answer goes to the listener's method of the given list. */
    public void deleteCoupons(final CouponType type, String json, final CouponDeletedListener listener) {
        // postAsyncJson throws IOException at once for a URL it cannot parse; that path reaches
        // the listener on the caller's thread, before this method returns.
        try {
            OkHttpManager.getInstance().postAsyncJson(WalletHttpConstant.WALLET_COUPON_LIST_DELETE, json,
                    new OkHttpUICallback.ResultCallback<JBCouponsDelete>() {
                        @Override
                        public void onSuccess(JBCouponsDelete result) {
                            // A null result still reaches the listener, as a null bean with an
                            // empty message.
                            deleted(type, listener, result, result == null ? "" : result.getMsg());
                        }

                        @Override
                        public void onError(Call call, IOException e) {
                            // String.valueOf turns a null exception message into the text "null"
                            // rather than passing null.
                            deleted(type, listener, null, String.valueOf(e.getMessage()));
                        }
                    });
        } catch (IOException e) {
            deleted(type, listener, null, String.valueOf(e.getMessage()));
        }
    }

    private static void deleted(CouponType type, CouponDeletedListener listener, JBCouponsDelete bean, String message) {
        // Any type other than used or expired, null included, goes to onUnusedDeleted.
        if (type == CouponType.used) listener.onUsedDeleted(bean, message);
        else if (type == CouponType.expired) listener.onExpiredDeleted(bean, message);
        else listener.onUnusedDeleted(bean, message);
    }
}
