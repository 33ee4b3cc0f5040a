/*
 * Tracks app sessions by registering Activity lifecycle callbacks on the Application and storing
 * timestamps and the last version code in one private SharedPreferences file. A count of started
 * activities decides foreground and background. When it drops to zero, the stop time is saved and
 * a delayed handler message starts a new session after getSessionTimeout(). Starting an activity
 * again first cancels that message. attach() must run before any method that reads preferences,
 * since most of them dereference app. Subclasses override the empty hooks, and getInstance creates
 * one shared tracker. A static registry also keeps up to MAX_ENTRIES keyed PageStack pairs, oldest
 * first.
 */
package cn.garmevio.framework2;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import cn.garmevio.dlg.DlgFactory;
import cn.garmevio.tianutils.AppUtils;

import com.elnenor.startup.ActivityInitializer;

import java.util.ArrayList;

public class AppRunTracker
{
	/**
	 * Key/value pair held in the static registry; lookups compare key with equals.
	 */
	public static class RegisteredEntry
	{
		public String   key;
		public PageStack value;

		public RegisteredEntry(String key, PageStack value)
		{
			this.key = key;
			this.value = value;
		}
	}

	/**
	 * Every persisted value lives in this one file under these keys.
	 */
	protected static final String PREFS_NAME          = "framework2_app";
	protected static final String KEY_FIRST_RUN_TIME  = "framework2.first_run_time";
	protected static final String KEY_LAST_RUN_TIME   = "framework2.last_run_time";
	protected static final String KEY_CUR_RUN_TIME    = "framework2.cur_run_time";
	protected static final String KEY_STOP_RUN_TIME   = "framework2.stop_run_time";
	protected static final String KEY_LAST_VER_CODE   = "framework2.last_ver_code";
	protected static final int    MSG_SESSION_TIMEOUT = 500;

