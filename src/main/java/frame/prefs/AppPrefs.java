/*
 * A singleton over StorageManager that stores the app start time, two debug flags and a
 * first-start flag under fixed keys. Each getter passes a default to getValue and casts the
 * result. The defaults are true for first start, false for both debug flags, and 0 for the start
 * time.
 */
package frame.prefs;

import com.elnenor.frame.storage.StorageManager;

/**
 * 1.Application启动时间
 * 2.是否是DEBUG环境
 * 3.是否是DEBUG_MODE
 * 4.是否是第一次启动
 */
public class AppPrefs
{

    private static final String KEY_APP_START_TIME = "app_start_time";

    private static final String KEY_DEBUG_ENV = "is_debug_env";

    private static final String KEY_DEBUG_MODE = "is_debug_mode";

    private static final String KEY_START_FIRST = "is_start_first";

    private static AppPrefs sInstance;

    public static AppPrefs getInstance()
    {
        if (sInstance == null)
        {
            synchronized (AppPrefs.class)
            {
                if (sInstance == null)
                {
                    sInstance = new AppPrefs();
                }
            }
        }
        return sInstance;
    }

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private AppPrefs()
    {
    }

    public void setDebugEnv(boolean bool)
    {
        StorageManager.getInstance().putValue(KEY_DEBUG_ENV, bool);
    }

    public void setDebugMode(boolean bool)
    {
        StorageManager.getInstance().putValue(KEY_DEBUG_MODE, bool);
    }

    public void setStartFirst(boolean bool)
    {
        StorageManager.getInstance().putValue(KEY_START_FIRST, bool);
    }

    public Boolean isStartFirst()
    {
        // Because the default passed is true, this reads true while no value is stored under the
        // key, for example until setStartFirst(false) runs.
        return (Boolean) StorageManager.getInstance().getValue(KEY_START_FIRST, true);
    }

    public Boolean isDebugEnv()
    {
        return (Boolean) StorageManager.getInstance().getValue(KEY_DEBUG_ENV, false);
    }

    public Boolean isDebugMode()
    {
        return (Boolean) StorageManager.getInstance().getValue(KEY_DEBUG_MODE, false);
    }

    public long getAppStartTime()
    {
        // The cast unboxes the result, so the stored value has to come back as a Long; 0 is passed
        // as the default.
        return (long) StorageManager.getInstance().getValue(KEY_APP_START_TIME, 0l);
    }

    /**
     * 设置启动时间
     */
    public void setAppStartTime(long timeMills)
    {
        StorageManager.getInstance().putValue(KEY_APP_START_TIME, timeMills);
    }
}
