/*
 * Keeps a static registry of repeating java.util.Timer jobs identified by integer ids and delivers
 * each tick on the thread that created the timer. setTimer schedules a TimerTaskEx whose run
 * method posts to a Handler, so the listener runs on that handler's looper thread rather than the
 * timer thread. killTimer cancels a job by id and detaches its listener.
 */
package cn.garmevio.utils;

import android.os.Handler;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class TimerFactory
{
	/**
	 * Next id to hand out. It starts at 1 and wraps to 0 after Integer.MAX_VALUE - 1 because of
	 * the modulo in setTimer.
	 */
	private static int mIdCount = 1;
	private static ArrayList<TimerInfo> mTimers = new ArrayList<TimerInfo>();
	
	public interface OnTimerListener
	{
		public void OnTimer();
	}
	
	private static class TimerInfo
	{
		public OnTimerListener listener;
		public int id;
		public int interval;
		public Timer timer;
		public TimerTaskEx timerTask;
		public Handler handler;
	}
	
	private static class TimerTaskEx extends TimerTask
	{
		public OnTimerListener listener;
		public Handler handler;
		
		@Override
		public void run()
		{
			if(handler != null && listener != null)
			{
				handler.post(new Runnable() {

					@Override
					public void run()
					{
						// Re-checked on the handler thread because killTimer may null the listener
						// after this Runnable was posted, which suppresses ticks already queued.
						if(listener != null)
						{
							listener.OnTimer();
						}
					}
				});
			}
		}
		
	}
	
	/**
	 * Returns the new id, or -1 when the listener is null or interval is not positive. interval is
	 * in milliseconds, and the first tick comes after one interval: 500 fires at about 500, 1000
	 * and 1500 ms with fixed delay. new Handler() binds to the caller's Looper, so the calling
	 * thread must have one.
	 */
	public static int setTimer(OnTimerListener listener, int interval)
	{
		int id = -1;
		if(listener != null && interval > 0)
		{
			TimerInfo timerInfo = new TimerInfo();
			timerInfo.listener = listener;
			timerInfo.interval = interval;
			timerInfo.id = mIdCount;
			timerInfo.handler = new Handler();
			timerInfo.timer = new Timer();
			TimerTaskEx timerTask = new TimerTaskEx();
			timerInfo.timerTask = timerTask;
			timerTask.handler = timerInfo.handler;
			timerTask.listener = timerInfo.listener;
			timerInfo.timer.schedule(timerTask, interval, interval);
			
			mIdCount = (mIdCount + 1) % Integer.MAX_VALUE;
			mTimers.add(timerInfo);
			id = timerInfo.id;
		}
		return id;
	}
	
	/**
	 * Negative ids, including the -1 failure value, are ignored. Only the first entry with a
	 * matching id is removed, and an unknown id does nothing.
	 */
	public static void killTimer(int timerId)
	{
		if(timerId >= 0)
		{
			int len = mTimers.size();
			for(int i = 0; i < len; i ++)
			{
				TimerInfo info = mTimers.get(i);
				if(info.id == timerId)
				{
					if(info.timer != null)
					{
						info.timer.cancel();
						info.timerTask.cancel();
						
						info.timerTask.listener = null;
						info.timerTask.handler = null;
						
						info.timer = null;
						info.listener = null;
						info.id = -1;
					}
					mTimers.remove(i);
					break;
				}
			}
		}
	}
}
