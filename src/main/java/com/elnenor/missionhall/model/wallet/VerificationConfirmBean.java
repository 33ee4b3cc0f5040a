/*
 * Holds the parsed reply of the SMS-code check, where the verdict is the boolean data, read
 * through isData() and kept apart from success; a missing data field leaves it false.
 */
package com.elnenor.missionhall.model.wallet;

/**
 * Reply of the SMS-code check.
 */
public class VerificationConfirmBean {
    public int code;
    public boolean success;
    public String message;
    public boolean data;

    public int getCode() {
        return code;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public boolean isData() {
        return data;
    }
}
