/*
 * Request body for an SMS send: mobile number, user id, app name, sign and timestamp.
 */
package com.elnenor.missionhall.model.record_wallet;

public class SmsPostJson {
    public String mobile;
    public int userId;
    public String appName;
    public String sign;
    public String timestamp;

    /**
     * Parameters come mobile first, then userId; each still lands in its own field, whatever the
     * order of the assignments.
     */
    public SmsPostJson(String mobile,int userId, String appName,  String sign, String timestamp) {
        this.mobile = mobile;
        this.appName = appName;
        this.sign = sign;
        this.userId = userId;
        this.timestamp = timestamp;
    }
}
