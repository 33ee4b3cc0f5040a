package com.elnenor.frame.util;

import android.content.Context;

/**
 * The older screens' name for {@link NetworkUtils}.
 */
public class NetworkUtil {

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }
}
