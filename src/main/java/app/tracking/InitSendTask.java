/*
 * Runnable that calls AnalyticsAgent.initSend with the stored context when it runs.
 */
package app.tracking;

import android.content.Context;

final class InitSendTask implements Runnable {
    final Context context;

    InitSendTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        AnalyticsAgent.initSend(this.context);
    }
}
