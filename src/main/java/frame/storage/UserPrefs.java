/*
 * Stores user information in one private SharedPreferences file, "user_info_sp", through a
 * singleton that is created on first use. Its static helpers keep every value as a string. Reads
 * pass a null default, so null always means the key is absent, and isAbsent, getStringOr and the
 * int readers build on that. Int values are parsed from the stored string. Flags are saved as "1".
 */
package frame.storage;

import android.content.Context;
import android.content.SharedPreferences;

import cn.garmevio.framework2.AbsPropertyStorage;

/**
 * 用户信息 SharedPreferences
 */
public class UserPrefs extends AbsPropertyStorage
{
    private static UserPrefs sInstance;

    private UserPrefs()
    {
    }

    /**
     * Creates the single instance on the first call; every static helper goes through it.
     */
    public static UserPrefs getInstance()
    {
        if (sInstance == null)
        {
            sInstance = new UserPrefs();
        }
        return sInstance;
    }


    private SharedPreferences mPreferences;

    @Override
    protected SharedPreferences getPreferences(Context context)
    {
        if (this.mPreferences == null)
        {
            // The preferences object is cached from the first Context passed in; contexts given on
            // later calls are ignored.
            this.mPreferences = context.getSharedPreferences("user_info_sp", Context.MODE_PRIVATE);
        }
        return mPreferences;
    }

    public static int getIntOr(Context context, String key, int or)
    {
        String value = getString(context, key);
        // For "42" this returns 42. For "abc", or for " 42 " (it passes the trim check, but
        // parseInt does not trim), the parse throws, the stack trace is printed and or is
        // returned.
        if (value != null && value.trim().length() > 0)
        {
            try
            {
                return Integer.parseInt(value);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return or;
    }

    /**
     * return 0, if the key is absent
     */
    public static int getInt(Context context, String key)
    {
        // This returns 0 both when the key is absent and when the stored text does not parse as an
        // int.
        return getIntOr(context, key, 0);
    }

    public static String getString(Context c, String key)
    {
        return getInstance().getString(c, key, null);
    }

    public static void putString(Context c, String key, String v)
    {
        // A null key or value is dropped without notice. To delete an entry, use removeKey.
        if (key != null && v != null)
        {
            getInstance().setString(c, key, v);
        }
    }

    public static void setFlag(Context c, String key)
    {
        // A flag is the string "1", so after setFlag, isAbsent returns false and getInt returns 1.
        putString(c, key, "1");
    }

    public static String getStringOr(Context c, String key, String or)
    {
        String res = getString(c, key);
        // or is used only when the key is missing; a stored empty string is returned as is.
        return res == null ? or : res;
    }

    public static void removeKey(Context c, String key)
    {
        getInstance().remove(c, key);
    }

    public static boolean isAbsent(Context c, String key)
    {
        return getString(c, key) == null;
    }

    public static void clearAll(Context c)
    {
        // This empties the whole user_info_sp file, not only the keys listed in UserKeys.
        getInstance().clear(c);
    }
}
