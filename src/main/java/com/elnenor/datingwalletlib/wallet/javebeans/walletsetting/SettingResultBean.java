/*
 * Holds the wallet settings answer as plain fields with getters and setters: a numeric code, a
 * success flag, and a nested DataBean that carries the two setting flags.
 */
package com.elnenor.datingwalletlib.wallet.javebeans.walletsetting;

/** The wallet settings. */
public class SettingResultBean {
    private int code;
    private boolean success;
    /**
     * Stays null until setData is called, so a reader must check it before asking for either flag.
     */
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Both flags are primitive booleans, so a flag that is never set reads as false.
     */
    public static class DataBean {
        private boolean pwdCheck;
        private boolean withDrawCheck;

        public boolean isPwdCheck() {
            return pwdCheck;
        }

        public void setPwdCheck(boolean pwdCheck) {
            this.pwdCheck = pwdCheck;
        }

        public boolean isWithDrawCheck() {
            return withDrawCheck;
        }

        public void setWithDrawCheck(boolean withDrawCheck) {
            this.withDrawCheck = withDrawCheck;
        }
    }
}
