/*
 * Stand-in for the analytics SDK's device helpers (its internals are not in the tree): the network
 * type, device ids and facts, and the values the SDK's tasks hand in (collected, reported,
 * submitted, a leave), each sent to the collector under its own key through DataSender.
 */
package com.jalsavan.analytics.android;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.jalsavan.analytics.util.DeviceInfoHelper;
import com.jalsavan.analytics.util.PrefsUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceUtil {
    private static String uid = "";

    public static void log(String tag, String msg) {
        Logger.debug(tag, msg);
    }

    public static String getNetworkType(Context context) {
        NetworkInfo info = Logger.activeNetwork(context);
        if (info == null || !info.isConnected()) return "none";
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    /** Makes the device id and keeps it as the uid. */
    public static void prepare(Context context) {
        DeviceInfoHelper.init(context);
        uid = (String) PrefsUtil.get(context, DeviceInfoHelper.DEVICE_ID_KEY, "");
    }

    public static String getUid() {
        return uid;
    }

    /** No IMEI is read (it needs a phone permission the SDK doesn't ask for). */
    public static String getImei(Context context) {
        return "";
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static JSONObject getInfo(Context context) {
        return Logger.getDeviceInfo(context);
    }

    /** 0: the caller's screen (its class name); 1: the app (its package name). */
    public static String getInfo(Context context, int kind) {
        return kind == 0 ? context.getClass().getName() : context.getPackageName();
    }

    public static void setClientValues(Context context, String[] values, String key) {
        PrefsUtil.put(context, key + "_values", values == null ? "" : String.join(",", values));
    }

    public static void collect(Context context, String value) {
        send(context, "collect", "value", value);
    }

    public static void report(Context context, String value) {
        send(context, "report", "value", value);
    }

    public static void submit(Context context, String value) {
        send(context, "submit", "value", value);
    }

    public static void recordLeave(Context context, String reason) {
        send(context, "leave", "reason", reason);
    }

    private static void send(Context context, String key, String name, String value) {
        try {
            send(context, key, new JSONObject().put(name, value).put("ts", CommonUtil.getTimestamp()));
        } catch (JSONException ignored) {
            // name is never null
        }
    }

    /** Sends one event under key, or stores it for the batch upload when that fails. */
    public static void send(Context context, String key, JSONObject event) {
        try {
            event.put("_ua", context.getPackageName());
        } catch (JSONException ignored) {
            // the key is never null
        }
        DataSender.sendData(new Handler(Looper.getMainLooper()), context, event, key, context.getPackageName());
    }
}
