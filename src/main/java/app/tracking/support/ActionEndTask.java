/*
 * Builds the request for one finished action and passes it to ActionSender;
 * ActionTracker.actionEnd queues it on the shared thread pool.
 */
package app.tracking.support;

import android.content.Context;
import android.text.TextUtils;

import com.jalsavan.analytics.android.DeviceUtil;
import com.jalsavan.analytics.util.ParamMap;

import org.json.JSONObject;

class ActionEndTask implements Runnable {
	final ActionTracker tracker;
    final String uact;
    final String actionName;
    final Context context;
    final ParamMap params;
    final ActionEntry entry;
    final JSONObject bridge;

    ActionEndTask(ActionTracker tracker, String uact, String actionName, Context context, ParamMap params, ActionEntry entry, JSONObject bridge) {
        this.tracker = tracker;
        this.uact = uact;
        this.actionName = actionName;
        this.context = context;
        this.params = params;
        this.entry = entry;
        this.bridge = bridge;
    }

    @Override
	public void run() {
		ActionRequest request;
        // With a non-empty uact, the request carries that uact plus the uid, IMEI and Android ID
        // from DeviceUtil; otherwise only the context is given to the constructor.
        if (!TextUtils.isEmpty(this.uact)) {
            request = new ActionRequest(this.actionName, "1", DeviceUtil.getUid(), this.uact, DeviceUtil.getImei(this.context),
                    DeviceUtil.getAndroidId(this.context));
        } else {
            request = new ActionRequest(this.actionName, "1", this.context);
        }
        // The fourth argument is always null; the entry carries the end time and, when actionStart
        // ran first, the name, start time and uact.
        ActionSender.send(this.context, request, this.params, null, this.entry, bridge);
    }
}
