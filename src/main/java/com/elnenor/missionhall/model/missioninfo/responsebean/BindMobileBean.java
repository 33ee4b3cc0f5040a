package com.elnenor.missionhall.model.missioninfo.responsebean;

/**
 * Reply of hasBindMobile: data tells whether the user has bound a phone number.
 */
public class BindMobileBean {
    public int code;
    public boolean success;
    public boolean data;

    public boolean isSuccess() {
        return success;
    }

    public boolean isData() {
        return data;
    }
}
