/*
 * Request body for checking an SMS code, pairing the user id and code with app name, sign and
 * timestamp; the constructor copies its five arguments into the matching public fields.
 */
package com.elnenor.missionhall.model.record_wallet;

public class SmsVerificationJson {

    public int userId;
    public String smsCode;
    public String appName;
    public String sign;
    public String timestamp;

    public SmsVerificationJson(int userId, String smsCode, String appName, String sign, String timestamp) {

        this.userId = userId;
        this.smsCode = smsCode;
        this.appName = appName;
        this.sign = sign;
        this.timestamp = timestamp;
    }
}
