/*
 * For Alipay, status 9000 gives success, 6001 gives cancel and any other status gives failed.
 */
package com.elnenor.beautypaylibrary.callback;

/** Result of UnitePay.pay(). */
public interface PayCallback {
    void success();

    void failed();

    void cancel();
}
