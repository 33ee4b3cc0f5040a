/*
 * Carries the six fields of a withdrawal request, all as strings. They are filled either at once
 * by the full constructor, or one by one through setters after the empty constructor.
 */
package com.elnenor.datingwalletlib.wallet.javebeans.walletwidthdraw;

/** Request of a withdrawal. */
public class WithDrawPostBean {
    /**
     * Kept as text, and nothing here checks its format.
     */
    private String count;
    private String appName;
    private String userId;
    private String withdrawType;
    /**
     * Stored as given; the bean neither computes it nor checks it against the other fields.
     */
    private String sign;
    private String timestamp;

    /**
     * Leaves every field null until its setter is called.
     */
    public WithDrawPostBean() {
    }

    /**
     * The arguments follow the field order. All six are String, so swapping two of them still
     * compiles and silently stores the wrong values.
     */
    public WithDrawPostBean(String count, String appName, String userId, String withdrawType, String sign, String timestamp) {
        this.count = count;
        this.appName = appName;
        this.userId = userId;
        this.withdrawType = withdrawType;
        this.sign = sign;
        this.timestamp = timestamp;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getWithdrawType() {
        return withdrawType;
    }

    public void setWithdrawType(String withdrawType) {
        this.withdrawType = withdrawType;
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
}
