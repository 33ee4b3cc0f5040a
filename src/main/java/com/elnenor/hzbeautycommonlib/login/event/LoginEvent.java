/*
 * Holds seven public String fields and has no methods or constructor logic.
 */
package com.elnenor.hzbeautycommonlib.login.event;

public class LoginEvent{
    public String mUserId;
    public String mAccessToken;
    public String mExpireTime;
    public String mIconUrl;
    public String mSex;
    public String mPhone;
    public String mUserName;
}
