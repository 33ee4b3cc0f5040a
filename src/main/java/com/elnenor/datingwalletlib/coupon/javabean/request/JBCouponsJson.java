/*
 * Holds a request for the coupon list: signature, timestamp, app channel and user id, each with a
 * getter and setter.
 */
package com.elnenor.datingwalletlib.coupon.javabean.request;

/** Request of the coupon list. */
public class JBCouponsJson {
    private String sign;
    private String timestamp;
    private String appChannel;
    /**
     * A Long here, where the other two coupon requests hold userId as a String, so callers must
     * convert; null means unset.
     */
    private Long userId;

    public JBCouponsJson() {
    }

    public JBCouponsJson(String sign, String timestamp, String appChannel, Long userId) {
        this.sign = sign;
        this.timestamp = timestamp;
        this.appChannel = appChannel;
        this.userId = userId;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getAppChannel() {
        return appChannel;
    }

    public void setAppChannel(String appChannel) {
        this.appChannel = appChannel;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }
}
