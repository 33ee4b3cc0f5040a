/*
 * Runnable deferring AnalyticsAgent.initVideoListener, holding the context and callback until run
 * so the call happens on the executing thread.
 */
package app.tracking;

import android.content.Context;

import app.tracking.callback.Callback2;

final class InitVideoListenerTask implements Runnable {
    final Context context;
    final Callback2 callback;

    InitVideoListenerTask(Context context, Callback2 callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void run() {
        AnalyticsAgent.initVideoListener(this.context, this.callback);
    }
}
