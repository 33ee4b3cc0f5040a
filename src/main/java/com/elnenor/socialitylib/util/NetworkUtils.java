/*
 * Every overload comes down to ViewUtils.isNetworkConnected; isConnected is the same call as the
 * two-argument check, and checkNetwork always passes true for the tip.
 */
package com.elnenor.socialitylib.util;

import android.content.Context;
import android.widget.Toast;

/** Network checks; with showTip a toast tells the user when there is no network. */
public class NetworkUtils {
    public static boolean isNetworkAvailable(Context context) { return ViewUtils.isNetworkConnected(context); }

    public static boolean isNetworkAvailable(Context context, boolean showTip) {
        boolean ok = isNetworkAvailable(context);
        // The toast appears only when the check fails and showTip is set, and the result is
        // returned either way.
        if (!ok && showTip) ToastUtil.show(context, "网络不可用，请检查网络", Toast.LENGTH_SHORT);
        return ok;
    }

    public static boolean isConnected(Context context, boolean showTip) { return isNetworkAvailable(context, showTip); }

    public static boolean checkNetwork(Context context) { return isNetworkAvailable(context, true); }
}
