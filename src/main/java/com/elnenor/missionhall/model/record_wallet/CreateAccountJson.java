/*
 * Serializable request body for creating a withdrawal account: user id, account, holder name,
 * withdrawal type, sign and timestamp, all set by the one constructor in that order.
 */
package com.elnenor.missionhall.model.record_wallet;

import java.io.Serializable;

public class CreateAccountJson implements Serializable {
    public int userId;
    public String withdrawAccount;
    public String withdrawUserName;
    public String withdrawType;
    public String sign;
    /**
     * Timestamp is kept as a String and passed through unchanged, so its format is whatever the
     * caller supplies.
     */
    public String timestamp;

    public CreateAccountJson(int userId, String withdrawAccount, String withdrawUserName, String withdrawType, String sign, String timestamp) {
        this.userId = userId;
        this.withdrawAccount = withdrawAccount;
        this.withdrawUserName = withdrawUserName;
        this.withdrawType = withdrawType;
        this.sign = sign;
        this.timestamp = timestamp;
    }
}
