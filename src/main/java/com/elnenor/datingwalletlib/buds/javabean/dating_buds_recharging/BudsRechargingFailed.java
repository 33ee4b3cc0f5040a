/*
 * Answer holder with only a status code and a success flag and no data payload. Both default to 0
 * and false until set.
 */
package com.elnenor.datingwalletlib.buds.javabean.dating_buds_recharging;

/** Answer of giving up a deposit. */
public class BudsRechargingFailed {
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
