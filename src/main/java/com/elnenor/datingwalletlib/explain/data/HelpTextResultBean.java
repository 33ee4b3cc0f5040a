/*
 * Maps the answer that lists help topics: a result code, a success flag and a list of key and
 * value string pairs.
 */
package com.elnenor.datingwalletlib.explain.data;

import java.util.List;

/** The help topics. */
public class HelpTextResultBean {
    private int code;
    private boolean success;
    /**
     * A list, not a map, so entry order is kept and a key may occur more than once; null until
     * set.
     */
    private List<DataBean> data;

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

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One topic as a key and value pair of strings.
     */
    public static class DataBean {
        private String key;
        private String value;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
