/*
 * Holds a response with code and success and a nested DataBean whose one field is a phone number
 * string.
 */
package com.elnenor.datingwalletlib.wallet.javebeans.wallethome.resultBean;

/** The bound phone. */
public class PhoneResultBean {
    private int code;
    private boolean success;
    /**
     * Null when the input has no data object.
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
        /**
         * Stored as given, with no format or length check; null when absent.
         */
        private String phone;

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }
    }
}
