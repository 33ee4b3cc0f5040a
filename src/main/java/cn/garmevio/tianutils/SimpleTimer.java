/*
 * Repeats a tick on the main thread. Start posts mTick after one interval, and each tick counts
 * up, calls the listener and reposts itself until Cancel sets the flag and removes it.
 */
package cn.garmevio.tianutils;

import android.os.Handler;
import android.os.Looper;

/** Calls its listener every interval milliseconds on the main thread until cancelled. */
public class SimpleTimer
{
	public interface TimerEventListener
	{
		void OnTimer(int currentCount);
	}

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final int mInterval;
	private final TimerEventListener mListener;
	private boolean mCancel = true;
	private int mCount;

	private final Runnable mTick = new Runnable()
	{
		@Override
		public void run()
		{
			if(mCancel) return;
			mCount++;
			mListener.OnTimer(mCount);
			// Checked again here because the listener may call Cancel during its own tick.
			if(!mCancel) mHandler.postDelayed(this, mInterval);
		}
	};

	public SimpleTimer(int interval, TimerEventListener listener)
	{
		mInterval = interval;
		mListener = listener;
	}

	public void Start()
	{
		// Clears any pending tick, so a restart never runs two chains at once.
		Cancel();
		mCancel = false;
		mCount = 0;
		mHandler.postDelayed(mTick, mInterval);
	}

	public void Cancel()
	{
		mCancel = true;
		mHandler.removeCallbacks(mTick);
	}

	public boolean IsCancel()
	{
		return mCancel;
	}
}
