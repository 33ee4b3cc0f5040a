package com.zhy.autolayout.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;

/**
 * Stand-in for AutoLayout's config (com.zhy:autolayout, not served by any registry): the design
 * size from the manifest meta-data design_width / design_height (720 x 1280 when unset) and the
 * screen size that design pixels are scaled to.
 */
public class AutoLayoutConifg {

    private static final AutoLayoutConifg INSTANCE = new AutoLayoutConifg();

    private boolean useDeviceSize;
    private int designWidth = 720;
    private int designHeight = 1280;
    private int screenWidth;
    private int screenHeight;

    public static AutoLayoutConifg getInstance() {
        return INSTANCE;
    }

    /** Measure the whole display, status bar included. */
    public AutoLayoutConifg useDeviceSize() {
        useDeviceSize = true;
        return this;
    }

    public void init(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                designWidth = info.metaData.getInt("design_width", designWidth);
                designHeight = info.metaData.getInt("design_height", designHeight);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // defaults
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        if (!useDeviceSize) {
            int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (id > 0) screenHeight -= context.getResources().getDimensionPixelSize(id);
        }
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public int getDesignWidth() {
        return designWidth;
    }

    public int getDesignHeight() {
        return designHeight;
    }
}
