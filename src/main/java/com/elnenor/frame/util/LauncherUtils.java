package com.elnenor.frame.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

/**
 * The class name of this app's launcher activity ("" when it has none).
 */
public class LauncherUtils {

    public static String getLauncherClassName(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        for (ResolveInfo info : context.getPackageManager().queryIntentActivities(intent, 0)) {
            return info.activityInfo.name;
        }
        return "";
    }
}
