/*
 * Draws a horizontally scrolling strip of fixed-size items, each rendered into its own cached
 * bitmap. setItems supplies ListItem data, and ListItemView objects move between activeViews and
 * recycledViews so that each onDraw only renders the items in view, reusing the bitmap already
 * showing the same itemId. Touches start as taps and become drags once they pass touchSlop, moving
 * scrollOffset within the overscroll limits. On release, a Tween either decelerates a fling or
 * bounces back from an edge, and onDraw keeps reading it and invalidating until it ends.
 * itemWidth, itemHeight and the paddings must be set before setItems or a size change, because
 * layoutViews does nothing while itemWidth is 0.
 */
package cn.garmevio.tianutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import app.anim.Tween;

import java.util.ArrayList;

public class SimpleHorizontalListView extends View
{
	//外部
	public int visibleCount = 4;
	
	/**
	 * Each item takes a slot of itemWidth + leftPadding + rightPadding pixels, which the code
	 * calls itemPadding; the bitmap is drawn leftPadding into its slot.
	 */
	public int itemWidth = 0;
	public int itemHeight = 0;
	public int leftPadding = 0;
	public int rightPadding = 0;
	/**
	 * Pixels a drag may go past either end; with 0 there is neither overscroll nor a bounce-back
	 * animation.
	 */
	public int overscroll = 0;
	/**
	 * Horizontal movement beyond this many pixels turns a tap into a drag; the vertical threshold
	 * is twice as large.
	 */
	public int touchSlop = 0;
	
	//内部
	protected static final int MIN_COUNT = 0;
		
	protected ArrayList<ListItem> items = new ArrayList<ListItem>();
	protected ArrayList<ListItemView> activeViews = new ArrayList<ListItemView>();
	protected ArrayList<ListItemView> recycledViews = new ArrayList<ListItemView>();
	/**
	 * Pixel offset of the strip's left edge, clamped to [minOffset, maxOffset] while dragging and
	 * to [0, maxScroll] at rest.
	 */
	protected int scrollOffset = 0;
	/**
	 * Target offset of a fling or bounce, and otherwise a copy of scrollOffset.
	 */
	protected int displayOffset = 0;
	protected int maxScroll = 0;
	protected int minOffset = 0;
	protected int maxOffset = 0;
	
	/**
	 * Deceleration in pixels per second squared, matching the pixels-per-second velocity read on
	 * ACTION_UP.
	 */
	protected static final float DECELERATION = 1200;
	protected float velocity;
	protected Tween scroller;
	protected boolean touching = false;
	protected int pointerId;
	protected VelocityTracker velocityTracker;
	
	protected PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
	protected Paint paint = new Paint();
	
	protected int downX = 0;
	protected int downY = 0;
	protected int downScrollOffset = 0;
	/**
	 * Index of the item under the finger at touch-down, or -1 when none.
	 */
	protected int pressedIndex = -1;
	protected boolean isTapping = false;

	public SimpleHorizontalListView(Context context)
	{
		super(context);
		initScroller();
	}

