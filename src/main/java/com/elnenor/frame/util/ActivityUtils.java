package com.elnenor.frame.util;

import android.app.Activity;

/**
 * Activity state helpers.
 */
public class ActivityUtils {

    public static boolean isAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /** Readies the activity for a change of fragment: its soft keyboard is put away. */
    public static void refresh(Activity activity) {
        if (isAlive(activity)) KeyboardUtils.hideSoftInput(activity);
    }
}
