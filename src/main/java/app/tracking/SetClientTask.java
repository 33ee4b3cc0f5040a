/*
 * Runnable that passes the stored string array to DeviceUtil.setClientValues with the fixed label
 * client when it runs.
 */
package app.tracking;

import android.content.Context;

import com.jalsavan.analytics.android.DeviceUtil;

final class SetClientTask implements Runnable {
    final Context context;
    final String[] values;

    SetClientTask(Context context, String[] values) {
        this.context = context;
        this.values = values;
    }

    @Override
    public void run() {
        DeviceUtil.setClientValues(this.context, this.values, "client");
    }
}
