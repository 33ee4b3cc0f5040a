/*
 * Stand-in for the analytics SDK's app agent (its internals are not in the tree): the send set-up,
 * the video agent's start, events and actions (recorded and sent), each handing on to the SDK's
 * sender, record store and the video agent in the tree.
 */
package app.tracking;

import android.content.Context;

import app.tracking.callback.Callback2;

import com.jalsavan.analytics.android.DataSender;
import com.jalsavan.analytics.android.DeviceUtil;
import com.jalsavan.analytics.android.HvtConfig;
import com.jalsavan.analytics.android.SettingsManager;
import com.jalsavan.analytics.util.DataLogger;
import com.jalsavan.analytics.util.DataType;
import com.jalsavan.analytics.util.ParamsBuilder;

import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsAgent {
    static Context sContext;
    static final DataLogger sLogger = new DataLogger(DataType.HVT);
    static final Manager sManager = new Manager();
    private static Callback2 videoListener;

    /** Keeps the app and starts the upload of stored reports. */
    public static void initSend(Context context) {
        sContext = context.getApplicationContext();
        new DataSender(sContext);
    }

    public static void initVideoListener(Context context, Callback2 listener) {
        videoListener = listener;
    }

    /** Starts the video agent; the callback and the video listener hear when it is ready. */
    public static void initVideo(Context context, Callback2 callback) {
        HvtAgent.initialize(context);
        if (callback != null) callback.callback();
        if (videoListener != null) videoListener.callback();
    }

    public static void startTrack(Context context, Callback2 listener, int mode) {
        trackEvent(context, "start", mode, null, listener, null, null);
    }

    public static void trackAction(Context context, String name, ParamsBuilder params, Callback2 listener) {
        trackEvent(context, name, 1, params, listener, null, null);
    }

    public static void trackEvent(Context context, String code, int count, ParamsBuilder params, Callback2 listener,
                                  String label, JSONObject data) {
        DeviceUtil.send(context, "act", event(code, count, params, label, data));
        if (listener != null) listener.callback();
    }

    static JSONObject event(String name, int count, ParamsBuilder params, String label, Object data) {
        JSONObject event = new JSONObject();
        try {
            event.put("act_name", name).put("act_count", count).put("label", label).put("data", data);
            if (params != null) event.put("params", params.build());
        } catch (JSONException e) {
            DeviceUtil.log("AnalyticsAgent", e.getMessage());
        }
        return event;
    }

    /** Records events in the SDK's store and uploads them; knows whether the app is in the background. */
    static class Manager {
        boolean background;

        void setBackground(boolean background) {
            this.background = background;
        }

        void record(Context context, ParamsBuilder params, int event, Callback2 listener, int type, String eventType) {
            store(context, event(eventType, type, params, String.valueOf(event), null));
        }

        void record(Context context, int event, String action, String px, int type, String eventType) {
            store(context, event(eventType, type, null, action, px));
        }

        void upload(Context context, ParamsBuilder params, int event, Callback2 listener, int type, String eventType) {
            trackEvent(context, eventType, type, params, listener, String.valueOf(event), null);
        }

        void upload(Context context, int event, String action, String px, int type, String eventType) {
            DeviceUtil.send(context, "act", event(eventType, type, null, action, px));
        }

        private void store(Context context, JSONObject event) {
            SettingsManager.getInstance(context).addRecord(HvtConfig.infoFileName + "_local", "act", event.toString());
        }
    }
}
