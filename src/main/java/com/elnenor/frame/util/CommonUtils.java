package com.elnenor.frame.util;

import android.content.Context;

/**
 * Phone check and device id as the sign-up screen asks for them.
 */
public class CommonUtils {

    public static boolean isValidPhone(String phone) {
        return PhoneUtils.isValidPhone(phone);
    }

    public static String getDeviceId(Context context) {
        return DeviceUtils.getDeviceId(context);
    }
}
