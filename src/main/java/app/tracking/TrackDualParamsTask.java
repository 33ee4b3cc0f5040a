/*
 * Runnable that hands one event to AnalyticsAgent's shared manager twice, first to record and then
 * to upload, with the same six arguments.
 */
package app.tracking;

import android.content.Context;

final class TrackDualParamsTask implements Runnable {
    final Context context;
    final int event;
    final String action;
    final String px;
    final int type;
    final String eventType;

    TrackDualParamsTask(Context context, int event, String action, String px, int type, String eventType) {
        this.context = context;
        this.event = event;
        this.action = action;
        this.px = px;
        this.type = type;
        this.eventType = eventType;
    }

    @Override
    public void run() {
        // record runs before upload on the same thread, always in this order.
        AnalyticsAgent.sManager.record(this.context, this.event, this.action, this.px, this.type, this.eventType);
        AnalyticsAgent.sManager.upload(this.context, this.event, this.action, this.px, this.type, this.eventType);
    }
}
