/*
 * Holds a response of a status code, a success flag and a data string. Fields absent from the
 * input keep their defaults of 0, false and null.
 */
package com.elnenor.datingwalletlib.password.data;

/** Answer of setting the pay password. */
public class PassWordResultBean {
    private int code;
    private boolean success;
    private String data;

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

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
