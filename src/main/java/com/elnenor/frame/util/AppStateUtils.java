package com.elnenor.frame.util;

import android.content.Context;

/**
 * Whether this is the app's first launch in this process (a cold start): true once, on the
 * first call.
 */
public class AppStateUtils {

    private static boolean launched;

    public static synchronized boolean isFirstLaunch(Context context) {
        boolean first = !launched;
        launched = true;
        return first;
    }
}
