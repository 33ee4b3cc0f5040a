/*
 * Home-key listener: a short press records a leave through DeviceUtil and marks the shared manager
 * as backgrounded, while long presses are ignored.
 */
package app.tracking;

import com.jalsavan.analytics.android.DeviceUtil;
import com.jalsavan.analytics.util.HomeKeyListener;

final class HomeLeaveListener implements HomeKeyListener {
    HomeLeaveListener() {
    }

    @Override
    public void onHomePressed() {
        DeviceUtil.recordLeave(AnalyticsAgent.sContext, "leave by home");
        AnalyticsAgent.sManager.setBackground(true);
    }

    @Override
    public void onHomeLongPressed() {
    }
}
