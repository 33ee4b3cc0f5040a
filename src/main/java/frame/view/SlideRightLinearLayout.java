/*
 * A LinearLayout that hands a gesture starting near its right edge to a listener instead of its
 * children. A down in the rightmost tenth of the width sets doRightSlide; while it is set, that
 * down and each later move, up or cancel go to onSlide with the leftward distance from the down
 * point, and are consumed.
 */
package frame.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

public class SlideRightLinearLayout extends LinearLayout
{
	public OnSlideRightListener slideRightListener;
	private float downX;
	private boolean doRightSlide;
	/**
	 * Share of the width counted as the right edge area.
	 */
	private static final float EDGE_RATIO = 0.1f;

	public SlideRightLinearLayout(Context context)
	{
		super(context);
	}

	public SlideRightLinearLayout(Context context, @Nullable AttributeSet attrs)
	{
		super(context, attrs);
	}

	public SlideRightLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = ev.getX();
				// With width 1000, a down at x above 900 starts an edge slide.
				if (Math.abs(getWidth() - downX) < getWidth() * EDGE_RATIO) {
					doRightSlide = true;
				} else {
					doRightSlide = false;
				}
			// ACTION_DOWN falls through, so the down itself is reported to the listener with a
			// move of 0.
			case MotionEvent.ACTION_MOVE:
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				Log.d("SlideRightLinearLayout", "dispatchTouchEvent:isDoRightSlide = " + (doRightSlide));
				if (doRightSlide && slideRightListener != null) {
					slideRightListener.onSlide(downX - ev.getX(), getWidth(), ev.getAction());
					return true;
				}
			// Gestures that began away from the edge, or any when no listener is set, take the
			// normal dispatch path.
			default:
				return super.dispatchTouchEvent(ev);
		}
	}


	public void setSlideRightListener(OnSlideRightListener slideRightListener)
	{
		this.slideRightListener = slideRightListener;
	}

	public interface OnSlideRightListener
	{
		void onSlide(float move, float maxMove, int actionState);
	}
}
