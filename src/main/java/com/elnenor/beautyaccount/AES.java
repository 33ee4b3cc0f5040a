/*
 * Encrypts and decrypts text with AES in ECB mode with PKCS5 padding and carries the ciphertext as
 * single-line Base64. Any failure on either side returns null instead of throwing.
 */
package com.elnenor.beautyaccount;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** AES/ECB/PKCS5 on phone numbers, Base64 text; the key text is cut or zero-padded to 16 bytes. */
public class AES {
    private static SecretKeySpec key(String key) {
        // A 10-byte key gets six zero bytes appended, and a 20-byte key keeps only its first 16,
        // so the key is always 128 bits.
        return new SecretKeySpec(Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 16), "AES");
    }

    public static String Encrypt(String src, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key(key));
            return Base64.encodeToString(cipher.doFinal(src.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    public static String Decrypt(String src, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key(key));
            return new String(cipher.doFinal(Base64.decode(src, Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
