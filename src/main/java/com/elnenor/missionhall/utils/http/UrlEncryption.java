/*
 * Produces a request signature from a parameter map: getUrl joins the parameters through
 * getUrlEncode, signs that string with HMAC-SHA256 under the current key, Base64-encodes the
 * digest and URL-encodes the result. The key is static shared state chosen by setKey, so it
 * applies to every later getUrl call from any caller.
 */
package com.elnenor.missionhall.utils.http;

import android.util.Base64;

import com.elnenor.missionhall.utils.common.Logger;

import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Comparator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class UrlEncryption {
    private static final String TAG = "UrlEncryption";
    /**
     * Starts equal to KEY_NORMAL; setKey switches between the two constants.
     */
    private static String key = "YOUR_HMAC_KEY_RELEASE";

    private static final String KEY_NORMAL = "YOUR_HMAC_KEY_RELEASE";
    private static final String KEY_DEBUG = "YOUR_HMAC_KEY_DEBUG";

    public static void setKey(boolean debug) {
        key = debug ? KEY_DEBUG : KEY_NORMAL;
    }

    public static class MapKeyComparator implements Comparator<String> {
        @Override
        public int compare(String str1, String str2) {
            return str1.compareTo(str2);
        }
    }

    public static String getUrl(Map<String, String> parameters) {
        String encodeURL = getUrlEncode(parameters);
        String hmacsha256 = HMACSHA256(encodeURL.getBytes(), key.getBytes());
        Logger.i(TAG, "getUrl:  hmacsha256" + hmacsha256);
        // Base64 of the 32-byte digest is 44 characters that can contain '+', '/' and '=', which
        // URL encoding turns into %2B, %2F and %3D.
        String sign = URLEncoder.encode(hmacsha256).trim();
        Logger.i("sign", "sign" + sign);
        return sign;
    }

    /**
     * Joins the parameters sorted by key as "key=value&..." and URL-encodes the result.
     */
    public static String getUrlEncode(Map<String, String> parameters) {
        StringBuilder sb = new StringBuilder();
        // Sorting makes the signed string independent of the caller's map iteration order.
        parameters = sortMapByKey(parameters);
        Set<String> keySet = parameters.keySet();
        for (String key : keySet) {
            sb.append(key).append("=").append(parameters.get(key)).append("&");
        }
        // Drops the trailing '&' left by the loop. For {b=2, a=1} the builder holds "a=1&b=2&",
        // this yields "a=1&b=2", and encoding gives "a%3D1%26b%3D2".
        String substring = sb.substring(0, sb.length() - 1);
        Logger.i(TAG, "getUrlEncode:   substring  = " + substring);
        String encodeurl = URLEncoder.encode(substring);
        Logger.i(TAG, "getUrlEncode:   encodeurl      " + encodeurl);
        return encodeurl;
    }

    public static Map<String, String> sortMapByKey(Map<String, String> oriMap) {
        if (oriMap == null || oriMap.isEmpty()) {
            // Returns null rather than an empty map for null or empty input.
            return null;
        }

        Map<String, String> sortedMap = new TreeMap<String, String>(
                new MapKeyComparator());

        sortedMap.putAll(oriMap);
        return sortedMap;
    }

    public static String HMACSHA256(byte[] data, byte[] key) {
        try {
            SecretKeySpec signingKey = new SecretKeySpec(key, "HmacSHA256");
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(signingKey);
            // Base64.DEFAULT ends its output with a line break, which trim removes.
            return Base64.encodeToString(mac.doFinal(data), Base64.DEFAULT).trim();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }
        // Reached only when the algorithm or key is rejected.
        return null;
    }
}
