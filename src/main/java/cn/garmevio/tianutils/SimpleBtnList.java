/*
 * Horizontally scrolling row of text buttons built from a list of Items. setItems rebuilds the
 * buttons, keeps the selection by item id, and reports each one to an ItemListener as bound or
 * selected. Clicks are reported with the index of the matching button. select and clearSelection
 * swap text colors and notify the listener, so setItems must come first to set the listener.
 * scrollToSelectedDeferred centers the selected button once both a posted runnable has run and the
 * container has been laid out, coordinated through three flags.
 */
package cn.garmevio.tianutils;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

@Deprecated
public class SimpleBtnList extends HorizontalScrollView
{
	protected LinearLayout container;

	/**
	 * Parallel lists: buttons.get(i) shows items.get(i), and clicks and selection rely on that
	 * pairing.
	 */
	public ArrayList<Item> items;
	public ArrayList<View> buttons;

	/**
	 * ARGB colors; buttons get textColor at creation and selectedTextColor through select.
	 */
	public int textColor = 0xff8c8c8c; // 默认字体颜色
	public int selectedTextColor = 0xff32bea0; // 选中时颜色
	public float textSize = 12; // 字体大小
	/**
	 * Applied to each button in setItems, and also added to every width in scrollToSelected, so
	 * changing them later makes the scroll math disagree with existing buttons.
	 */
	public int leftMargin = 0;
	public int rightMargin = 0;

	/**
	 * Set once the container has had a changed layout; until then button widths cannot be used.
	 */
	protected boolean laidOut = false;
	/**
	 * True while a posted scroll runnable is waiting, so onLayout leaves the scroll to it.
	 */
	protected boolean scrolling = false;

	/**
	 * A scroll is still owed and will be done by whichever runs last: the runnable or the first
	 * changed layout.
	 */
	protected boolean scrollPending = false;

	protected int selectedIndex; // 选中的序号

	protected ItemListener listener;
	protected OnTouchListener touchListener;

