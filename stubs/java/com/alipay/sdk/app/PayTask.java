/*
 * Stand-in for the Alipay SDK's PayTask (billing; no registry serves it). It answers unpaid
 * (resultStatus 6001, the user left the pay) unless a test's own call to setResultForTest sets
 * another status.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static String status = "6001";

    public PayTask(Activity activity) {
    }

    /** For tests only: the resultStatus the next pays answer ("9000" paid). */
    public static void setResultForTest(String resultStatus) {
        status = resultStatus;
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status);
        result.put("result", "");
        result.put("memo", "6001".equals(status) ? "用户中途取消" : "");
        return result;
    }
}
