/*
 * Runnable that forwards a context, string, ParamsBuilder and callback to
 * AnalyticsAgent.trackAction when run, so the action is tracked on whatever thread executes it.
 */
package app.tracking;

import android.content.Context;

import app.tracking.callback.Callback2;

import com.jalsavan.analytics.util.ParamsBuilder;

final class TrackActionTask implements Runnable {
    final Context context;
    final String all;
    final ParamsBuilder params;
    final Callback2 listener;

    TrackActionTask(Context context, String all, ParamsBuilder params, Callback2 listener) {
        this.context = context;
        this.all = all;
        this.params = params;
        this.listener = listener;
    }

    @Override
    public void run() {
        AnalyticsAgent.trackAction(this.context, this.all, this.params, this.listener);
    }
}