	protected OnClickListener clickListener = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if(buttons != null)
			{
				int len = buttons.size();
				// Finds the clicked view by identity and reports the item at the same index.
				for(int i = 0; i < len; i++)
				{
					View btn = buttons.get(i);
					if(btn == v)
					{
						if(listener != null)
						{
							listener.onItemClicked(v, items.get(i).id, i);
						}
						break;
					}
				}
			}
		}
	};

	public SimpleBtnList(Context context)
	{
		super(context);
		buttons = new ArrayList<View>();
		selectedIndex = -1;
		setupViews(context);
	}

	public SimpleBtnList(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		buttons = new ArrayList<View>();
		selectedIndex = -1;
		setupViews(context);
	}

	public SimpleBtnList(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		buttons = new ArrayList<View>();
		selectedIndex = -1;
		setupViews(context);
	}

	public void setItems(ArrayList<Item> arr, ItemListener listener)
	{
		// The selection survives a rebuild by id: if id 7 was at index 2 and the new list has it
		// at index 0, selectedIndex becomes 0. With duplicate ids, each match gets onItemSelected
		// and the last one wins.
		Integer selectedItemId = null;
		if(items != null && selectedIndex >= 0 && selectedIndex < items.size())
		{
			selectedItemId = items.get(selectedIndex).id;
		}

		this.listener = listener;
		selectedIndex = -1;
		container.removeAllViews();
		buttons.clear();
		items = arr;
		// A null list leaves the row empty with nothing selected.
		if(items != null)
		{
			int len = items.size();
			for(int i = 0; i < len; i++)
			{
				Item item = items.get(i);
				TextView t = new TextView(getContext());
				t.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
				t.setTextColor(textColor);
				t.setText(item.label);
				t.setGravity(Gravity.CENTER);
				buttons.add(t);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.leftMargin = leftMargin;
				lp.rightMargin = rightMargin;
				t.setLayoutParams(lp);
				t.setOnClickListener(clickListener);
				container.addView(t);
				if(selectedItemId != null && selectedItemId == item.id)
				{
					selectedIndex = i;
					listener.onItemSelected(t, item.id, i);
				}
				else
				{
					listener.onItemBound(t, item.id, i);
				}
			}
		}
	}

	public void select(int index)
	{
		// The old button is restored and reported as bound before the new one is reported as
		// selected. An out-of-range index only clears.
		clearSelection();
		if(buttons != null && index >= 0 && index < buttons.size())
		{
			TextView v = (TextView)buttons.get(index);
			v.setTextColor(selectedTextColor);
			listener.onItemSelected(v, items.get(index).id, index);
			selectedIndex = index;
		}
	}

	public void clearSelection()
	{
		if(buttons != null)
		{
			if(selectedIndex >= 0 && selectedIndex < buttons.size())
			{
				TextView v = (TextView)buttons.get(selectedIndex);
				v.setTextColor(textColor);
				listener.onItemBound(v, items.get(selectedIndex).id, selectedIndex);
			}
			selectedIndex = -1;
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		if(touchListener != null)
		{
			// The listener sees every touch, but its return value is ignored and the event always
			// continues to normal scrolling.
			touchListener.onTouch(this, ev);
		}

		return super.dispatchTouchEvent(ev);
	}

	public void clear()
	{
		if(buttons != null)
		{
			buttons.clear();
		}
		items = null;
		touchListener = null;
	}

	// 不要在初始化结束立即执行了滑动
	public void scrollToSelectedDeferred(final boolean smooth)
	{
		// If layout has not happened when the runnable runs, scrollPending stays true and the
		// container's next changed layout does a non-smooth scroll instead.
		scrollPending = true;
		scrolling = true;
		post(new Runnable()
		{
			@Override
			public void run()
			{
				scrolling = false;
				if(laidOut)
				{
					scrollPending = false;
					scrollToSelected(smooth);
				}
			}
		});
	}

	protected void setupViews(Context context)
	{
		setHorizontalScrollBarEnabled(false);

		container = new LinearLayout(getContext())
		{
			@Override
			protected void onLayout(boolean changed, int l, int t, int r, int b)
			{
				super.onLayout(changed, l, t, r, b);
				// Only a changed layout counts, since that is when button widths become valid.
				if(changed)
				{
					laidOut = true;
					if(scrollPending && !scrolling)
					{
						scrollPending = false;
						scrollToSelected(false);
					}
				}
			}
		};
		container.setOrientation(LinearLayout.HORIZONTAL);
		container.setGravity(Gravity.CENTER);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
		container.setLayoutParams(lp);
		addView(container);
	}

	// 自动调整scrollX到保证选中的item在中间
	protected void scrollToSelected(boolean smooth)
	{
		if(selectedIndex >= 0 && selectedIndex < buttons.size())
		{
			int sumWidth = 0;
			View v;
			for(int i = 0; i < selectedIndex; i++)
			{
				v = buttons.get(i);
				sumWidth += v.getWidth() + leftMargin + rightMargin;
			}

			int selectedWidth = getWidth() - getPaddingLeft() - getPaddingRight();
			selectedWidth -= (buttons.get(selectedIndex).getWidth() + leftMargin + rightMargin);
			// Centers the selected button. With a 300px view, no padding or margins, three 50px
			// buttons before it (sumWidth 150) and a 60px selected button, selectedWidth is 240
			// and destX is 30, so the button sits at 120..180 with 120px on each side.
			int destX = sumWidth - selectedWidth / 2;
			if(smooth)
			{
				smoothScrollTo(destX, 0);
			}
			else
			{
				scrollTo(destX, 0);
			}
		}
		else
		{
			// With no selection the row scrolls back to the start.
			scrollTo(0, 0);
		}
	}

	public void setOnItemTouchListener(OnTouchListener listener)
	{
		touchListener = listener;
	}

	/**
	 * onItemBound reports a button in the unselected state, onItemSelected in the selected state,
	 * and onItemClicked reports a tap without changing the selection.
	 */
	public interface ItemListener
	{
		void onItemClicked(View v, int id, int index);

		void onItemBound(View v, int id, int index);

		void onItemSelected(View v, int id, int index);
	}

	public static class Item
	{
		public int id;
		public String label;

		public Item(int id, String label)
		{
			this.id = id;
			this.label = label;
		}
	}
}
