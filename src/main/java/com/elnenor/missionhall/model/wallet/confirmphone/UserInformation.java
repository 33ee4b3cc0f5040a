/*
 * Holds the parsed getUserInfo reply, whose only payload is the mobile string in data.
 */
package com.elnenor.missionhall.model.wallet.confirmphone;

/**
 * Reply of getUserInfo: the user's bound phone number.
 */
public class UserInformation {
    public int code;
    public boolean success;
    public String message;
    public DataBean data;

    public int getCode() {
        return code;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * UserTelNumObtainUtils hands on this whole object, or null on failure, so mobile can be
         * read only after both the reply and data are checked for null.
         */
        public String mobile;

        public String getMobile() {
            return mobile;
        }
    }
}
