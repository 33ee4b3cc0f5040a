/*
 * Stand-in for the Alipay SDK's PayTask (billing; no registry serves it). It answers unpaid
 * (resultStatus 6001, the user left the pay) unless a test's own call to setResultForTest sets
 * another status. A paid order (9000) is told to the merchant's notify_url from the order info,
 * with the order's own fields and trade_status TRADE_SUCCESS, before payV2 returns.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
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
        String paid = status;
        if ("9000".equals(paid)) notifyMerchant(orderInfo);
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", paid);
        result.put("result", "");
        result.put("memo", "6001".equals(paid) ? "用户中途取消" : "");
        return result;
    }

    private static void notifyMerchant(String orderInfo) {
        String notifyUrl = null;
        StringBuilder body = new StringBuilder("trade_status=TRADE_SUCCESS");
        for (String pair : String.valueOf(orderInfo).split("&")) {
            if (pair.startsWith("notify_url=")) notifyUrl = URLDecoder.decode(pair.substring("notify_url=".length()), StandardCharsets.UTF_8);
            else if (!pair.isEmpty()) body.append('&').append(pair);
        }
        if (notifyUrl == null) return;
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(notifyUrl).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            c.getResponseCode();
            c.disconnect();
        } catch (Exception e) {
            // the notice is lost, as when the merchant's server is unreachable
        }
    }
}
