/*
 * Holds a response with only a status code and a success flag. It has no data field, so any data
 * in the input is not kept.
 */
package com.elnenor.datingwalletlib.wallet.javebeans.walletaccount;

/** Answer of deleting the withdraw account. */
public class DeleteAccountResultBean {
    private int code;
    private boolean success;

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
}
