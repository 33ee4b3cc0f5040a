/*
 * Reads pixel sizes from the resources' display metrics, and takes the top inset from the window's
 * visible frame, falling back to the platform's status bar dimension.
 */
package com.elnenor.frame.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;

/**
 * Screen size in pixels, and the height of the status bar above an activity's content.
 */
public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    public static int getTopInset(Activity activity) {
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // A frame top of 0 falls to the status_bar_height lookup, and a missing dimension gives 0.
        if (frame.top > 0) return frame.top;
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }
}
