package com.elnenor.missionhall.utils.common;

import android.os.Build;

import java.util.UUID;

public class DeviceUtils {

    /**
     * An id of this device that needs no permission: a UUID made from the build's board, brand,
     * device, model and fingerprint, the same on every call.
     */
    public static String getUniquePsuedoDeviceID() {
        String shortId = "35" + Build.BOARD.length() % 10 + Build.BRAND.length() % 10 + Build.DEVICE.length() % 10
                + Build.MANUFACTURER.length() % 10 + Build.MODEL.length() % 10 + Build.PRODUCT.length() % 10;
        return new UUID(shortId.hashCode(), String.valueOf(Build.FINGERPRINT).hashCode()).toString();
    }
}
