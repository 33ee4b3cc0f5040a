package cn.garmevio.tianutils;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/** Request signing helpers. */
public class CommonUtils {
    /** The lower-case hex digest of text with the algorithm ("MD5", "SHA-1"), or null if it is unknown. */
    public static String Encrypt(String algorithm, String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            byte[] bytes = digest.digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%0" + bytes.length * 2 + "x", new BigInteger(1, bytes));
        } catch (Exception e) {
            return null;
        }
    }
}
