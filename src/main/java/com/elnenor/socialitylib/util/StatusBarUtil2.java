/*
 * Makes the window draw its content under a transparent status bar with dark status icons. Every
 * set, apply or init method forwards to that one routine, and the bar height comes from ViewUtils.
 */
package com.elnenor.socialitylib.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/** Draws the library's pages under a transparent status bar with dark icons. */
public class StatusBarUtil2 {
    public static void setStatusBarTransparent(Activity activity) {
        Window window = activity.getWindow();
        // The translucent flag must be cleared and system-bar drawing enabled, or
        // setStatusBarColor has no effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        // LAYOUT_FULLSCREEN and LAYOUT_STABLE put content behind the bar, so layouts need their
        // own top inset, for example getStatusBarHeight. LIGHT_STATUS_BAR switches the icons to
        // dark.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    public static void setStatusBar(Activity activity) { setStatusBarTransparent(activity); }
    public static void setStatusBarStyle(Activity activity) { setStatusBarTransparent(activity); }
    public static void setImmersive(Activity activity) { setStatusBarTransparent(activity); }
    public static void applyImmersive(Activity activity) { setStatusBarTransparent(activity); }
    public static void applyStatusBar(Activity activity) { setStatusBarTransparent(activity); }
    public static void initStatusBar(Activity activity) { setStatusBarTransparent(activity); }

    public static int getStatusBarHeight(Context context) { return ViewUtils.getStatusBarHeight(context); }
}
