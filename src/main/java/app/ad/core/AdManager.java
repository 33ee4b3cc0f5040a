package app.ad.core;

import android.content.Context;

/**
 * Plain stand-in of the ad SDK's start-up (ad services are not rebuilt): it keeps the application
 * context that the ad loaders run with.
 */
public class AdManager {

    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return appContext;
    }
}
