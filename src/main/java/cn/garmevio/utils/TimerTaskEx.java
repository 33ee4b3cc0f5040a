/*
 * Forwards each timer tick to the handler's thread, where the listener's OnTimer runs.
 */
package cn.garmevio.utils;

import android.os.Handler;

import java.util.TimerTask;

class TimerTaskEx extends TimerTask
{
	public Handler handler = null;
	public TimerFactory.OnTimerListener listener = null;
	
	@Override
	public void run()
	{
		// The local copy keeps the checked handler from changing before post.
		Handler h = handler;
		if(h != null)
		{
			h.post(new Runnable() {
				@Override
				public void run()
				{
					if(listener != null)listener.OnTimer();
				}});
		}
	}
}
