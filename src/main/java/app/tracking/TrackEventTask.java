/*
 * Runnable that holds every argument of AnalyticsAgent.trackEvent, including the label and extra
 * JSON data, and makes that single call when executed, so event tracking can run on a worker
 * thread.
 */
package app.tracking;

import android.content.Context;

import app.tracking.callback.Callback2;

import com.jalsavan.analytics.util.ParamsBuilder;

import org.json.JSONObject;

final class TrackEventTask implements Runnable {
    final Context context;
    final String code;
    final int type;
    final ParamsBuilder params;
    final Callback2 listener;
    final String label;
    final JSONObject data;

    TrackEventTask(Context context, String code, int type, ParamsBuilder params, Callback2 listener, String label, JSONObject data) {
        this.context = context;
        this.code = code;
        this.type = type;
        this.params = params;
        this.listener = listener;
        this.label = label;
        this.data = data;
    }

    @Override
    public void run() {
        AnalyticsAgent.trackEvent(this.context, this.code, this.type, this.params, this.listener, this.label, this.data);
    }
}
