/*
 * One holder serves both directions: code and success for the answer, and user id, timestamp and
 * sign for the request. The class keeps no rule about which fields are filled for which use.
 */
package com.elnenor.datingwalletlib.buds.javabean.dating_buds_earnings_bill;

/** Request and answer of an earnings withdrawal. */
public class BudsEarningsWithdraw {
    private int code;
    private boolean success;
    private String userId;
    private String timestamp;
    /**
     * Stored as given; nothing here computes or checks it.
     */
    private String sign;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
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
