package com.elnenor.frame.util;

/**
 * Input checks of the sign-in screens.
 */
public class ValidateUtils {

    public static boolean isPhoneNumber(String phone) {
        return PhoneUtils.isValidPhone(phone);
    }
}
