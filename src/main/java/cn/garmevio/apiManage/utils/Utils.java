/*
 * Two static checks: blank text, and whether a package is installed.
 */
package cn.garmevio.apiManage.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/** Small checks of the API clients. */
public class Utils {
    public static boolean isEmpty(String text) {
        // Whitespace-only text counts as empty: "  " gives true.
        return text == null || text.trim().length() == 0;
    }

    public static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
