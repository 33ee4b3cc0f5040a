/*
 * Holds the six values posted to set a wallet password; fastjson serialises the public fields by
 * name, so renaming a field changes the JSON key sent.
 */
package com.elnenor.datingwalletlib.password.data;

public class PassWordPostBean {
    public String  userId;
    public String  password;
    public String  verifyCode;
    public String  appChannel;
    public String  timestamp;
    public String  sign;

    public PassWordPostBean(String userId, String password, String verifyCode, String appChannel, String timestamp, String sign) {
        this.userId = userId;
        this.password = password;
        this.verifyCode = verifyCode;
        this.appChannel = appChannel;
        this.timestamp = timestamp;
        this.sign = sign;
    }

}
