/*
 * Holds a request to delete coupons: signature, timestamp, app channel, user id and an array of
 * coupon ids, each with a getter and setter.
 */
package com.elnenor.datingwalletlib.coupon.javabean.request;

/** Request to delete coupons by id. */
public class JBCouponsDeleteJson {
    private String sign;
    private String timestamp;
    private String appChannel;
    private String userId;
    /**
     * A boxed Integer array, so single entries may be null; the array is stored and returned by
     * reference, so changes a caller makes after setting it show up here.
     */
    private Integer[] ids;

    public JBCouponsDeleteJson() {
    }

    /**
     * Takes sign first, then timestamp, the reverse of the order in JBCouponConvertJson.
     */
    public JBCouponsDeleteJson(String sign, String timestamp, String appChannel, String userId, Integer[] ids) {
        this.sign = sign;
        this.timestamp = timestamp;
        this.appChannel = appChannel;
        this.userId = userId;
        this.ids = ids;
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

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public Integer[] getIds() {
        return ids;
    }

    public void setIds(Integer[] ids) {
        this.ids = ids;
    }
}
