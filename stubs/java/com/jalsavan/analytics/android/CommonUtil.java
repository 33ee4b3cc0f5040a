/*
 * Stand-in for the analytics SDK's common helpers (its internals are not in the tree): logging,
 * the send gate, the facts every report carries, and the client settings given at initialize.
 */
package com.jalsavan.analytics.android;

import android.content.Context;
import android.content.pm.PackageManager;

import com.jalsavan.analytics.util.PrefsUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;

public class CommonUtil {
    public static void log(String tag, String msg) {
        Logger.debug(tag, msg);
    }

    /** Uploads need a connected network. */
    public static boolean canSend(Context context) {
        return Logger.isNetworkAvailable(context);
    }

    public static JSONObject getCommonInfo(Context context) {
        JSONObject info = Logger.getDeviceInfo(context);
        try {
            info.put("av", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException | JSONException ignored) {
            // no version to report
        }
        return info;
    }

    public static long getTimestamp() {
        return System.currentTimeMillis();
    }

    /** The third-party monitor URLs that a video start requests ({v_id} filled in). */
    public static void setUrls(Context context, String[] urls, String key) {
        synchronized (HmtConstants.stringList) {
            HmtConstants.stringList.clear();
            if (urls != null) HmtConstants.stringList.addAll(Arrays.asList(urls));
        }
        PrefsUtil.put(context, key + "_urls", urls == null ? "" : String.join(",", urls));
    }

    public static void setInterval(Context context, int interval, String key) {
        PrefsUtil.put(context, key + "_interval", interval);
    }
}
