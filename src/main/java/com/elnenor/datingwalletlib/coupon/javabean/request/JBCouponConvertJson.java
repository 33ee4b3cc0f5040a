/*
 * Holds a request that redeems a coupon code: timestamp, user id, app channel, the code itself and
 * a signature, each with a getter and setter. The no-argument constructor leaves all five null;
 * the full constructor sets them in its parameter order.
 */
package com.elnenor.datingwalletlib.coupon.javabean.request;

/** Request to redeem a coupon code. */
public class JBCouponConvertJson {
    private String timestamp;
    private String userId;
    private String appChannel;
    private String couponCode;
    private String sign;

    public JBCouponConvertJson() {
    }

    /**
     * The parameter order differs from JBCouponsDeleteJson, which takes sign first, so positional
     * calls must follow this order.
     */
    public JBCouponConvertJson(String timestamp, String userId, String appChannel, String couponCode, String sign) {
        this.timestamp = timestamp;
        this.userId = userId;
        this.appChannel = appChannel;
        this.couponCode = couponCode;
        this.sign = sign;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAppChannel() {
        return appChannel;
    }

    public void setAppChannel(String appChannel) {
        this.appChannel = appChannel;
    }

    public String getCouponCode() {
        return couponCode;
    }

    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