	public SimpleHorizontalListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initScroller();
	}

	public SimpleHorizontalListView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initScroller();
	}
	
	/**
	 * ArrayList.clone is shallow, so later changes to the caller's list don't reach the view but
	 * the ListItem objects are shared; a null list keeps the current items. Elements must be
	 * ListItem, because they are cast on use.
	 */
	public void setItems(ArrayList<?> items)
	{
		if(items != null)
		{
			this.items = (ArrayList<ListItem>)items.clone();
		}
		layoutViews();
	}
	
	//供子类重写
	protected void onItemPressed(int index)
	{
	}
	
	//供子类重写
	protected void onItemReleased(int index)
	{
	}
	
	//供子类重写
	protected void onItemClicked(int index)
	{
	}
	
	protected void initScroller()
	{
		this.scroller = new Tween();

	}
	
	protected void resetVelocityTracker()
	{
		if(this.velocityTracker == null)
		{
			this.velocityTracker = VelocityTracker.obtain();
		}
		else
		{
			this.velocityTracker.clear();
		}
	}
	protected void ensureVelocityTracker()
	{
		if(this.velocityTracker == null)
		{
			this.velocityTracker = VelocityTracker.obtain();
		}
	}
	/**
	 * Returns the tracker to the system pool and clears the field, so the next ACTION_DOWN obtains
	 * a fresh one.
	 */
	protected void recycleVelocityTracker()
	{
		if(this.velocityTracker != null)
		{
			this.velocityTracker.recycle();
			this.velocityTracker = null;
		}
	}
	/**
	 * Example: 10 items with itemWidth 100 and paddings 10 + 10 give 120-pixel slots and 1200
	 * pixels of content. In a 480-pixel view that makes maxScroll 720, and overscroll 50 gives
	 * drag limits of -50 and 770. When the content is narrower than the view, maxScroll is 0 and
	 * overscroll is not allowed.
	 */
	protected void updateScrollBounds()
	{
		if(this.itemWidth > 0 && this.items != null)
		{
			int itemPadding = this.itemWidth + this.leftPadding + this.rightPadding;
			this.maxScroll =  (this.items.size() * itemPadding) - this.getWidth();
			if(this.maxScroll < 0) this.maxScroll = 0;
			
			if(this.scrollOffset > this.maxScroll)
			{
				this.scrollOffset = this.maxScroll;
			}
			else if(this.scrollOffset < 0)
			{
				this.scrollOffset = 0;
			}
			this.displayOffset = this.scrollOffset;
		}
		else
		{
			this.maxScroll = this.scrollOffset = this.displayOffset = 0;
		}

		if(this.maxScroll > 0)
		{
			this.minOffset = 0 - this.overscroll;
			this.maxOffset = this.maxScroll + this.overscroll;
		}
		else
		{
			this.minOffset = this.maxOffset = 0;
		}
	}
	
	public ListItemView createItemView()
	{
		return new ListItemView(this.itemWidth, this.itemHeight);
	}
	
	/**
	 * One extra slot covers the partial items at both edges once scrolled. A width of 480 with
	 * 120-pixel slots gives ceil(600 / 120) = 5, and a width of 500 gives ceil(5.17) = 6.
	 */
	protected int getVisibleItemCount(int width, int itemPadding)
	{
		if(itemPadding > 0)
		{
			float tempCount = (float)(width + itemPadding) / (float)itemPadding;
			return (int)Math.ceil(tempCount);
		}
		return 0;
	}
	
	/**
	 * Any running tween is jumped to its end first. The pools are then sized so that activeViews
	 * holds as many views as can be visible, keeping the views whose itemId is among the items
	 * shown at scrollOffset. The local visibleCount shadows the public field of the same name.
	 */
	protected void layoutViews()
	{
		if(this.itemWidth <= 0 || this.items == null) return;
		
		this.scroller.finish();
		
		this.updateScrollBounds();
		
		int itemPadding = this.itemWidth + this.leftPadding + this.rightPadding;
		int visibleCount = this.getVisibleItemCount(this.getWidth(), itemPadding);
		int i;
		int index;
		
		//回收view数量大于可显示数量的处理
		int childCount = this.activeViews.size();
		if(childCount > visibleCount)
		{
			// First item in view, for example scrollOffset 250 with 120-pixel slots gives index 2.
			int startIndex = this.scrollOffset / itemPadding;
			
			if(startIndex < 0) startIndex = 0;
			else if(startIndex >= this.items.size()) startIndex = Math.max(this.items.size() - 1, 0);
			
			int endIndex = startIndex + visibleCount - 1;
			
			if(endIndex >= this.items.size()) endIndex = this.items.size() - 1;
			
			for(i = 0; i < childCount; i++)
			{
				ListItemView itemView = this.activeViews.get(i);
				for(index = startIndex; index <= endIndex; index++)
				{
					if(itemView.item != null && itemView.item.itemId == this.items.get(index).itemId)
					{
						break;
					}
				}
				if(index > endIndex)
				{
					this.recycledViews.add(itemView);
					// The list shifts left after removal, so i and childCount step back so that
					// the next view is not skipped.
					this.activeViews.remove(i);
					childCount--;
					i--;
				}
			}
			
			int delta = this.activeViews.size() - visibleCount;
			if(delta > 0)
			{
				for(i = 0; i < delta; i++)
				{
					this.recycledViews.add(this.activeViews.remove(0));
				}
			}
			else if(delta < 0)
			{
				for(i = 0; i < -delta; i++)
				{
					this.activeViews.add(this.recycledViews.remove(0));
				}
			}
		}
		//回收数量小于可显示数量的处理
		else
		{
			int child = this.activeViews.size();
			while(child < visibleCount)
			{
				this.activeViews.add( this.createItemView());
				child++;
			}
		}

		// This uses the public visibleCount field (default 4), not the local count, and creates or
		// drops views until recycledViews holds exactly that many spare views.
		int delta = this.visibleCount - this.recycledViews.size();
		if(delta > 0)
		{
			for(i = 0; i < delta; i++)
			{
				this.recycledViews.add(this.createItemView());
			}
		}
		else if(delta < 0)
		{
			for(i = 0; i < -delta; i++)
			{
				this.recycledViews.remove(0);
			}
		}
	}
	
	/**
	 * Each frame, every active view goes back to the recycled list. Each visible item first claims
	 * the view already showing its itemId, so its bitmap need not be redrawn, and the remaining
	 * items take recycled views from the front. drawItem then renders only when the item changed
	 * or is dirty.
	 */
	protected void onDraw(Canvas canvas)
	{
		int i, index, x, y;
	
		/******************************************************
		 * Render the display list
		 ******************************************************/
		int itemPadding = this.itemWidth + this.leftPadding + this.rightPadding;
		if(itemPadding > 0 && this.items != null && this.items.size() > 0)
		{
			int visibleCount = this.getVisibleItemCount(this.getWidth(), itemPadding);
	
			int startIndex = this.scrollOffset / itemPadding;
			if(startIndex < 0) startIndex = 0;
			else if(startIndex >= this.items.size()) startIndex = this.items.size() - 1;
			
			int endIndex = startIndex + visibleCount - 1;
			if(endIndex >= this.items.size()) endIndex = this.items.size() - 1;
			
			int visibleItemCount = endIndex - startIndex + 1;
			
			/**************************************************
			 *  Recycle all active view items
			 *************************************************/
			if(visibleItemCount > 0)
			{
				this.recycledViews.addAll(this.activeViews);
				this.activeViews.clear();
				
				ListItemView[] visibleItemViews = new ListItemView[visibleItemCount];
				ListItem tempItem;
				
				/******************************************************
				 * Find item views for list items that are still visible.
				 ******************************************************/
				for(i = 0; i < visibleItemCount; i++)
				{
					tempItem = this.items.get(i + startIndex);
					for(index = 0; index < this.recycledViews.size(); index++)
					{
						ListItemView listItemView = this.recycledViews.get(index);
						if(listItemView.item != null && tempItem.itemId == listItemView.item.itemId)
						{
							visibleItemViews[i] = this.recycledViews.remove(index);
							break;
						}
					}			
				}
				
				/******************************************************
				 * Assign old views to new items
				 ******************************************************/
				for(i = 0; i < visibleItemCount; i++)
				{
					if(visibleItemViews[i] == null) visibleItemViews[i] = this.recycledViews.remove(0);
				}
				
				/******************************************************
				 * Display the list items
				 ******************************************************/
				int startX;
				// When dragged past the start, the first item shifts right by the overscroll
				// amount. Otherwise it starts at minus the remainder: scrollOffset 250 with
				// 120-pixel slots gives -10, before leftPadding is added.
				if(this.scrollOffset < 0)
				{
					startX = -this.scrollOffset;
				}
				else
				{
					startX = -(this.scrollOffset % itemPadding);
				}
				startX += this.leftPadding;
				// Centres the item bitmaps vertically in the view.
				int startY = (this.getHeight() - this.itemHeight) / 2;
				this.paint.reset();
				x = startX;
				y = startY;
				for(i = 0; i < visibleItemCount; i++)
				{
					//设置可见view
					this.activeViews.add(visibleItemViews[i]);
					//只将可见view重draw得物理显示
					ListItem item = this.items.get(i + startIndex);
					visibleItemViews[i].drawItem(item);
					//绘制到当前画布上
					canvas.drawBitmap(visibleItemViews[i].bitmap, x, y, this.paint);
					x += itemPadding;
				}
			}
		}
		
		/******************************************************
		 * 惯性滚动
		 ******************************************************/
		if(!this.touching && !this.scroller.isFinished())
		{
			this.scrollOffset = (int)this.scroller.getValue();
			this.invalidate();
			
		}
	}

	/**
	 * Returns a measure spec, not a size: EXACTLY keeps the given size, and the other modes
	 * substitute source. View.onMeasure takes the size from AT_MOST and EXACTLY specs, so
	 * wrap_content yields width 0 and height itemHeight.
	 */
	public static int resolveMeasureSpec(int source, int spec)
	{
		int specMode = MeasureSpec.getMode(spec);
		int specSize = MeasureSpec.getSize(spec);
		int result;
		switch(specMode)
		{
			case MeasureSpec.AT_MOST:
			{
				result = source;
				break;
			}
			
			case MeasureSpec.EXACTLY:
			{
				result = specSize;
				break;
			}
			
			default: //MeasureSpec.UNSPECIFIED
			{
				result = source;
				break;
			}
		}
		return MeasureSpec.makeMeasureSpec(result, specMode);
	}
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int width = resolveMeasureSpec(0, widthMeasureSpec);
		int height = resolveMeasureSpec(this.itemHeight, heightMeasureSpec);
		
		super.onMeasure(width, height);
	}
	
	/**
	 * The number of visible slots depends on the width, so the view pools are rebuilt after every
	 * size change.
	 */
	protected void onSizeChanged (int w, int h, int oldw, int oldh)	{
		super.onSizeChanged(w, h, oldw, oldh);
		this.layoutViews();
	}
	
	/**
	 * Always returns true so that the view receives the rest of each gesture.
	 */
	public boolean onTouchEvent(MotionEvent ev)
	{
		switch(ev.getAction() & MotionEvent.ACTION_MASK)
		{
			/********************************************
			 * Begin touch
			 *******************************************/
			case MotionEvent.ACTION_DOWN:
			{
				this.handleTouchDown(ev);
				this.resetVelocityTracker();
				this.velocityTracker.addMovement(ev);
				// Velocity is later read for this first pointer only.
				this.pointerId = ev.getPointerId(0);
				break;
			}
			
			/********************************************
			 * Continue touch
			 *******************************************/
			case MotionEvent.ACTION_MOVE:
			{
				this.handleMove(ev);
				// Moves are fed to the tracker only after the gesture has turned into a drag, so
				// the slop phase doesn't count toward the fling.
				if(!this.isTapping)
				{
					this.ensureVelocityTracker();
					this.velocityTracker.addMovement(ev);
				}
				break;
			}
			
			/********************************************
			 * End touch
			 *******************************************/
			case MotionEvent.ACTION_UP:
			{
				if(this.velocityTracker != null)
				{
					this.velocityTracker.addMovement(ev);
					// The 1000 unit gives pixels per second, capped at the system's maximum fling
					// velocity.
					this.velocityTracker.computeCurrentVelocity(1000, ViewConfiguration.getMaximumFlingVelocity());
					this.velocity = this.velocityTracker.getXVelocity(this.pointerId);
					this.recycleVelocityTracker();
				}
				else
				{
					this.velocity = 0;
				}
				
				this.handleTouchUp(ev);
				
				break;
			}
			
			/********************************************
			 * Cancel event
			 *******************************************/
			case MotionEvent.ACTION_CANCEL:
			{
				this.recycleVelocityTracker();
				if(this.pressedIndex >= 0)
				{
					this.onItemReleased(this.pressedIndex);
					this.invalidate();
				}
				this.pressedIndex = -1;
				this.isTapping = false;
				this.touching = false;
				break;
			}
		}
		
		return true;
	}
	
	/**
	 * Maps the touch-down x plus the scroll offset to a slot index, or -1 when it falls outside
	 * the item range.
	 */
	protected int getItemIndexAt(int x)
	{
		int itemPadding = this.itemWidth + this.leftPadding + this.rightPadding;
		if(itemPadding <= 0 || this.items == null || this.items.size() <= 0) return -1;
		int index = (this.downX + this.scrollOffset) / itemPadding;
		if(index < 0 || index >= this.items.size()) return -1;
		return index;
	}
	
	/**
	 * Records the starting finger and scroll positions and fires onItemPressed. Every gesture
	 * begins as a tap.
	 */
	protected void handleTouchDown(MotionEvent ev)
	{
		this.touching = true;
		this.downScrollOffset = this.scrollOffset;
		this.downX = (int)ev.getX();
		this.downY = (int)ev.getY();
		this.displayOffset = this.scrollOffset;
		this.pressedIndex = this.getItemIndexAt(this.downX);
		if(this.pressedIndex >= 0)
		{
			this.onItemPressed(this.pressedIndex);
			this.invalidate();
		}
		this.isTapping = true;
	}
	
	protected void handleMove(MotionEvent ev)
	{
		if(!this.touching) return;
		
		int deltaX = (int)(this.downX - ev.getX());
		
		if(this.isTapping)
		{
			int deltaY = (int)(this.downY - ev.getY());
			// Vertical movement also ends the tap; touchSlop << 1 doubles the threshold.
			if(Math.abs(deltaX) > this.touchSlop || Math.abs(deltaY) > this.touchSlop << 1)
			{
				// Re-basing downX at the crossing point lets the drag start from here without a
				// jump, because downScrollOffset still holds the touch-down offset.
				this.downX = (int)ev.getX();
				this.downY = (int)ev.getY();
				this.isTapping = false;
			}
		}
		else
		{
			// Finger motion to the left raises the offset: with downScrollOffset 100, a 30-pixel
			// move left gives 130, clamped to the overscroll limits.
			this.scrollOffset = this.downScrollOffset + deltaX;
			if(this.scrollOffset > this.maxOffset)
			{
				this.scrollOffset = this.maxOffset;
			}
			else if(this.scrollOffset < this.minOffset)
			{
				this.scrollOffset = this.minOffset;
			}
			this.displayOffset = this.scrollOffset;
			
			this.invalidate();
		}
	}
	
	/**
	 * A press that became a drag still gets onItemReleased, but not onItemClicked.
	 */
	protected void handleTouchUp(MotionEvent ev)
	{
		if(this.touching)
		{
			if(this.pressedIndex >= 0)
			{
				this.onItemReleased(this.pressedIndex);
				if(this.isTapping)
				{
					this.onItemClicked(this.pressedIndex);
				}
				this.invalidate();
			}
			this.isTapping = false;
			this.pressedIndex = -1;
			
			float directionAmount;
			
			// Leftward finger velocity is negative while the offset grows, so the sign is flipped.
			// The deceleration always opposes the motion.
			directionAmount = -this.velocity;
			float direction;
			if(directionAmount > 0)
			{
				direction = -DECELERATION;
			}
			else
			{
				direction = DECELERATION;
			}
				
			float duration = Math.abs(directionAmount / direction);
			// Stopping distance is v·t + a·t²/2 with t = |v/a|. Velocity -2400 px/s gives t = 2 s
			// and 4800 - 2400 = 2400 pixels, so the target is scrollOffset + 2400 before clamping.
			// Zero velocity leaves the target at scrollOffset.
			this.displayOffset =  this.scrollOffset + (int)(directionAmount * duration + (direction * duration * duration) / 2);
			
			// Already at or past an edge and still heading outward: the target is clamped to that
			// edge and the view bounces back over a time scaled by overscroll, for example 25
			// pixels with overscroll 50 gives 175 ms. Short distances and overscroll 0 snap
			// straight there.
			if((this.scrollOffset >= this.maxScroll && this.displayOffset >= this.maxScroll) ||  (this.scrollOffset <= 0 && this.displayOffset <= 0))
			{
				if(this.displayOffset > this.maxScroll) this.displayOffset = this.maxScroll;
				else if(this.displayOffset < 0) this.displayOffset = 0;
				
				int dist = Math.abs(this.displayOffset - this.scrollOffset);
				if(dist > 4 && this.overscroll > 0)
				{
					long tempDuration = (long)(((float)dist / (float)this.overscroll) * 350.0f);
					this.scroller.start(this.scrollOffset, this.displayOffset, tempDuration);
					this.scroller.startWithMode(18);
				}
				else
				{
					this.scrollOffset = this.displayOffset;
				}
			}
			else
			{
				if(this.displayOffset > this.maxScroll) this.displayOffset = this.maxScroll;
				else if(this.displayOffset < 0) this.displayOffset = 0;
				
				int dist = Math.abs(this.displayOffset - this.scrollOffset);
				// Moves of 3 pixels or less snap directly instead of animating.
				if(dist <= 3)
				{
					this.scrollOffset = this.displayOffset;
				}
				else
				{
					this.scroller.startVelocity(this.scrollOffset, this.displayOffset, 0, directionAmount, direction);
				}
			}
		}
		
		this.invalidate();
		// Clearing touching after invalidate lets the next onDraw start reading the tween.
		this.touching = false;
	}
	
	public void cancelTracking()
	{
		this.recycleVelocityTracker();
	}
	
	/**
	 * itemId is how views are matched to items across frames. dirty forces a redraw the next time
	 * the item is drawn, and drawItem clears it.
	 */
	public static class ListItem
	{
		public static final int NO_ID = -16;
		
		public int itemId = NO_ID;
		public boolean dirty = true;

		public ListItem()
		{			
		}
	}
	
	public static class ListItemView
	{
		public ListItem item;
		public Bitmap bitmap;
		public int width;
		public int height;
		
		public ListItemView(int width, int height)
		{
			this.width = width;
			this.height = height;
		}
		
		/**
		 * The bitmap is created on first use at the size fixed at construction, so later itemWidth
		 * or itemHeight changes don't resize existing views, and both must be positive for
		 * createBitmap. It is cleared to transparent and redrawn only when the item's id differs
		 * or the item is dirty.
		 */
		public void drawItem(ListItem item)
		{
			if(this.bitmap == null)
			{
				this.bitmap = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.ARGB_8888);
			}
			
			if(this.item == null || this.item.itemId != item.itemId || item.dirty)
			{
				Canvas canvas = new Canvas(this.bitmap);
				canvas.drawColor(0, PorterDuff.Mode.CLEAR);
				this.drawContent(canvas, item);
				this.item = item;
				item.dirty = false;
			}
		}
		
		//供子类重写
		protected void drawContent(Canvas canvas, ListItem item)
		{
			
		}
		
		/**
		 * Frees the bitmap; the next drawItem allocates a new one.
		 */
		public void recycle()
		{
			if(this.bitmap != null)
			{
				this.bitmap.recycle();
				this.bitmap = null;
			}
		}
	}
}
