/*
 * Holds the user id, order id, timestamp and signature sent to ask for the signed pay parameters
 * of an order, with a getter and setter per field and no other logic. All four fields start as
 * null, since only the implicit no-argument constructor exists.
 */
package com.elnenor.datingwalletlib.buds.javabean.dating_buds_recharging;

/** Request of the signed pay parameters of an order. */
public class BudsRechargingReqSecretSignPayReq {
    private String userId;
    private String orderId;
    private String timestamp;
    private String sign;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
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
