/*
 * Turns a parameter map into one URL-ready signature string. The map is copied into a TreeMap, so
 * the caller's map is left unchanged and its own order does not matter.
 */
package com.elnenor.datingwalletlib.frame.utils.http;

import android.util.Base64;

import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/** Signs wallet and coupon requests: HMAC-SHA256 over the key-sorted "k=v&k=v" string, Base64. */
public class UrlEncryption {
    private static final String KEY = "YOUR_WALLET_SIGN_KEY";

    public static String getWalletAndCouponSign(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            // Keys sort in String order, so {b=2, a=1} becomes a=1&b=2. A null value is written as
            // the text null.
            sb.append(sb.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(KEY.getBytes("UTF-8"), "HmacSHA256"));
            String sign = Base64.encodeToString(mac.doFinal(sb.toString().getBytes("UTF-8")), Base64.NO_WRAP);
            // URL-encoding turns the Base64 characters +, / and = into percent escapes; any
            // exception in the try block yields an empty string.
            return URLEncoder.encode(sign, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
