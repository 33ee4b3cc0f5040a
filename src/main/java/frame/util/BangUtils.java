/*
 * Reads the top safe inset of the activity window's display cutout; any missing piece gives height
 * 0, and so no notch.
 */
package frame.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.WindowInsets;

/**
 * Whether the screen has a notch ("bang") above the activity, and its height.
 */
public class BangUtils {

    public static boolean hasBang(Context context) {
        return getBangHeight(context) > 0;
    }

    public static int getBangHeight(Context context) {
        // Cutout insets exist only from Android P, and only an activity has a window to read.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P || !(context instanceof Activity)) return 0;
        Activity activity = (Activity) context;
        if (activity.getWindow() == null) return 0;
        // Null until the decor view is attached, so calls made before then report 0.
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
        return cutout == null ? 0 : cutout.getSafeInsetTop();
    }
}
