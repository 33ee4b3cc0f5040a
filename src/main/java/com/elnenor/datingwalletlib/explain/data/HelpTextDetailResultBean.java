/*
 * Maps the answer for one help page: a result code, a success flag and a data object whose entity
 * string holds the page content.
 */
package com.elnenor.datingwalletlib.explain.data;

/** One help page. */
public class HelpTextDetailResultBean {
    private int code;
    private boolean success;
    /**
     * Null until set, so reading the page means checking data before calling getEntity.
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

    public static class DataBean {
        private String entity;

        public String getEntity() {
            return entity;
        }

        public void setEntity(String entity) {
            this.entity = entity;
        }
    }
}
