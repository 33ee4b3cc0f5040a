/*
 * Runnable that passes a ParamsBuilder-based event to the shared manager, calling record and then
 * upload with identical arguments including the callback.
 */
package app.tracking;

import android.content.Context;

import app.tracking.callback.Callback2;

import com.jalsavan.analytics.util.ParamsBuilder;

final class TrackDualTask implements Runnable {
    final Context context;
    final ParamsBuilder params;
    final int event;
    final Callback2 listener;
    final int type;
    final String eventType;

    TrackDualTask(Context context, ParamsBuilder params, int event, Callback2 listener, int type, String eventType) {
        this.context = context;
        this.params = params;
        this.event = event;
        this.listener = listener;
        this.type = type;
        this.eventType = eventType;
    }

    @Override
    public void run() {
        // The two calls run one after the other on the executing thread, and the same callback
        // object is handed to both.
        AnalyticsAgent.sManager.record(this.context, this.params, this.event, this.listener, this.type, this.eventType);
        AnalyticsAgent.sManager.upload(this.context, this.params, this.event, this.listener, this.type, this.eventType);
    }
}
