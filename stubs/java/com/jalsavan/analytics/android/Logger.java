/*
 * Stand-in for the analytics SDK's log and device helpers (its internals are not in the tree):
 * debug logging when debug is on, the network state, the send mode and the device facts.
 */
package com.jalsavan.analytics.android;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

import com.jalsavan.analytics.util.DeviceInfoHelper;
import com.jalsavan.analytics.util.PrefsUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class Logger {
    /** 1 sends each report at once; any other mode stores it for the batch upload. */
    public static final String SEND_MODE_KEY = "send_mode";

    public static void debug(String tag, String msg) {
        if (HvtConfig.started) Log.d(tag, String.valueOf(msg));
    }

    public static String getTag(Context context, int kind) {
        return context.getPackageName() + ":" + kind;
    }

    public static int getSendMode(Context context) {
        return (Integer) PrefsUtil.get(context, SEND_MODE_KEY, 1);
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static JSONObject getDeviceInfo(Context context) {
        JSONObject info = new JSONObject();
        try {
            info.put("did", PrefsUtil.get(context, DeviceInfoHelper.DEVICE_ID_KEY, ""));
            info.put("model", Build.MODEL);
            info.put("os", "Android " + Build.VERSION.RELEASE);
            info.put("pkg", context.getPackageName());
        } catch (JSONException ignored) {
            // the keys are never null
        }
        return info;
    }
}
