package cn.garmevio.utils;

import android.content.Context;

import com.elnenor.frame.util.AppUtil;
import com.elnenor.frame.util.PackageUtils;

/**
 * App facts the older app copy asks for: its version name and whether a browser is installed.
 */
public class AppUtils {

    public static String getVersionName(Context context) {
        return PackageUtils.getVersionName(context);
    }

    public static boolean isBrowserAvailable(Context context) {
        return AppUtil.hasBrowserApp(context);
    }

    public static boolean hasBrowser(Context context) {
        return AppUtil.hasBrowserApp(context);
    }
}
