/*
 * Holds the fields of a withdrawal request against earnings: a timestamp, the amount, user id, app
 * channel, a numeric app system code and a signature string. Each is reached through a plain
 * getter and setter with no checks, so a value reads back exactly as last set.
 */
package com.elnenor.datingwalletlib.buds.javabean.dating_buds_earnings_bill;

public class BudsEarningsWithdrawReq {

    private String timestamp;
    /**
     * Kept as a double; this class does no rounding or range checking, so zero or negative amounts
     * are stored as given.
     */
    private double withdrawMoney;
    private String userId;
    private String appChannel;
    /**
     * An int here, while the recharge beans in this package hold appSystem as a String.
     */
    private int appSystem;
    private String sign;

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public double getWithdrawMoney() {
        return withdrawMoney;
    }

    public void setWithdrawMoney(double withdrawMoney) {
        this.withdrawMoney = withdrawMoney;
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

    public int getAppSystem() {
        return appSystem;
    }

    public void setAppSystem(int appSystem) {
        this.appSystem = appSystem;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
