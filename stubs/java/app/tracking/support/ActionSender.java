/*
 * Stand-in for the analytics SDK's action upload (its internals are not in the tree): one "act"
 * event with the action's ids, times and parameters, sent through the SDK's sender.
 */
package app.tracking.support;

import android.content.Context;

import com.jalsavan.analytics.android.DeviceUtil;
import com.jalsavan.analytics.util.ParamMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ActionSender {
    public static void send(Context context, ActionRequest request, ParamMap params, String label,
                            ActionEntry entry, JSONObject bridge) {
        try {
            JSONObject event = new JSONObject().put("act_name", request.actionName)
                    .put("act_count", request.count).put("uid", request.uid).put("UACT", request.uact)
                    .put("imei", request.imei).put("aid", request.androidId).put("label", label)
                    .put("start", entry.startTime).put("end", entry.endTime);
            if (params != null) event.put("params", new JSONObject(params));
            if (bridge != null) event.put("source", bridge.optString("source"));
            DeviceUtil.send(context, "act", event);
        } catch (JSONException e) {
            DeviceUtil.log("ActionSender", e.getMessage());
        }
    }
}
