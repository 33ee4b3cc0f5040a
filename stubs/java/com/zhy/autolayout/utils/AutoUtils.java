/*
 * Stand-in for AutoLayout's AutoUtils (com.zhy:autolayout, not on Maven Central): autoSize scales
 * a view's fixed pixel size and padding from the design width (manifest meta-data
 * "design_width", default 1080) to the screen width.
 */
package com.zhy.autolayout.utils;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;

public class AutoUtils {
    public static void autoSize(View view) {
        int designWidth = 1080;
        try {
            ApplicationInfo info = view.getContext().getPackageManager()
                    .getApplicationInfo(view.getContext().getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) designWidth = info.metaData.getInt("design_width", designWidth);
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        float scale = view.getResources().getDisplayMetrics().widthPixels / (float) designWidth;
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            if (params.width > 0) params.width = Math.round(params.width * scale);
            if (params.height > 0) params.height = Math.round(params.height * scale);
        }
        view.setPadding(Math.round(view.getPaddingLeft() * scale), Math.round(view.getPaddingTop() * scale),
                Math.round(view.getPaddingRight() * scale), Math.round(view.getPaddingBottom() * scale));
    }
}
