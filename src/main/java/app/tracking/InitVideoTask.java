/*
 * Runnable that holds a context and callback and passes both to AnalyticsAgent.initVideo when
 * executed.
 */
package app.tracking;

import android.content.Context;

import app.tracking.callback.Callback2;

final class InitVideoTask implements Runnable {
    final Context context;
    final Callback2 callback;

    InitVideoTask(Context context, Callback2 callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void run() {
        AnalyticsAgent.initVideo(this.context, this.callback);
    }
}
