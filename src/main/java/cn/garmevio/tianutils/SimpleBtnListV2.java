/*
 * Variant of the button row where each button is a SubLayout frame holding a centered label and,
 * optionally, an icon image placed at (iconX, iconY) from its top-left corner. The icon bitmap is
 * decoded from iconResId on the first setItems. The selection logic matches the parent, but the
 * listener receives the label TextView rather than the frame. Clicks still go through the parent's
 * click listener, which matches the frame and reports it. selectById and setIconAt add or remove
 * the icon on one button and return its index, or -1.
 */
package cn.garmevio.tianutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

@Deprecated
public class SimpleBtnListV2 extends SimpleBtnList
{
	public int reserved = 0;
	/**
	 * Zero means no icon; it is read only while iconBitmap is still null, so a change after the
	 * first decode has no effect.
	 */
	public int iconResId = 0;
	/**
	 * Offsets in pixels, truncated to int when the icon is placed.
	 */
	public float iconX = 0;
	public float iconY = 0;

	protected Bitmap iconBitmap;

	public SimpleBtnListV2(Context context)
	{
		super(context);
	}

	public SimpleBtnListV2(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public SimpleBtnListV2(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	@Override
	public void setItems(ArrayList<Item> arr, ItemListener listener)
	{
		Integer selectedItemId = null;
		if(items != null && selectedIndex >= 0 && selectedIndex < items.size())
		{
			selectedItemId = items.get(selectedIndex).id;
		}

		if(iconBitmap == null && iconResId != 0)
		{
			// If decoding yields null, it is tried again on the next setItems.
			iconBitmap = BitmapFactory.decodeResource(getResources(), iconResId);
		}

		this.listener = listener;
		selectedIndex = -1;
		container.removeAllViews();
		buttons.clear();
		items = arr;
		if(items != null)
		{
			int len = items.size();
			for(int i = 0; i < len; i++)
			{
				Item item = items.get(i);

				SubLayout v = new SubLayout(getContext());
				// The frame, not the label, goes into buttons, so the parent's click lookup and
				// scroll widths use the frame.
				buttons.add(v);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.leftMargin = leftMargin;
				lp.rightMargin = rightMargin;
				v.setLayoutParams(lp);
				v.setOnClickListener(clickListener);
				container.addView(v);

				TextView t = new TextView(getContext());
				v.label = t;
				t.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
				t.setTextColor(textColor);
				t.setText(item.label);
				t.setGravity(Gravity.CENTER);
				FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
				lp2.gravity = Gravity.CENTER;
				t.setLayoutParams(lp2);
				v.addView(t);

				// Here a kept selection also gets the selected color right away, as well as the
				// listener call.
				if(selectedItemId != null && selectedItemId == item.id)
				{
					selectedIndex = i;
					((TextView)v.label).setTextColor(selectedTextColor);
					listener.onItemSelected(v.label, item.id, i);
				}
				else
				{
					listener.onItemBound(v.label, item.id, i);
				}
			}
		}
	}

	/**
	 * Matches the first item with this id only, and returns -1 when no item has it.
	 */
	public int selectById(int id, boolean show)
	{
		if(items != null)
		{
			int len = items.size();
			for(int i = 0; i < len; i++)
			{
				Item item = items.get(i);
				if(item.id == id)
				{
					return setIconAt(i, show);
				}
			}
		}
		return -1;
	}

	public int setIconAt(int index, boolean show)
	{
		if(buttons != null)
		{
			int size = buttons.size();
			if(index >= 0 && index < size)
			{
				SubLayout layout = (SubLayout)buttons.get(index);
				if(layout != null)
				{
					// Any existing icon is removed first, so each button has at most one icon and
					// show=false only removes it.
					if(layout.icon != null)
					{
						layout.removeView(layout.icon);
						layout.icon = null;
					}

					if(show && iconBitmap != null)
					{
						ImageView iv = new ImageView(getContext());
						iv.setScaleType(ImageView.ScaleType.CENTER);
						iv.setImageBitmap(iconBitmap);
						FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
						// Top-left gravity makes the margins act as an x/y offset inside the
						// frame.
						lp.gravity = Gravity.LEFT | Gravity.TOP;
						lp.leftMargin = (int)iconX;
						lp.topMargin = (int)iconY;
						iv.setLayoutParams(lp);
						layout.icon = iv;
						layout.addView(iv);
					}
					// Returns the index even when show is set but no bitmap is available and
					// nothing is added.
					return index;
				}
			}
		}
		return -1;
	}

	@Override
	public void select(int index)
	{
		clearSelection();
		if(buttons != null && index >= 0 && index < buttons.size())
		{
			SubLayout layout = (SubLayout)buttons.get(index);
			((TextView)layout.label).setTextColor(selectedTextColor);
			listener.onItemSelected(((TextView)layout.label), items.get(index).id, index);
			selectedIndex = index;
		}
	}

	@Override
	public void clearSelection()
	{
		if(buttons != null)
		{
			if(selectedIndex >= 0 && selectedIndex < buttons.size())
			{
				SubLayout layout = (SubLayout)buttons.get(selectedIndex);
				((TextView)layout.label).setTextColor(textColor);
				listener.onItemBound(((TextView)layout.label), items.get(selectedIndex).id, selectedIndex);
			}
			selectedIndex = -1;
		}
	}

	/**
	 * Frame for one button; label and icon keep the child views so the selection and icon code can
	 * reach them without searching.
	 */
	public static class SubLayout extends FrameLayout
	{
		public View label;
		public View icon;

		public SubLayout(Context context)
		{
			super(context);
		}

		public SubLayout(Context context, AttributeSet attrs)
		{
			super(context, attrs);
		}

		public SubLayout(Context context, AttributeSet attrs, int defStyle)
		{
			super(context, attrs, defStyle);
		}
	}
}
