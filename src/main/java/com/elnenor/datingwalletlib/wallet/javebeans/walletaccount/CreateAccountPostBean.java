/*
 * Carries a request to register a withdrawal account, with user id, account, holder name, type,
 * signature and timestamp stored exactly as passed. The class computes neither sign nor timestamp,
 * and being Serializable lets it pass through Java serialization.
 */
package com.elnenor.datingwalletlib.wallet.javebeans.walletaccount;

import java.io.Serializable;

public class CreateAccountPostBean implements Serializable {

    public String userId;//	用户id
    public String withdrawAccount;//		提现账号
    public String withdrawUserName;//		提现姓名
    public String withdrawType;//		提现类型
    public String sign;
    public String timestamp;

    public CreateAccountPostBean(String userId, String withdrawAccount, String withdrawUserName, String withdrawType, String sign, String timestamp) {
        this.userId = userId;
        this.withdrawAccount = withdrawAccount;
        this.withdrawUserName = withdrawUserName;
        this.withdrawType = withdrawType;
        this.sign = sign;
        this.timestamp = timestamp;
    }
}
