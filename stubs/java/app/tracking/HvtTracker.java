/*
 * Stand-in for the analytics SDK's event tracker (its internals are not in the tree): events,
 * timed actions (through ActionTracker), key/value reports and the account binding, sent to the
 * collector through the SDK's sender.
 */
package app.tracking;

import android.content.Context;

import app.tracking.callback.Callback2;
import app.tracking.support.ActionTracker;

import com.jalsavan.analytics.android.ConfigParser;
import com.jalsavan.analytics.android.DeviceUtil;
import com.jalsavan.analytics.util.ParamMap;
import com.jalsavan.analytics.util.PrefsUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class HvtTracker {
    static Context context;
    private static final ActionTracker actions = new ActionTracker();

    public static void trackEvent(Context ctx, String actionName, int count, ParamMap params, String label,
                                  String uact, JSONObject bridge) {
        try {
            JSONObject event = new JSONObject().put("act_name", actionName).put("act_count", count)
                    .put("label", label).put("UACT", uact);
            if (params != null) event.put("params", new JSONObject(params));
            if (bridge != null) event.put("source", bridge.optString("source"));
            DeviceUtil.send(ctx, "act", event);
        } catch (JSONException e) {
            DeviceUtil.log("HvtTracker", e.getMessage());
        }
    }

    public static void actionStart(Context ctx, String actionName, String uact) {
        actions.actionStart(ctx, actionName, uact);
    }

    public static void actionEnd(Context ctx, String actionName, String activity, ParamMap params, String uact,
                                 JSONObject bridge) {
        actions.actionEnd(ctx, actionName, activity, params, uact, bridge);
    }

    public static void bindAccount(Context ctx, String accountId) {
        PrefsUtil.put(ctx, "account_id", accountId);
    }

    public static void report(Context ctx, String key, String value, Callback2 callback) {
        try {
            DeviceUtil.send(ctx, "report", new JSONObject().put(key, value));
        } catch (JSONException e) {
            DeviceUtil.log("HvtTracker", e.getMessage());
        }
        if (callback != null) callback.callback();
    }

    /** Requests the first count of urls. */
    public static void sendBatch(Context ctx, int count, String[] urls) {
        for (int i = 0; urls != null && i < Math.min(count, urls.length); i++) ConfigParser.request(urls[i]);
    }
}
