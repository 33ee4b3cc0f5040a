/*
 * Carries a reply code and a nested data object whose freeCredit holds the points.
 */
package com.elnenor.integration.bean;

/** The user's points. */
public class MyIntegrationBean {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * The points arrive as a string, so callers must parse it to compute with it.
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
