/*
 * Maps the answer to a coupon deletion: a result code, a success flag and a message, with no data
 * payload.
 */
package com.elnenor.datingwalletlib.coupon.javabean.response;

/** Answer of deleting coupons. */
public class JBCouponsDelete {
    private int code;
    private boolean success;
    /**
     * CouponsDeleteUtil passes this msg to its listener.
     */
    private String msg;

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

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
