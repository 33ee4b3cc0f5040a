package com.elnenor.frame.util;

import android.content.Context;

/**
 * Another name under which the code asks for the version name; see {@link PackageUtils}.
 */
public class AppUtils {

    public static String getVersionName(Context context) {
        return PackageUtils.getVersionName(context);
    }
}
