/*
 * Holds a user id, a sign and a timestamp, all strings set by the single constructor.
 */
package com.elnenor.missionhall.model.wallet;

public class DeleteAccount {
    public String userId;
    public String sign;
    public String timestamp;

    public DeleteAccount(String userId, String sign, String timestamp) {
        this.userId = userId;
        this.sign = sign;
        this.timestamp = timestamp;
    }
}
