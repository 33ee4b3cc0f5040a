package com.elnenor.frame.util;

/**
 * Mainland China mobile numbers: 11 digits starting with 1.
 */
public class PhoneUtils {

    public static boolean isValidPhone(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }
}
