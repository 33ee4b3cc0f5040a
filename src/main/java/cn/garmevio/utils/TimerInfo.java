/*
 * Plain holder for one timer's listener, interval, id, Timer, Handler and scheduled task.
 */
package cn.garmevio.utils;

import android.os.Handler;

import java.util.Timer;

class TimerInfo
{
	public TimerFactory.OnTimerListener listener = null;
	public int interval = 0;
	public int id = 0;
	public Timer timer = null;
	public Handler handler = null;
	public TimerTaskEx timerTask = null;
	
	public int getId()
	{
		return id;
	}
}
