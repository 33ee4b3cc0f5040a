package com.elnenor.missionhall.model.wallet;

/**
 * Reply of an SMS-code or account call; data carries the server's text.
 */
public class VerificationCodeBean {
    public int code;
    public boolean success;
    public String message;
    public String data;

    public int getCode() {
        return code;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public String getData() {
        return data;
    }
}
