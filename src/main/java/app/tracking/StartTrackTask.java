/*
 * Runnable that calls AnalyticsAgent.startTrack with its context, its listener and the fixed third
 * argument 1.
 */
package app.tracking;

import android.content.Context;

import app.tracking.callback.Callback2;

final class StartTrackTask implements Runnable {
    final Context context;
    final Callback2 listener;

    StartTrackTask(Context context, Callback2 listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void run() {
        AnalyticsAgent.startTrack(this.context, this.listener, 1);
    }
}
