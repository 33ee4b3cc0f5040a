/*
 * Carries four request values as Strings (userId, withdrawType, timestamp and sign) with no
 * checking or derivation; sign is stored as passed.
 */
package com.elnenor.datingwalletlib.wallet.javebeans.walletsetting;

/** Request of the wallet settings. */
public class SettingPostBean {
    private String userId;
    /**
     * withdrawType is a String, so any text is accepted here.
     */
    private String withdrawType;
    private String timestamp;
    private String sign;

    public SettingPostBean() {
    }

    /**
     * Argument order matches the fields. All four are Strings, so a swapped pair still compiles.
     */
    public SettingPostBean(String userId, String withdrawType, String timestamp, String sign) {
        this.userId = userId;
        this.withdrawType = withdrawType;
        this.timestamp = timestamp;
        this.sign = sign;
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
