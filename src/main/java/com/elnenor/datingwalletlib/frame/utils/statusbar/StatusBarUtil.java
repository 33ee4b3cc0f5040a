/*
 * Sets an activity's status bar to a solid colour by turning off translucency and letting the
 * window paint the bar background.
 */
package com.elnenor.datingwalletlib.frame.utils.statusbar;

import android.app.Activity;
import android.view.WindowManager;

/** Colours the status bar of an activity. */
public class StatusBarUtil {
    public static void setColor(Activity activity, int color) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(color);
    }

    public static void setColorNoTranslucent(Activity activity, int color) {
        // Forces full alpha, so 0x80336699 becomes 0xff336699.
        setColor(activity, color | 0xff000000);
    }
}
