/*
 * Runnable that defers DeviceUtil.submit with the stored context and string until it is executed.
 */
package app.tracking;

import android.content.Context;

import com.jalsavan.analytics.android.DeviceUtil;

final class SubmitTask implements Runnable {
    final Context context;
    final String value;

    SubmitTask(Context context, String value) {
        this.context = context;
        this.value = value;
    }

    @Override
    public void run() {
        DeviceUtil.submit(this.context, this.value);
    }
}
