/*
 * Runnable that passes its context and string to DeviceUtil.report when run, letting callers move
 * the call off their thread.
 */
package app.tracking;

import android.content.Context;

import com.jalsavan.analytics.android.DeviceUtil;

final class ReportTask implements Runnable {
    final Context context;
    final String value;

    ReportTask(Context context, String value) {
        this.context = context;
        this.value = value;
    }

    @Override
    public void run() {
        DeviceUtil.report(this.context, this.value);
    }
}
