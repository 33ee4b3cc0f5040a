/*
 * A RelativeLayout that takes over a leftward swipe begun near its right edge. A down in the
 * rightmost tenth of the width marks the edge area; once the finger has moved more than 10 px
 * left, the children are sent a cancel event, and from then on each move, up or cancel is passed
 * to onSlide with the distance moved and consumed. Until that threshold is crossed, events reach
 * the children as usual.
 */
package frame.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

public class SlideRightView extends RelativeLayout
{
	public OnSlideRightListener slideRightListener;
	private float downRawX;
	private boolean doRightSlide;
	private boolean inEdgeArea;
	private static final float EDGE_RATIO = 0.1f;
	/**
	 * Calls onTouchEvent directly on every descendant, children of a group before the group
	 * itself, so every view gets the cancel whether or not it was touched.
	 */
	private void cancelChildren(ViewGroup parent, MotionEvent motionEvent) {
		int childCount = parent.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = parent.getChildAt(i);
			if (child instanceof ViewGroup) {
				cancelChildren((ViewGroup) child, motionEvent);
			}
			child.onTouchEvent(motionEvent);
		}
	}

	public SlideRightView(Context context)
	{
		super(context);
	}

	public SlideRightView(Context context, @Nullable AttributeSet attrs)
	{
		super(context, attrs);
	}

	public SlideRightView(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downRawX = ev.getRawX();
				doRightSlide = false;
				inEdgeArea = false;
				// Raw screen x is compared with the view width, so the edge test lines up with the
				// view only when its left edge is at screen x 0.
				if (Math.abs(getWidth() - downRawX) < getWidth() * EDGE_RATIO) {
					inEdgeArea = true;
				}
			// ACTION_DOWN falls through here with zero movement, so the threshold is never crossed
			// on the down itself.
			case MotionEvent.ACTION_MOVE:
				// Triggers once: a down at raw x 1000 followed by a move to 989 is 11 px left and
				// starts the slide.
				if (inEdgeArea && !doRightSlide && downRawX - ev.getRawX() > 10) {
					doRightSlide = true;
					cancelChildren(SlideRightView.this, MotionEvent.obtain(ev.getDownTime(), ev.getEventTime(), MotionEvent.ACTION_CANCEL, ev.getX(), ev.getY(), ev.getMetaState()));
				}
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				Log.d("SlideRightLinearLayout", "dispatchTouchEvent:isDoRightSlide = " + doRightSlide);
				Log.d("SlideRightLinearLayout", "dispatchTouchEvent:isDownUsefulArea = " + inEdgeArea);
				Log.d("SlideRightView", "dispatchTouchEvent: interceptX = " + downRawX + " ev.getRawX() = " + ev.getRawX() + " ev.getAction() = " + ev.getAction());
				// After the slide starts, every later event of the gesture goes to the listener
				// as, for example, 40 for a finger 40 px left of its down point, and the children
				// see nothing more.
				if (inEdgeArea && doRightSlide && slideRightListener != null) {
					slideRightListener.onSlide(downRawX - ev.getRawX(), getWidth(), ev.getAction());
					return true;
				}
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
		void onSlide(float moveX, float maxMove, int action);
	}
}
