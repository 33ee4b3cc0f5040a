/*
 * Holds one app-wide resource config built from the storage root, plus a preference flag for the
 * welcome screen's first start. getInstance keeps a single instance and rebuilds it when a
 * different application context is passed. The flag methods are static and read and write the
 * "app_config" preferences directly.
 */
package frame.config;

import android.content.Context;
import android.content.SharedPreferences;

import cn.garmevio.framework.ResourceSetup;

import frame.storage.StorageInfo;

/**
 * App-wide settings: the resource libraries' config, and whether the welcome screen is starting
 * for the first time (kept in preferences; true until cleared).
 */
public class AppConfig {

    private static final String PREFS = "app_config";
    private static final String KEY_FIRST_START_WELCOME = "first_start_welcome";
    private static AppConfig instance;

    public final ResourceSetup.Config resourceConfig;

    private final Context appContext;

    private AppConfig(Context context) {
        appContext = context;
        resourceConfig = new ResourceSetup.Config(StorageInfo.get(context).rootDir);
    }

    public static synchronized AppConfig getInstance(Context context) {
        // Compared by identity against the application context, so a new application context
        // replaces the cached instance.
        if (instance == null || instance.appContext != context.getApplicationContext()) {
            instance = new AppConfig(context.getApplicationContext());
        }
        return instance;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static boolean isFirstStartWelcome(Context context) {
        return prefs(context).getBoolean(KEY_FIRST_START_WELCOME, true);
    }

    public static void setFirstStartWelcome(Context context, boolean first) {
        prefs(context).edit().putBoolean(KEY_FIRST_START_WELCOME, first).apply();
    }
}
