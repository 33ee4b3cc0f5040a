/*
 * String constants for a withdrawal's status: processing, success or fail.
 */
package com.elnenor.datingwalletlib.buds.constant;

public interface IBudsBillWithdrawStatus {
    String PROCESSING = "PROCESSING";
    String SUCCESS = "SUCCESS";
    String FAIL = "FAIL";
}
