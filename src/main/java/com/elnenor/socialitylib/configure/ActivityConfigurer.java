package com.elnenor.socialitylib.configure;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/** Keeps the library's open pages so that logout or a blacklist can close them all. */
public class ActivityConfigurer {
    private static final List<Activity> ACTIVITIES = new ArrayList<>();

    public static void onActivityCreate(Activity activity) { ACTIVITIES.add(activity); }

    public static void onActivityDestroy(Activity activity) { ACTIVITIES.remove(activity); }

    public static boolean isTopActivity(Class<? extends Activity> cls) {
        return !ACTIVITIES.isEmpty() && ACTIVITIES.get(ACTIVITIES.size() - 1).getClass() == cls;
    }

    public static void clear() {
        for (Activity a : new ArrayList<>(ACTIVITIES)) a.finish();
        ACTIVITIES.clear();
    }
}
