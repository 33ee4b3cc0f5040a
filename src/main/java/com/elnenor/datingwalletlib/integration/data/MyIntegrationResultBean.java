/*
 * Holds a response whose data is a nested object. Code and success sit at the top level, with
 * getters and setters for JSON binding.
 */
package com.elnenor.datingwalletlib.integration.data;

/** The user's points. */
public class MyIntegrationResultBean {
    private int code;
    private boolean success;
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

    public static class DataBean {
        /**
         * Kept as a String, so callers parse it themselves if they need a number.
         */
        private String freeCredit;

        public String getFreeCredit() {
            return freeCredit;
        }

        public void setFreeCredit(String freeCredit) {
            this.freeCredit = freeCredit;
        }
    }
}
