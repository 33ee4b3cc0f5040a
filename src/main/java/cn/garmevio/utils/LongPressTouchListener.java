package cn.garmevio.utils;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

public abstract class LongPressTouchListener extends ScaleTouchListener
{
	public LongPressTouchListener()
	{
		super();
	}
	protected abstract boolean canLongPress(View v);
	
	protected boolean longPressed = false;
	protected int longPressTimeout = 500; //milliseconds
	protected boolean longPressEnabled = true;
	/**
	 * Checks the flags when it fires, so releasing or disabling before the timeout prevents the
	 * long press.
	 */
	protected Runnable longPressRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			if(pressed && longPressEnabled && canLongPress(pressedView))
			{
				longPressed = true;
				
				//instantly release, and enter only long press process (onPressStart)
				pressedView.setPressed(false);
				pressed = false;
				onPressStart(pressedView);
			}
		}
	};
	/**
	 * Bound to the looper of the thread that constructs the listener.
	 */
	protected Handler handler = new Handler();
	
	@Override
	protected void onCancel(MotionEvent event)
	{
		handler.removeCallbacks(longPressRunnable);
		
		super.onCancel(event);
	}

	/** Ends the gesture in progress as a cancel, so neither a release nor a long press follows. */
	public void cancelTouch()
	{
		if(pressed) onCancel(null);
	}
	
	@Override
	protected void onPress(MotionEvent event)
	{
		// Drops any runnable still pending, so at most one long press is ever scheduled.
		handler.removeCallbacks(longPressRunnable);
		
		longPressed = false;
		super.onPress(event);
		//wait at least as long as the press duration
		int timeout = (longPressTimeout > pressDuration)? longPressTimeout : pressDuration;
		handler.postDelayed(longPressRunnable, timeout);
	}
	
	@Override
	protected void onRelease(MotionEvent event)
	{
		handler.removeCallbacks(longPressRunnable);
		
		//skip the normal release if a long press already happened
		if(longPressed == false)
		{
			super.onRelease(event);
		}
	}
	
	@Override
	protected void animateBack(View view)
	{
		// An animated release must not later fire a long press.
		handler.removeCallbacks(longPressRunnable);
		
		super.animateBack(view);
	}
	
	@Override
	public boolean onTouch(View view, MotionEvent event)
	{
		//after a long press, ignore every event except a new ACTION_DOWN
		if(event.getAction() == MotionEvent.ACTION_DOWN || longPressed == false)
		{
			return super.onTouch(view, event);
		}
		else
		{
			return false;
		}
	}
	
	public void setLongPressEnabled(boolean enabled)
	{
		longPressEnabled = enabled;
	}
	
	/**
	 * @param timeout set detect long press time
	 */
	public void setLongPressTimeout(int timeout)
	{
		longPressTimeout = timeout;
	}
	
	public boolean isLongPressEnabled()
	{
		return longPressEnabled;
	}
}
