/*
 * A Scroller whose scrolls all run for one stored duration, set through setDuration, whatever
 * duration a caller passes to startScroll.
 */
package frame.view;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class FixedDurationScroller extends Scroller
{
	/**
	 * Milliseconds used by both startScroll overloads; starts at 2500 until setDuration changes
	 * it.
	 */
	private int duration = 2500;

	public FixedDurationScroller(Context context)
	{
		super(context);
	}

	public FixedDurationScroller(Context context, Interpolator interpolator)
	{
		super(context, interpolator);
	}

	public void setDuration(int duration)
	{
		this.duration = duration;
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration)
	{
		// The caller's duration argument is dropped in favour of the stored field.
		super.startScroll(startX, startY, dx, dy, this.duration);
	}

	public int getScrollDuration()
	{
		return duration;
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy)
	{
		super.startScroll(startX, startY, dx, dy, duration);
	}
}
