/*
 * Carries a request to confirm a verification code: user id, the entered code, app channel id,
 * signature and timestamp, all stored exactly as passed with no checks.
 */
package com.elnenor.datingwalletlib.wallet.javebeans.walletverificationcode.postBean;

public class ConfirmVerificationPostBean {
    public String userId;//用户id
    public String verifyCode;//验证码
    public String appChannel;//app 渠道ID
    public  String sign;//sign
    public String timestamp;//timestamp
    public ConfirmVerificationPostBean (String userId,String verifyCode,String appChannel
    ,String sign,String timestamp){
        this.userId=userId;
        this.verifyCode=verifyCode;
        this.appChannel=appChannel;
        this.sign=sign;
        this.timestamp=timestamp;
    }
}
