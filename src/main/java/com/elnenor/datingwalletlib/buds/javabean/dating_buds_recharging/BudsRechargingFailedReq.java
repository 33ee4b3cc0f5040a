/*
 * Request holder with a user id, order id, timestamp and sign, all stored without checks.
 */
package com.elnenor.datingwalletlib.buds.javabean.dating_buds_recharging;

/** Request to give up a deposit. */
public class BudsRechargingFailedReq {
    /**
     * A boxed Long, unlike the String user ids of the other requests, so it is null when unset,
     * and auto-unboxing an unset value throws a NullPointerException.
     */
    private Long userId;
    private Long orderId;
    private String timestamp;
    private String sign;

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Long getOrderId() {
        return orderId;
    }

    public void setOrderId(Long orderId) {
        this.orderId = orderId;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
