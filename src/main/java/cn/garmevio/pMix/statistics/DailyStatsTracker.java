/*
 * Lazily created singleton. On each checkDayChanged call it reads the stored app start time from
 * AppPrefs, then replaces it with the current time and clears the start-first flag.
 */
package cn.garmevio.pMix.statistics;

import java.util.Calendar;

import frame.prefs.AppPrefs;

/**
 * 每日统计追踪器
 */
public class DailyStatsTracker {
	
	// 单例，volatile 防止指令重排
	private static volatile DailyStatsTracker instance;
	
	private DailyStatsTracker() {
		// 私有构造函数
	}
	
	/**
	 * Double-checked locking; the volatile field makes the constructed instance visible to other
	 * threads once it is assigned.
	 */
	public static DailyStatsTracker getInstance() 
	{
		if (instance == null) 
		{
			synchronized (DailyStatsTracker.class) 
			{
				if (instance == null) 
				{
					instance = new DailyStatsTracker();
				}
			}
		}
		return instance;
	}
	
	public void setLastTime(long lastTime) {
	}
	

	/**
	 * 比较上次启动时间与当前时间，并记录本次启动时间
	 */
	public void checkDayChanged() {
		long lastTime = AppPrefs.getInstance().getAppStartTime();
		Calendar lastDay = Calendar.getInstance();
		lastDay.setTimeInMillis(lastTime);
		// A stored time of 0 skips the year and month comparison; the prefs writes below run
		// either way.
		if (lastTime != 0) {
			int lastY = lastDay.get(Calendar.YEAR);
			int lastM = lastDay.get(Calendar.MONTH);
			lastDay.get(Calendar.DAY_OF_MONTH);

			Calendar now = Calendar.getInstance();
			if (now.get(Calendar.YEAR) == lastY && now.get(Calendar.MONTH) == lastM) {
				now.get(Calendar.DAY_OF_MONTH);
			}
		}
		// The flag is cleared before the new time is stored, and both happen on every call.
		AppPrefs.getInstance().setStartFirst(false);
		AppPrefs.getInstance().setAppStartTime(System.currentTimeMillis());
	}
	
}
