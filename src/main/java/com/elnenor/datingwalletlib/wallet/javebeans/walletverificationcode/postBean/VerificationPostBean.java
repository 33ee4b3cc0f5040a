/*
 * Carries a request for a verification code, holding user id, app channel id, signature and
 * timestamp as given.
 */
package com.elnenor.datingwalletlib.wallet.javebeans.walletverificationcode.postBean;

public class VerificationPostBean {
    /** 用户id*/
    public String userId;
    /** app渠道 id */
    public String appChannel;
    /** sign*/
    public String sign;
    /** timestamp */
    public String timestamp;
    public VerificationPostBean(String userId,String appChannel,String sign,String timestamp){
        this.userId=userId;
        this.appChannel=appChannel;
        this.sign=sign;
        this.timestamp=timestamp;
    }
}
