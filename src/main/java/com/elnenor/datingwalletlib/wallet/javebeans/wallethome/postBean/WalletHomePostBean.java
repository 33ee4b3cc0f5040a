/*
 * Carries five request values, all as Strings, and computes nothing. sign holds whatever the
 * caller passes, and no field is checked or derived.
 */
package com.elnenor.datingwalletlib.wallet.javebeans.wallethome.postBean;

/** Request of the wallet home. */
public class WalletHomePostBean {
    private String userId;
    private String appChannel;
    private String versionCode;
    /**
     * The timestamp is a String, not a number, so its format is up to the caller.
     */
    private String timestamp;
    private String sign;

    public WalletHomePostBean() {
    }

    /**
     * All five arguments are Strings in field order: userId, appChannel, versionCode, timestamp,
     * sign. A swapped pair still compiles.
     */
    public WalletHomePostBean(String userId, String appChannel, String versionCode, String timestamp, String sign) {
        this.userId = userId;
        this.appChannel = appChannel;
        this.versionCode = versionCode;
        this.timestamp = timestamp;
        this.sign = sign;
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

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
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
