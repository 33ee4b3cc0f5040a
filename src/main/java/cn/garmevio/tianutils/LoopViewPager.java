/*
 * A ViewPager that can wrap around its pages, report taps as page clicks and advance on a timer.
 * When looping, LoopPagerAdapter repeats the real items LOOP_MULTIPLIER times and starts one lap
 * in, so there is room to swipe left. It maps each pager index back to a real index by modulo, and
 * finishUpdate jumps back from either end of the repeated range. internalPageListener converts
 * indexes to real positions before passing them to the single user listener. AutoScrollTask posts
 * itself on the pager to step right each interval, and touch handling pauses it while a finger is
 * down.
 */
package cn.garmevio.tianutils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import frame.view.FixedDurationScroller;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class LoopViewPager<DATA_TYPE extends LoopViewPager.PageItemHolder> extends ViewPager
{
	protected static final int pageLimit = 5;
	/**
	 * When false, touches are neither intercepted nor handled, and touch no longer pauses or
	 * restarts auto-scroll.
	 */
	protected boolean enabled;
	protected boolean looping;
	protected boolean autoScrolling;
	/**
	 * Delay in milliseconds between automatic steps. It is read each time the task reschedules, so
	 * a change applies from the next step.
	 */
	protected int autoScrollInterval;
	protected LoopPagerAdapter<DATA_TYPE> adapter;
	/**
	 * Only one user listener is kept; the add, set and remove overrides all write this field.
	 */
	protected OnPageChangeListener userPageChangeListener;
	protected OnPageClickListener pageClickListener;
	protected AutoScrollTask autoScroller;

	protected OnPageChangeListener internalPageListener = new OnPageChangeListener()
	{
		// Last real position reported, so a jump between copies of the same page, such as one made
		// by finishUpdate, is not reported twice.
		private int lastPosition = -1;

		public void onPageScrolled(int position, float offset, int offsetPixels)
		{
			if(userPageChangeListener != null)
			{
				if(adapter != null)
				{
					// Scroll positions are converted like selections but are not deduplicated.
					position = adapter.toRealPosition(position);
				}

				userPageChangeListener.onPageScrolled(position, offset, offsetPixels);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state)
		{
			if(userPageChangeListener != null)
			{
				userPageChangeListener.onPageScrollStateChanged(state);
			}
		}

		@Override
		public void onPageSelected(int position)
		{
			if(adapter != null)
			{
				position = adapter.toRealPosition(position);
			}

			if(lastPosition == position)
			{
				return;
			}
			lastPosition = position;

			if(userPageChangeListener != null)
			{
				userPageChangeListener.onPageSelected(position);
			}
		}
	};

	public LoopViewPager(Context context)
	{
		super(context);
		init();
	}

	public LoopViewPager(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	public interface PageItemHolder
	{
		public View createView(Context context, View convertView, int position);

		public void destroyView(View view, int position);

		public int getPosition(View view);
	}

	public class LoopPagerAdapter<DATA_TYPE2 extends PageItemHolder> extends PagerAdapter
	{
		/**
		 * With 4 items and looping on, the pager sees 1200 pages.
		 */
		protected static final int LOOP_MULTIPLIER = 300;
		protected ArrayList<DATA_TYPE2> items = new ArrayList<DATA_TYPE2>();
		protected ArrayList<View> recycledViews = new ArrayList<View>();

		/**
		 * Copies the list, so later changes to dataList show only after another setData; null and
		 * empty both clear. The pager then moves to the start position without animation.
		 */
		public void setData(ArrayList<DATA_TYPE2> dataList)
		{
			if(dataList != null && dataList.size() > 0)
			{
				items.clear();
				items.addAll(dataList);
			}
			else
			{
				items.clear();
			}

			notifyDataSetChanged();

			LoopViewPager.this.setCurrentItem(getStartPosition(), false);
		}

		/**
		 * When looping, returns index realCount, whose real position is 0 with a full lap of
		 * copies before it; otherwise returns 0.
		 */
		public int getStartPosition()
		{
			return looping ? getRealCount() : 0;
		}

		public int getLastPosition()
		{
			return getRealCount() - 1;
		}

		public int getRealCount()
		{
			return items == null ? 0 : items.size();
		}

		/**
		 * Lets the holder in the tag release the view, then clears the tag and keeps the view for
		 * instantiateItem to reuse. The cleared tag also keeps the view out of findCurrentView.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			if(object instanceof View)
			{
				View view = (View) object;
				container.removeView(view);
				Object tagObject = view.getTag();

				if(tagObject instanceof PageItemHolder)
				{
					((PageItemHolder)tagObject).destroyView(view, position);
				}

				view.setTag(null);
				recycledViews.add(view);
			}
		}

		/**
		 * Keeps the pager away from both ends of the repeated range without animation. With 4
		 * items and 1200 pages, index 0 jumps to 4 and index 1199 jumps to 3, each the same real
		 * page. Without looping, the jump lands on the index that is already current. Errors from
		 * setCurrentItem are printed and ignored.
		 */
		@Override
		public void finishUpdate(ViewGroup container)
		{
			int currentPosition = LoopViewPager.this.getCurrentItem();

			if(currentPosition == 0)
			{
				int startPos = getStartPosition();

				if(startPos < 0)
				{
					startPos = 0;
				}

				try
				{
					LoopViewPager.this.setCurrentItem(startPos, false);
				}
				catch(Throwable t)
				{
					t.printStackTrace();
				}
			}
			else if(currentPosition == getCount() - 1)
			{
				int lastPos = getLastPosition();

				if(lastPos < 0)
				{
					lastPos = 0;
				}

				try
				{
					LoopViewPager.this.setCurrentItem(lastPos, false);
				}
				catch(Throwable t)
				{
					t.printStackTrace();
				}
			}
		}

		@Override
		public int getCount()
		{
			return looping ? getRealCount() * LOOP_MULTIPLIER : getRealCount();
		}

		/**
		 * Reuses the oldest recycled view as convertView and tags the result with its item, so
		 * destroyItem and findCurrentView can reach the holder.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position)
		{
			View recycledView = null;

			if(recycledViews.size() > 0)
			{
				recycledView = recycledViews.remove(0);
			}

			int realPosition = toRealPosition(position);
			DATA_TYPE2 item = items.get(realPosition);
			View view = item.createView(container.getContext(), recycledView, realPosition);
			view.setTag(item);
			container.addView(view);

			return view;
		}

		@Override
		public boolean isViewFromObject(View view, Object object)
		{
			return view == object;
		}

		/**
		 * With 4 items, 1199 gives 3; with no items the result is 0.
		 */
		public int toRealPosition(int position)
		{
			int count = getRealCount();
			return count > 0 ? position % count : 0;
		}

		public int getCurrentRealPosition()
		{
			return toRealPosition(LoopViewPager.this.getCurrentItem());
		}

		@Override
		public int getItemPosition(Object object)
		{
			// every page is recreated when the data set changes
			return POSITION_NONE;
		}
	}

	/**
	 * The internal listener is added through super because this class's addOnPageChangeListener
	 * only stores the user listener.
	 */
	protected void init()
	{
		enabled = true;
		looping = true;
		injectScroller(this);
		super.addOnPageChangeListener(internalPageListener);
		autoScroller = new AutoScrollTask(this);
	}

	public interface OnPageClickListener
	{
		public void onPageClick(int position);
	}

	public void setOnPageClickListener(OnPageClickListener pageClickListener)
	{
		this.pageClickListener = pageClickListener;
	}

	protected float touchDownX;
	protected boolean clickPending;

	/**
	 * A tap is a single-pointer gesture whose x stays within 5 pixels of the down point; it
	 * reports the current real position. The event still goes to ViewPager, so swiping works as
	 * usual.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		if(enabled)
		{
			if(pageClickListener != null && adapter != null)
			{
				if(ev.getPointerCount() != 1)
				{
					clickPending = false;
				}
				else
				{
					int action = ev.getAction();

					switch(action)
					{
						case MotionEvent.ACTION_DOWN:

							clickPending = true;
							touchDownX = ev.getX();
							break;

						case MotionEvent.ACTION_MOVE:

							if(clickPending && Math.abs(touchDownX - ev.getX()) > 5.0f)
							{
								clickPending = false;
							}

							break;

						case MotionEvent.ACTION_UP:

							if(clickPending && Math.abs(touchDownX - ev.getX()) < 5.0f)
							{
								pageClickListener.onPageClick(adapter.getCurrentRealPosition());
							}

							break;
					}
				}
			}

			return super.onTouchEvent(ev);
		}

		return false;
	}

	/**
	 * Uses reflection to replace ViewPager's private mScroller with a FixedDurationScroller. If
	 * the field is missing or cannot be set, the error is printed and the default scroller stays.
	 */
	protected void injectScroller(ViewPager pager)
	{
		try
		{
			Field mScroller = ViewPager.class.getDeclaredField("mScroller");
			mScroller.setAccessible(true);

			FixedDurationScroller fixedSpeedScroller = new FixedDurationScroller(pager.getContext());

			mScroller.set(pager, fixedSpeedScroller);
		}
		catch(Throwable t)
		{
			t.printStackTrace();
		}
	}

	/**
	 * Replaces rather than adds: a second call drops the first listener.
	 */
	@Override
	public void addOnPageChangeListener(OnPageChangeListener listener)
	{
		userPageChangeListener = listener;
	}

	/**
	 * Clears the user listener whatever listener is passed.
	 */
	@Override
	public void removeOnPageChangeListener(OnPageChangeListener listener)
	{
		userPageChangeListener = null;
	}

	@Override
	public void setOnPageChangeListener(OnPageChangeListener listener)
	{
		userPageChangeListener = listener;
	}

	public void setData(ArrayList<DATA_TYPE> dataList)
	{
		if(adapter == null)
		{
			adapter = new LoopPagerAdapter<DATA_TYPE>();
			this.setAdapter(adapter);
		}

		adapter.setData(dataList);
	}

	/**
	 * Pauses auto-scroll while a finger is down and restarts it on up, cancel or outside, so timed
	 * steps don't fight a drag. The event is dispatched normally either way.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		if(enabled)
		{
			int action = ev.getAction();

			switch(action)
			{
				case MotionEvent.ACTION_DOWN:
				{
					if(autoScrolling && autoScroller != null)
					{
						autoScroller.pause();
					}
					break;
				}

				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_OUTSIDE:
				{
					if(autoScrolling && autoScroller != null)
					{
						autoScroller.start();
					}
					break;
				}
			}
		}

		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Pausing first removes any pending post, so repeated calls leave one scheduled step instead
	 * of several.
	 */
	public void startAutoScroll(int interval)
	{
		autoScrolling = true;
		autoScrollInterval = interval;

		if(autoScroller != null && enabled)
		{
			autoScroller.pause();
			autoScroller.start();
		}
	}

	public void stopAutoScroll()
	{
		autoScrolling = false;

		if(autoScroller != null)
		{
			autoScroller.pause();
		}
	}

	/**
	 * After release, startAutoScroll and touch have no auto-scroll effect until resetAutoScroller
	 * creates a new task.
	 */
	public void releaseAutoScroll()
	{
		if(autoScroller != null)
		{
			autoScroller.stop();
			autoScroller = null;
		}
	}

	public void resetAutoScroller()
	{
		autoScroller = new AutoScrollTask(this);
	}

	/**
	 * Static and holds the pager in host. Once stop sets host to null, an already queued run does
	 * nothing and the task cannot be restarted.
	 */
	protected static class AutoScrollTask implements Runnable
	{
		public LoopViewPager host;
		protected boolean running;

		public AutoScrollTask(LoopViewPager host)
		{
			this.host = host;
		}

		public void stop()
		{
			pause();
			host = null;
		}

		public void start()
		{
			running = true;
			schedule();
		}

		public void pause()
		{
			running = false;
			if(host != null)
			{
				host.removeCallbacks(this);
			}
		}

		protected void schedule()
		{
			if(host != null)
			{
				host.postDelayed(this, host.autoScrollInterval);
			}
		}

		/**
		 * Steps one page right and reposts only while running; pause both clears running and
		 * removes the pending post.
		 */
		@Override
		public void run()
		{
			if(host != null)
			{
				host.arrowScroll(View.FOCUS_RIGHT);

				if(running)
				{
					schedule();
				}
			}
		}
	}

	/**
	 * Searches the attached page views for the one whose holder reports the current real position;
	 * returns null when no child matches.
	 */
	public View findCurrentView()
	{
		View result = null;

		int position = adapter != null ? adapter.getCurrentRealPosition() : 0;

		int childCount = getChildCount();

		for(int i = 0; i < childCount; ++ i)
		{
			View view = getChildAt(i);

			Object tagObject = view.getTag();

			if(tagObject instanceof PageItemHolder && ((PageItemHolder)tagObject).getPosition(view) == position)
			{
				result = view;
				break;
			}
		}

		return result;
	}

	public boolean isLooping()
	{
		return looping;
	}

	public void setAutoScrollInterval(int autoScrollInterval)
	{
		this.autoScrollInterval = autoScrollInterval;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event)
	{
		if(enabled)
		{
			return super.onInterceptTouchEvent(event);
		}

		return false;
	}

	/**
	 * The real position is read before the page count changes.
	 */
	public void setLooping(boolean looping)
	{
		int realPosition = adapter != null ? adapter.getCurrentRealPosition() : 0;
		this.looping = looping;

		if(adapter != null)
		{
			adapter.notifyDataSetChanged();
		}

		// The pager then moves to the real position so the current page fits the smaller
		// non-looping count. Turning looping on does not move to the start position.
		if(!this.looping)
		{
			setCurrentItem(realPosition, false);
		}
	}

	/**
	 * Leaves enabled false, so the pager ignores touches afterwards. setData with null creates the
	 * adapter if needed and leaves it empty at position 0.
	 */
	public void reset()
	{
		enabled = false;
		autoScrolling = false;

		if(autoScroller != null)
		{
			autoScroller.stop();
			autoScroller = null;
		}

		setData((ArrayList<DATA_TYPE>)null);
	}

}
