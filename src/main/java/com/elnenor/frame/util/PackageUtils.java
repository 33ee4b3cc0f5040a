package com.elnenor.frame.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The app's version name from its package info ("" when it can't be read).
 */
public class PackageUtils {

    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
