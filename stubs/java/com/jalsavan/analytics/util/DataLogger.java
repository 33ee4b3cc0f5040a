/*
 * Stand-in for the analytics SDK's device-info log (its internals are not in the tree): keeps the
 * latest device facts of one data kind in the SDK's preferences, where the reports read them.
 */
package com.jalsavan.analytics.util;

import android.content.Context;

import org.json.JSONObject;

public class DataLogger {
    private final DataType type;

    public DataLogger(DataType type) {
        this.type = type;
    }

    public void save(Context context, JSONObject info) {
        if (info != null) PrefsUtil.put(context, "device_info_" + type.name().toLowerCase(), info.toString());
    }

    public void write(Context context, JSONObject info) {
        save(context, info);
    }
}
