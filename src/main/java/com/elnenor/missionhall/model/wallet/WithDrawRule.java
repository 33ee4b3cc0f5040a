/*
 * Request body asking for the rules of one withdrawal type, holding user id, type, sign and
 * timestamp as strings set in constructor order.
 */
package com.elnenor.missionhall.model.wallet;

/**
 * 描 述：提现规则
 */
public class WithDrawRule {
    public String userId;
    public String withdrawType;
    public String sign;
    public String timestamp;

    public WithDrawRule(String userId, String withdrawType, String sign, String timestamp) {
        this.userId = userId;
        this.withdrawType = withdrawType;
        this.sign = sign;
        this.timestamp = timestamp;
    }
}
