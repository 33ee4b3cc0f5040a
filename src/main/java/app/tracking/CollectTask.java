/*
 * Runnable that defers DeviceUtil.collect for a stored context and string to whichever thread or
 * executor runs it.
 */
package app.tracking;

import android.content.Context;

import com.jalsavan.analytics.android.DeviceUtil;

final class CollectTask implements Runnable {
    final Context context;
    final String value;

    CollectTask(Context context, String value) {
        this.context = context;
        this.value = value;
    }

    @Override
    public void run() {
        DeviceUtil.collect(this.context, this.value);
    }
}
