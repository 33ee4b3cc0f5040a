/*
 * Holds a response of code, success and a data string, with getters and setters; data is kept
 * whole as one String.
 */
package com.elnenor.datingwalletlib.wallet.javebeans.wallethome.resultBean;

/** The wallet agreement. */
public class WalletExplanation {
    private int code;
    private boolean success;
    /**
     * Null when the input has no data.
     */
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
