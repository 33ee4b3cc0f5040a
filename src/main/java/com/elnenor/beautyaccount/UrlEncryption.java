package com.elnenor.beautyaccount;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/** Password digest and request signs: MD5 hex of the text, or of the map's key=value pairs joined by '&'. */
public class UrlEncryption {
    public static String Encrypt(String text) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, md5));
        } catch (Exception e) {
            return text;
        }
    }

    /** Sign over the pairs in key order. */
    public static String getUrl(Map<String, Object> params) {
        return getUrlInMapOrder(new TreeMap<>(params));
    }

    /** Sign over the pairs in the map's own order. */
    public static String getUrlInMapOrder(Map<String, ?> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, ?> e : params.entrySet()) {
            if (sb.length() > 0) sb.append('&');
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        return Encrypt(sb.toString());
    }
}
