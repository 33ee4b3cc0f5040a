package com.elnenor.missionhall.model.wallet.postBean;

/**
 * Body of withdraw: the amount (two decimals) to the user's account of withdrawType, signed.
 */
public class WithDrawBean {
    public String count;
    public String appName;
    public String userId;
    public String withdrawType;
    public String sign;
    public String timestamp;

    public WithDrawBean(String count, String appName, String userId, String withdrawType, String sign, String timestamp) {
        this.count = count;
        this.appName = appName;
        this.userId = userId;
        this.withdrawType = withdrawType;
        this.sign = sign;
        this.timestamp = timestamp;
    }
}
