package com.elnenor.socialitylib.stat;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

/**
 * Analytics of the social library: events are named by string resources, reports carry JSON.
 * No analytics service ships with the library; events are written to the log.
 */
public class EventTracker {
    private static final String TAG = "SocialStat";

    public static void onEvent(Context context, int nameRes) {
        if (context != null) Log.d(TAG, context.getString(nameRes));
    }

    public static void trackEvent(Context context, int nameRes) { onEvent(context, nameRes); }
    public static void track(Context context, int nameRes) { onEvent(context, nameRes); }
    public static void onResume(Context context, int sensorId) { Log.d(TAG, "resume " + sensorId); }

    private static void report(String what, JSONObject data) { Log.d(TAG, what + " " + data); }

    public static void onReportEvent(JSONObject data) { report("report", data); }
    public static void reportMatch(JSONObject data) { report("match", data); }
    public static void reportPair(JSONObject data) { report("pair", data); }
    public static void trackChatSummary(JSONObject data) { report("chat", data); }
    public static void trackGiftSent(JSONObject data) { report("gift", data); }
    public static void trackProfile(JSONObject data) { report("profile", data); }
    public static void trackSettings(JSONObject data) { report("settings", data); }
}