	/**
	 * Shared tracker created by the first getInstance call.
	 */
	protected static       AppRunTracker    instance;
	public static final    int              MAX_ENTRIES = 10;
	/**
	 * Ordered oldest to newest; registerEntry trims from index 0 once the size passes MAX_ENTRIES.
	 */
	protected static       ArrayList<RegisteredEntry> entries = new ArrayList<>();
	/**
	 * Cached copies of the stored times; 0 means not loaded yet, so the getters read preferences
	 * again while the value is 0.
	 */
	protected              long             lastRunTime;
	protected              long             curRunTime;
	protected              long             stopRunTime;
	/**
	 * Set true only when getFirstRunTime finds no stored first-run time; cleared when the app
	 * exits.
	 */
	protected              boolean          firstRun;
	protected              Application      app;
	protected              SiteNavigator    navigator;
	protected              Activity         curActivity;
	protected              Application.ActivityLifecycleCallbacks lifecycleCallbacks;
	/**
	 * Incremented in onActivityStarted and decremented in onActivityStopped, never below 0.
	 */
	protected              int              activityCount = 0;  // 处于前台的Activity的数量（for App session）
	/**
	 * A Handler built without a Looper binds to the constructing thread's looper, so the tracker
	 * must be created on a looper thread.
	 */
	protected Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// Arrives only when the app has stayed in the background for the full timeout.
			if(msg.what == MSG_SESSION_TIMEOUT)
			{
				startNewSession();
			}
		}
	};

	protected AppRunTracker()
	{
	}

	/**
	 * The callback object is built once and reused; it reads and writes this tracker's fields
	 * directly.
	 */
	public void attach(Application application)
	{
		app = application;
		if(lifecycleCallbacks == null)
		{
			lifecycleCallbacks = new Application.ActivityLifecycleCallbacks()
			{
				@Override
				public void onActivityCreated(Activity activity, Bundle savedInstanceState)
				{
					// A count of 0 here means no activity is started, as on a cold start, so
					// one-time setup runs.
					if(activityCount == 0)
					{
						// Fills the field with the package name only when it is still empty.
						if (TextUtils.isEmpty(DlgFactory.MPN))
							DlgFactory.MPN = application.getPackageName();

						// 初始化
						ActivityInitializer.init(activity);

						// Called for its side effect: records the first-run time and sets firstRun
						// if none is stored.
						getFirstRunTime();
					}
				}

				@Override
				public void onActivityStarted(Activity activity)
				{
					// The first activity to start after the app was in the background.
					if(activityCount == 0)
					{
						long now = System.currentTimeMillis();
						long lastRun = getStopRunTime();

						// 检查App session
						// 与上一次退出到后台的时间间隔超过一定值，认为是新会话。
						if(lastRun != 0 && (now - lastRun) > getSessionTimeout() && lastRun != getLastRunTime())
						{
							// 记录上一次退到后台的时间。
							setLastRunTime(lastRun);

							// 通知新会话
							onNewSession(true);

							// Runs after onNewSession, so the hook can still compare the old
							// version code through isVersionChanged.
							saveVersionCode();

							// 暂时置0
							setCurRunTime(0);
						}

						// 更新App session
						if(getCurRunTime() == 0)
						{
							setCurRunTime(now);
						}

						onAppForeground();
					}
					++activityCount;
					// The app is in the foreground again, so any pending timeout is dropped.
					handler.removeMessages(MSG_SESSION_TIMEOUT);
				}

				@Override
				public void onActivityResumed(Activity activity)
				{
					curActivity = activity;
					// Non-navigator activities leave the previous navigator in place.
					if(activity instanceof SiteNavigator)
					{
						navigator = (SiteNavigator)activity;
					}
				}

				@Override
				public void onActivityPaused(Activity activity)
				{

				}

				@Override
				public void onActivityStopped(Activity activity)
				{
					if((--activityCount) < 0)
						activityCount = 0;
					if(activityCount == 0)
					{
						// Stored so the next start can measure the gap, even after the process
						// restarts.
						saveStopRunTime();

						handler.removeMessages(MSG_SESSION_TIMEOUT);
						// Replaces any earlier pending message so only one timeout is queued.
						handler.sendEmptyMessageDelayed(MSG_SESSION_TIMEOUT, getSessionTimeout());

						onAppBackground();
					}
				}

				@Override
				public void onActivitySaveInstanceState(Activity activity, Bundle outState)
				{

				}

				@Override
				public void onActivityDestroyed(Activity activity)
				{
					// Drops references to the destroyed activity so they are not held.
					if(curActivity == activity)
					{
						curActivity = null;
					}
					if(navigator == activity)
					{
						navigator = null;
					}
					// With no started activity left, a destroy is taken as the app exiting.
					if(activityCount == 0)
					{
						onAppExit();

						// 本次会话正常结束。
						firstRun = false;
						saveVersionCode();
					}
				}
			};
		}
		app.registerActivityLifecycleCallbacks(lifecycleCallbacks);
	}

	/**
	 * The field is set before the write, so the cached value changes even if the commit throws.
	 * Errors are printed and swallowed.
	 */
	public synchronized void setCurRunTime(long curRunTime)
	{
		try
		{
			this.curRunTime = curRunTime;
			SharedPreferences preferences = app.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
			if(preferences != null)
			{
				SharedPreferences.Editor editor = preferences.edit();
				if(editor != null)
				{
					editor.putLong(KEY_CUR_RUN_TIME, this.curRunTime);
					editor.commit();
				}
			}
		}
		catch(Throwable ignore)
		{
			ignore.printStackTrace();
		}
	}

	/**
	 * Returns 0 when nothing is stored or reading fails.
	 */
	public synchronized int getLastVersionCode()
	{
		int ret = 0;
		try
		{
			SharedPreferences preferences = app.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
			if(preferences != null)
			{
				ret = preferences.getInt(KEY_LAST_VER_CODE, 0);
			}
		}
		catch(Throwable ignore)
		{
			ignore.printStackTrace();
		}
		return ret;
	}

	public synchronized long getCurRunTime()
	{
		try
		{
			if(curRunTime == 0)
			{
				SharedPreferences preferences = app.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
				if(preferences != null)
				{
					curRunTime = preferences.getLong(KEY_CUR_RUN_TIME, 0);
				}
			}
		}
		catch(Throwable ignore)
		{
			ignore.printStackTrace();
		}
		return curRunTime;
	}

	/**
	 * Returns 0 before attach, since app is checked for null here.
	 */
	public synchronized long getStopRunTime()
	{
		try
		{
			if(stopRunTime == 0 && app != null)
			{
				SharedPreferences preferences = app.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
				if(preferences != null)
				{
					stopRunTime = preferences.getLong(KEY_STOP_RUN_TIME, 0);
				}
			}
		}
		catch(Throwable ignore)
		{
			ignore.printStackTrace();
		}
		return stopRunTime;
	}

	public boolean isFirstRun()
	{
		return firstRun;
	}

	/**
	 * True whenever the stored code differs from the current one, including when no code has been
	 * saved yet and the current code is not 0.
	 */
	public boolean isVersionChanged()
	{
		int verCode = AppUtils.getVersionCode(app);
		int lastCode = getLastVersionCode();
		return lastCode != verCode;
	}

	protected synchronized void saveStopRunTime()
	{
		try
		{
			stopRunTime = System.currentTimeMillis();
			SharedPreferences preferences = app.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
			if(preferences != null)
			{
				SharedPreferences.Editor editor = preferences.edit();
				if(editor != null)
				{
					editor.putLong(KEY_STOP_RUN_TIME, stopRunTime);
					editor.commit();
				}
			}
		}
		catch(Throwable ignore)
		{
			ignore.printStackTrace();
		}
	}

	public synchronized void saveVersionCode()
	{
		try
		{
			SharedPreferences preferences = app.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
			if(preferences != null)
			{
				SharedPreferences.Editor editor = preferences.edit();
				if(editor != null)
				{
					editor.putInt(KEY_LAST_VER_CODE, AppUtils.getVersionCode(app));
					editor.commit();
				}
			}
		}
		catch(Throwable ignore)
		{
			ignore.printStackTrace();
		}
	}

	@Nullable
	public Activity getCurActivity()
	{
		return curActivity;
	}

	public Application getApplication()
	{
		return app;
	}

	@Nullable
	public Context getContext()
	{
		// Returns null before attach.
		return app != null ? app.getApplicationContext() : null;
	}

	public @Nullable SiteNavigator getNavigator()
	{
		return navigator;
	}

	/**
	 * setLastRunTime ignores 0, so a missing stop time keeps the old value. Clearing curRunTime
	 * lets the next foreground start stamp a new start time.
	 */
	protected void startNewSession()
	{
		setLastRunTime(getStopRunTime());
		// 会话已超时，通知新会话
		onNewSession(false);
		setCurRunTime(0);
	}

	public void endSession()
	{
		// Cancels the pending timeout so it cannot start a second session.
		handler.removeMessages(MSG_SESSION_TIMEOUT);
		startNewSession();
	}

	/**
	 * Only the class from the first successful call is used; later arguments are ignored. If
	 * construction fails, null is returned and the next call tries again.
	 */
	public static synchronized AppRunTracker getInstance(Class<? extends AppRunTracker> clazz)
	{
		if(instance == null)
		{
			try
			{
				instance = clazz.newInstance();
			}
			catch(Throwable ignore)
			{
				ignore.printStackTrace();
			}
		}
		return instance;
	}

	// 在setLastRunTime之后调用，此时getLastRunTime返回上一次退到后台的时间。
	public void onNewSession(boolean forced)
	{
	}

	// ms
	public int getSessionTimeout()
	{
		// 40 seconds.
		return 40000;
	}

	// 当所有Activity都退出时被调用。
	public void onAppExit()
	{

	}

	// 当首个Activity启动时调用。
	public void onAppForeground()
	{

	}

	// 当最后一个Activity退到后台后调用。
	public void onAppBackground()
	{

	}

	public synchronized long getLastRunTime()
	{
		try
		{
			if(lastRunTime == 0)
			{
				SharedPreferences preferences = app.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
				if(preferences != null)
				{
					lastRunTime = preferences.getLong(KEY_LAST_RUN_TIME, 0);
				}
			}
		}
		catch(Throwable ignore)
		{
			ignore.printStackTrace();
		}
		return lastRunTime;
	}

	/**
	 * The first call ever stores the current time. Later calls only read it back.
	 */
	public synchronized long getFirstRunTime()
	{
		long ret = 0;
		try
		{
			SharedPreferences preferences = app.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
			if(preferences != null)
			{
				ret = preferences.getLong(KEY_FIRST_RUN_TIME, 0);
				if(ret == 0)
				{
					firstRun = true;
					ret = System.currentTimeMillis();

					SharedPreferences.Editor editor = preferences.edit();
					if(editor != null)
					{
						editor.putLong(KEY_FIRST_RUN_TIME, ret);
						editor.commit();
					}
				}
			}
		}
		catch(Throwable ignore)
		{
			ignore.printStackTrace();
		}
		return ret;
	}

	/**
	 * Linear scan; returns -1 for a null or unknown key.
	 */
	public static synchronized int indexOfEntry(String key)
	{
		int ret = -1;
		if(key != null)
		{
			int i = 0;
			for(RegisteredEntry entry : entries)
			{
				if(entry.key.equals(key))
				{
					ret = i;
					break;
				}
				++i;
			}
		}
		return ret;
	}

	public static synchronized RegisteredEntry getEntry(String key)
	{
		RegisteredEntry ret = null;
		int idx = indexOfEntry(key);
		if(idx > -1)
		{
			ret = entries.get(idx);
		}
		return ret;
	}

	/**
	 * A value of 0 is ignored, so no stored time is overwritten with 0.
	 */
	protected synchronized void setLastRunTime(long value)
	{
		if(value != 0)
		{
			try
			{
				lastRunTime = value;
				SharedPreferences preferences = app.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
				if(preferences != null)
				{
					SharedPreferences.Editor editor = preferences.edit();
					if(editor != null)
					{
						editor.putLong(KEY_LAST_RUN_TIME, lastRunTime);
						editor.commit();
					}
				}
			}
			catch(Throwable ignore)
			{
				ignore.printStackTrace();
			}
		}
	}

	public static synchronized RegisteredEntry removeEntry(String key)
	{
		RegisteredEntry ret = null;
		int idx = indexOfEntry(key);
		if(idx > -1)
		{
			ret = entries.remove(idx);
		}
		return ret;
	}

	/**
	 * Re-registering a key moves it to the end. Example: with 10 entries, a new key makes 11, and
	 * index 0, the oldest, is removed.
	 */
	public static synchronized void registerEntry(String key, PageStack value)
	{
		removeEntry(key);
		entries.add(new RegisteredEntry(key, value));

		while(entries.size() > MAX_ENTRIES)
			entries.remove(0);
	}
}
