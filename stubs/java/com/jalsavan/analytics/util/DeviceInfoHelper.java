/*
 * Stand-in for the analytics SDK's device identity (its internals are not in the tree): makes the
 * install's device id once and keeps it in the SDK's preferences.
 */
package com.jalsavan.analytics.util;

import android.content.Context;

import java.util.UUID;

public class DeviceInfoHelper {
    public static final String DEVICE_ID_KEY = "device_id";

    public static void init(Context context) {
        if (PrefsUtil.get(context, DEVICE_ID_KEY, null) == null) {
            PrefsUtil.put(context, DEVICE_ID_KEY, UUID.randomUUID().toString().replace("-", ""));
        }
    }
}
