/*
 * Carries a request to remove a user's withdrawal account, with a signature and timestamp taken as
 * given.
 */
package com.elnenor.datingwalletlib.wallet.javebeans.walletaccount;

public class DeleteAccountPostBean {

    public String userId;//		用户id
    public String withdrawType;
    public String sign;
    public String timestamp;

    /**
     * Leaves withdrawType null; note the four-argument form takes it last, after timestamp.
     */
    public DeleteAccountPostBean(String userId, String sign, String timestamp) {
        this.userId = userId;
        this.sign = sign;
        this.timestamp = timestamp;
    }

    public DeleteAccountPostBean(String userId, String sign, String timestamp, String withdrawType) {
        this.userId = userId;
        this.sign = sign;
        this.timestamp = timestamp;
        this.withdrawType = withdrawType;
    }
}
