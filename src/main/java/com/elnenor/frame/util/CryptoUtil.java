/*
 * Static helpers for HMAC-SHA256, hex digests and Base64. The hash methods return null on any
 * failure, and base64Encode returns an empty string.
 */
package com.elnenor.frame.util;

import android.text.TextUtils;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 摘要、签名与Base64编码工具
 */
public class CryptoUtil {

    public static String hmacSha256(byte[] content, byte[] key) {
        try {
            SecretKeySpec signingKey = new SecretKeySpec(key, "HmacSHA256");
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(signingKey);
            // Base64.DEFAULT adds line breaks, including a trailing newline, and trim removes the
            // trailing one.
            return Base64.encodeToString(mac.doFinal(content), Base64.DEFAULT).trim();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String hmacSha256Text(String content, String key) {
        // Null or empty content or key returns null before any bytes are signed.
        if(TextUtils.isEmpty(content) || TextUtils.isEmpty(key)){
            return null;
        }
        // getBytes() uses the platform default charset, which is UTF-8 on Android.
        return hmacSha256(content.getBytes(), key.getBytes());
    }

    public static String md5(String str) {
        return digest("MD5", str);
    }

    public static String digest(String algorithm, String str) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance(algorithm);
            // A null str or an unknown algorithm name throws, and the catch below turns that into
            // a null result.
            messageDigest.update(str.getBytes());
            return HexUtils.toHex(messageDigest.digest());
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return null;
    }

    public static String base64Encode(String str) {
        if (!TextUtils.isEmpty(str)) {
            try {
                // NO_WRAP leaves no line breaks in the output; null or empty input skips encoding
                // and yields "".
                return new String(Base64.encode(str.getBytes("utf-8"), Base64.NO_WRAP), "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return "";
    }
}
