/*
 * Extends the paged item box with a fixed "more" entry placed before the caller's items, a state
 * icon laid over each item, and a page-number badge on the first page. setListener sets the top
 * padding from the badge background and installs an adapter. That adapter reuses pages from a
 * soft-reference cache and builds this class's page and item views. The public resource, size and
 * offset fields are read when setListener runs and when pages and items are created, so they must
 * be set beforehand.
 */
package cn.garmevio.tianutils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

public class DynamicItemBoxV3 extends ItemBoxV3
{
	//图标状态的资源图片
	public int waitResId = 0;
	public int loadingResId = 0;
	public int readyResId = 0;

	//“下载更多”条目的资源id
	public int moreCount = 0;

	//页码背景的资源id
	public int backgroundResId = 0;

	//页码字号
	public float pageTextSize = 0;

	//页码内容
	public int pagePaddingLeft = 0;
	public int pagePaddingTop = 0;
	public int pagePaddingRight = 0;
	public int pagePaddingBottom = 0;

	//页码位置偏移
	public int arrowOffsetX = 0;
	public int arrowOffsetY = 0;

	//状态图标
	public int itemMarginLeft = 0;
	public int itemMarginTop = 0;
	public int itemWidth2 = 0;
	/**
	 * State icon size. If either value is 0 or less, initViews falls back to the base item's image
	 * size and margins, so the icon covers the image.
	 */
	public int itemHeight2 = 0;

	/**
	 * Number shown in the badge; it becomes text when a page is created or the first page is
	 * rebound.
	 */
	protected int currentPage = 0;

	public DynamicItemBoxV3(Context context, int columns, int rows)
	{
		super(context, columns, rows);
	}

	@Override
	public void setListener(ItemListener listener)
	{
		this.listener = listener;
		// backgroundResId is read here, so it must be set before setListener. Half the badge
		// height becomes the top padding, so a badge centered on the top edge stays inside the
		// box.
		Drawable d = getResources().getDrawable(backgroundResId);
		if(d != null)
			paddingTop = d.getIntrinsicHeight() / 2;
		initAdapter(new DynamicResBoxAdapter());
	}

	@Override
	public ItemBoxV3.Item createItem()
	{
		return new Item(getContext());
	}

	/**
	 * The given items are copied behind a new first entry, so page 0 always starts with the "more"
	 * item. Its source is moreCount, its id is MORE_ITEM_ID, and its state COMPLETE shows no icon.
	 */
	@Override
	public void setItems(ArrayList<?> items)
	{
		//增加更多条目
		ArrayList<Object> list = new ArrayList<Object>();
		ItemInfo temp = new ItemInfo();
		temp.source = moreCount;
		temp.label = "下载更多";
		temp.itemId = ItemInfo.MORE_ITEM_ID;
		temp.state = ItemInfo.StateType.COMPLETE;

		list.add(temp);
		list.addAll(items);
		this.items = list;
		refresh();
	}

	/**
	 * @param page 页码上显示的数字
	 */
	public void setPageNumber(int page)
	{
		currentPage = page;
		refresh();
	}

	public class Item extends ItemBoxV3.Item
	{
		protected ImageView stateImage;

		public Item(Context context)
		{
			super(context);
		}

		@Override
		public void bind(ItemData data)
		{
			// data must be an ItemInfo, because its state is read through a cast.
			super.bind(data);
			setState(((ItemInfo)this.data).state);
		}

		@Override
		protected void initViews()
		{
			// The icon is added after the base views, so it is drawn above them.
			super.initViews();

			FrameLayout.LayoutParams flp;

			int stateW = itemWidth2;
			int stateH = itemHeight2;
			int marginL = itemMarginLeft;
			int marginT = itemMarginTop;

			if(stateW <= 0 || stateH <= 0)
			{
				stateW = imageWidth;
				stateH = imageHeight;
				marginL = marginLeft;
				marginT = marginTop;
			}

			flp = new FrameLayout.LayoutParams(stateW, stateH);
			flp.leftMargin = marginL;
			flp.topMargin = marginT;
			flp.gravity = Gravity.TOP | Gravity.LEFT;
			stateImage = new ImageView(getContext());
			stateImage.setScaleType(ImageView.ScaleType.FIT_XY);
			stateImage.setLayoutParams(flp);
			addView(stateImage);
		}

