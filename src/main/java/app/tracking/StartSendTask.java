/*
 * Runnable whose only work is constructing a DataSender for the stored context.
 */
package app.tracking;

import android.content.Context;

import com.jalsavan.analytics.android.DataSender;

final class StartSendTask implements Runnable {
    final Context context;

    StartSendTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        new DataSender(this.context);
    }
}
