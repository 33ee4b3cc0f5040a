/*
 * Runnable that, when run, writes the current DeviceUtil info for the context through
 * AnalyticsAgent's shared logger.
 */
package app.tracking;

import android.content.Context;

import com.jalsavan.analytics.android.DeviceUtil;

final class FlushQueueTask implements Runnable {
    final Context context;

    FlushQueueTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        AnalyticsAgent.sLogger.write(this.context, DeviceUtil.getInfo(this.context));
    }
}