		public void setState(ItemInfo.StateType state)
		{
			// FAIL falls through to default, so it clears the icon just like COMPLETE.
			switch(state)
			{
				case WAIT:
					stateImage.setImageResource(waitResId);
					break;
				case LOADING:
					stateImage.setImageResource(loadingResId);
					break;
				case READY:
					stateImage.setImageResource(readyResId);
					break;
				case COMPLETE:
				default:
					stateImage.setImageBitmap(null);
					break;
			}
		}
	}

	public class ItemPage extends ItemBoxV3.ItemPage
	{
		protected TextView pageNumberView;

		public ItemPage(Context context)
		{
			super(context);
		}

		@Override
		public void bindItems(ArrayList<?> items, int startIndex)
		{
			super.bindItems(items, startIndex);

			// Only the page whose first index is 0 gets the badge.
			if(startIndex == 0)
			{
				//页码

				Drawable d = getResources().getDrawable(backgroundResId);
				if(d != null)
				{
					LayoutParams flp = new LayoutParams(d.getIntrinsicWidth(), d.getIntrinsicHeight());
					flp.gravity = Gravity.TOP | Gravity.LEFT;
					// Centers the badge on the right edge of the first item. paddingLeft 10,
					// horizontalGap 20, itemWidth 100 and a 40-pixel-wide background give
					// 10+10+100-20 = 100. With paddingTop at half the background height, topMargin
					// reduces to arrowOffsetY.
					flp.leftMargin = paddingLeft + horizontalGap / 2 + itemWidth - d.getIntrinsicWidth() / 2 + arrowOffsetX;
					flp.topMargin = paddingTop - d.getIntrinsicHeight() / 2 + arrowOffsetY;
					pageNumberView.setLayoutParams(flp);
				}
				addView(pageNumberView);
				pageNumberView.setText(currentPage + "");
			}
		}

		@Override
		protected void createItems()
		{
			// Replaces the base creation so each cell is this class's Item with a state icon.
			items = new ArrayList<ItemBoxV3.Item>();
			for(int i = 0, n = columnCount * rowCount; i < n; i++)
			{
				Item item = (Item)createItem();
				LayoutParams flp = new LayoutParams(itemWidth, itemHeight);
				flp.gravity = Gravity.TOP | Gravity.LEFT;
				item.setLayoutParams(flp);
				item.setOnClickListener(clickListener);
				item.setOnTouchListener(touchListener);
				items.add(item);
			}

			bound = false;

			//页码
			pageNumberView = new TextView(getContext());
			pageNumberView.setBackgroundResource(backgroundResId);
			pageNumberView.setPadding(pagePaddingLeft, pagePaddingTop, pagePaddingRight, pagePaddingBottom);
			pageNumberView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, pageTextSize);
			pageNumberView.setTextColor(0xffffffff);
			pageNumberView.setText(currentPage + "");
			pageNumberView.setGravity(Gravity.CENTER);
		}
	}

	protected class DynamicResBoxAdapter extends ItemBoxAdapter
	{
		protected DynamicResBoxAdapter()
		{
			super();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position)
		{
			int s = pageCache.size();
			ItemBoxV3.ItemPage page = null;
			SoftReference<ItemBoxV3.ItemPage> ref;
			// Cleared references are removed in place, with i and s stepped back so no entry is
			// skipped. The first page that is not bound is reused.
			for(int i = 0; i < s; i++)
			{
				ref = pageCache.get(i);
				page = ref.get();
				if(page == null)
				{
					pageCache.remove(i);
					s--;
					i--;
				}
				else
				{
					if(!page.bound)
					{
						break;
					}
					page = null;
				}
			}
			if(page == null)
			{
				page = new ItemPage(getContext());
				pageCache.add(new SoftReference<ItemBoxV3.ItemPage>(page));
			}

			// Each page starts at position times the page size: with 3 columns and 2 rows,
			// position 2 starts at index 12.
			page.bindItems(items, position * (columnCount * rowCount));
			container.addView(page);
			return page;
		}
	}

	public static class ItemInfo extends ItemData
	{
		public StateType state = StateType.COMPLETE;

		public enum StateType
		{
			/**
			 * GetValue returns 1 to 5 in declaration order.
			 */
			LOADING(0x01), WAIT(0x02), FAIL(0x03), COMPLETE(0x04), READY(0x05);

			private final int m_value;

			StateType(int value)
			{
				this.m_value = value;
			}

			public int GetValue()
			{
				return m_value;
			}
		}

		public static final int MORE_ITEM_ID = -15;
	}
}
