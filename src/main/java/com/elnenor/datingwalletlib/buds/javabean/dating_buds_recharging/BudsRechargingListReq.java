/*
 * Holds the four string fields of a request for the buds offer list, each with a getter and setter
 * and no other logic. The no-argument constructor leaves every field null so it can be filled
 * field by field; the other constructor sets all four in the order timestamp, appSystem, userId,
 * sign.
 */
package com.elnenor.datingwalletlib.buds.javabean.dating_buds_recharging;

/** Request of the buds offer list. */
public class BudsRechargingListReq {
    private String timestamp;
    private String appSystem;
    private String userId;
    private String sign;

    public BudsRechargingListReq() {
    }

    /**
     * Stores the arguments as given, with no check for null or empty values.
     */
    public BudsRechargingListReq(String timestamp, String appSystem, String userId, String sign) {
        this.timestamp = timestamp;
        this.appSystem = appSystem;
        this.userId = userId;
        this.sign = sign;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getAppSystem() {
        return appSystem;
    }

    public void setAppSystem(String appSystem) {
        this.appSystem = appSystem;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
