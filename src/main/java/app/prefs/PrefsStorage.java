/*
 * Static facade over one SharedPreferences file. setPrefsName must run before the first access,
 * because the preferences object is opened once and cached. Names may be any object and are keyed
 * by toString(). Values are stored as strings: ints are parsed on read and flags are stored as
 * "1". A null name or value makes writes do nothing, and a null name makes reads return null.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import cn.garmevio.framework2.AbsPropertyStorage;

public class PrefsStorage extends AbsPropertyStorage
{
	/**
	 * Read only when getPreferences first opens the file.
	 */
	private static String prefsName;
	
	public static void setPrefsName(String name)
	{
		prefsName = name;
	}
	
	private static PrefsStorage instance;
	/**
	 * Lazily created; the static synchronized helpers call this while holding the class lock.
	 */
	public static PrefsStorage getInstance()
	{
		if(instance == null) instance = new PrefsStorage();
		return instance;
	}
	
	private SharedPreferences prefs;
	
	public static synchronized void remove(Context context, Object name)
	{
		if(name != null)
		{
			getInstance().remove(context, name.toString());
		}
	}
	
	public static synchronized void markSet(Context context, Object name)
	{
		putString(context, name, "1");
	}
	
	/**
	 * True when the key was never set or has been removed; any stored value, even "0", counts as
	 * present.
	 */
	public static synchronized boolean isAbsent(Context context, Object name)
	{
		return (getString(context, name) == null);
	}
	
	public static synchronized void putString(Context context, Object name, String value)
	{
		if(name != null && value != null)
		{
			getInstance().setString(context, name.toString(), value);
		}
	}
	
	public static synchronized String getStringOrDefault(Context context, Object name, String defaultValue)
	{
		String v = getString(context, name);
		return v != null ? v : defaultValue;
	}
	
	public static synchronized int getIntOrDefault(Context context, Object name, int defaultValue)
	{
		String v = getString(context, name);
		// The blank check trims but parsing does not: "12" gives 12, while " 12" or "abc" fall
		// back to defaultValue.
		if(v != null && v.trim().length() > 0)
		{
			try
			{
				defaultValue = Integer.parseInt(v);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		return defaultValue;
	}
	
	public static synchronized int getInt(Context context, Object name)
	{
		return getIntOrDefault(context, name, 0);
	}
	
	public static synchronized String getString(Context context, Object name)
	{
		return name != null ? getInstance().getString(context, name.toString(), null) : null;
	}
	
	@Override
	protected SharedPreferences getPreferences(Context context)
	{
		// Caches the preferences of the first context passed; later contexts are not used.
		if(prefs == null)
		{
			prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		}
		return prefs;
	}
	
	private PrefsStorage(){}
	
	public static synchronized void clearAll(Context context)
	{
		getInstance().clear(context);
	}
}
