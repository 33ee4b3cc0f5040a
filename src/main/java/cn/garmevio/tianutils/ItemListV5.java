/*
 * Draws a horizontal strip of items and tracks at most one selected item. Each item shows a shared
 * background bitmap, its own icon and an optional caption. Item data lives in the inherited items
 * list. insertItem, removeItem and the select methods keep selectedIndex in step with that list
 * and set dirty on the items they change. ItemRenderer draws the background first, then the icon
 * decoded from the item's source and cached by itemId, then the text. The resource ids, sizes,
 * colour and corner radius must be set before setItemListener, because that call decodes or paints
 * the background bitmaps from them.
 */
package cn.garmevio.tianutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.SparseArray;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

public class ItemListV5 extends SimpleHorizontalListView
{
	/**
	 * One entry of the list. source picks where the icon comes from: an Integer is read as a
	 * drawable resource id, a String as a file path, and anything else gives no icon.
	 */
	public static class ItemData extends ListItem
	{
		public String text;
		public Object source;
		public Object tag;
		public boolean selected = false;
	}

	protected ItemListener itemListener;
	/**
	 * Resource ids of the two background images; 0 means none. Only setItemListener reads them.
	 */
	public int normalResId = 0;
	public int selectedResId = 0;

	public int iconSpacing = 0;
	/**
	 * Read only when selectedResId is 0: a non-zero colour is painted into a normalWidth by
	 * normalHeight bitmap that becomes the selected background.
	 */
	public int backgroundColor = 0;

	/**
	 * Box the background bitmap is stretched into, in item coordinates, whatever the bitmap's own
	 * size.
	 */
	public int normalOffsetX = 0;
	public int normalOffsetY = 0;
	public int normalWidth = 0;
	public int normalHeight = 0;

	/**
	 * Box for every item's icon, used whether or not the item is selected; selectedWidth also
	 * centres the caption and scales cornerRadius.
	 */
	public int selectedOffsetX = 0;
	public int selectedOffsetY = 0;
	public int selectedWidth = 0;
	public int selectedHeight = 0;

	public float cornerRadius = 0.0f;

	public boolean showText = false;
	public int textColor = 0xff606060;
	public int selectedTextColor = 0xff606060;
	public float textSize = 0.0f;
	public int textBottomMargin = 0;

	protected Bitmap normalBitmap;
	protected Bitmap selectedBitmap;

	/**
	 * Position of the selected item in items, or -1 when none.
	 */
	protected int selectedIndex = -1;

	/**
	 * Decoded icons keyed by itemId. Soft references let the system reclaim them, and drawContent
	 * decodes again when a reference comes back empty or recycled.
	 */
	protected SparseArray<SoftReference<Bitmap>> bitmapCache = new SparseArray<SoftReference<Bitmap>>();

	/**
	 * Until the view has had a non-zero size, scrollToSelected skips both clamping to maxScroll
	 * and the redraw.
	 */
	protected boolean sizeReady = false;

	public ItemListV5(Context context)
	{
		super(context);
	}

	public ItemListV5(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public ItemListV5(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public interface ItemListener
	{
		public void onItemSelected(ItemListV5 itemList, ItemData item, int position);

		public void onItemClick(ItemListV5 itemList, ItemData item, int position);

		public void onItemLongClick(ItemListV5 itemList, ItemData item, int position);
	}

	/**
	 * Besides storing the listener, this builds the background bitmaps. When cornerRadius is
	 * non-zero, the colour background is a rounded rectangle covering normalWidth by normalHeight.
	 */
	public void setItemListener(ItemListener l)
	{
		itemListener = l;

		if(normalResId != 0)
		{
			normalBitmap = BitmapFactory.decodeResource(getResources(), normalResId);
		}

		if(selectedResId != 0)
		{
			selectedBitmap = BitmapFactory.decodeResource(getResources(), selectedResId);
		}
		else if(backgroundColor != 0)
		{
			selectedBitmap = Bitmap.createBitmap(normalWidth, normalHeight, Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(selectedBitmap);
			c.setDrawFilter(drawFilter);
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
			paint.setColor(backgroundColor);
			paint.setStyle(Paint.Style.FILL);

			if(cornerRadius != 0.0f)
			{
				RectF rect = new RectF(0.0f, 0.0f, normalWidth, normalHeight);
				c.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
			}
			else
			{
				c.drawRect(0.0f, 0.0f, normalWidth, normalHeight, paint);
			}
		}
	}

	/**
	 * A tap reports onItemClick with the item at index.
	 */
	@Override
	protected void onItemClicked(int index)
	{
		if(itemListener != null)
		{
			itemListener.onItemClick(this, (ItemData)items.get(index), index);
		}
	}

	/**
	 * A press from the base view is reported as a long click.
	 */
	@Override
	protected void onItemPressed(int index)
	{
		if(itemListener != null)
		{
			itemListener.onItemLongClick(this, (ItemData)items.get(index), index);
		}
	}

	/**
	 * A release is reported as onItemSelected; it does not change selectedIndex.
	 */
	@Override
	protected void onItemReleased(int index)
	{
		if(itemListener != null)
		{
			itemListener.onItemSelected(this, (ItemData)items.get(index), index);
		}
	}

	/**
	 * Adds data unless an item with the same itemId already exists. pos of 0 or less inserts at
	 * the front, and pos at or past the end appends. selectedIndex moves up by one when the insert
	 * lands at or before it, so a selection at 2 becomes 3 after an insert at 2; an append never
	 * moves it.
	 */
	public void insertItem(int pos, ItemData data)
	{
		if(items != null && data != null && findItemById(data.itemId) == null)
		{
			if(pos <= 0)
			{
				items.add(0, data);
				if(selectedIndex >= 0)
				{
					++ selectedIndex;
				}
			}
			else if(pos < items.size())
			{
				items.add(pos, data);
				if(selectedIndex >= pos)
				{
					++ selectedIndex;
				}
			}
			else
			{
				items.add(data);
			}

			layoutViews();
			invalidate();
		}
	}

	/**
	 * Returns pos when an item is removed, or -1 when pos is out of range. A selection after pos
	 * shifts down by one, and a selection at pos drops to -1.
	 */
	public int removeItem(int pos)
	{
		int result = -1;

		if(items != null && items.size() > pos && pos >= 0)
		{
			if(selectedIndex > pos)
			{
				selectedIndex -= 1;
			}
			else if(selectedIndex == pos)
			{
				selectedIndex = -1;
			}

			result = pos;
			items.remove(pos);
			layoutViews();
			invalidate();
		}

		return result;
	}

	/**
	 * Hands the index of the first item with id to removeItem; when none matches, -1 goes through
	 * and nothing is removed.
	 */
	public int removeItemById(int id)
	{
		int result = -1;

		if(items != null)
		{
			int count = items.size();

			for(int i = 0; i < count; ++ i)
			{
				if(items.get(i).itemId == id)
				{
					result = i;
					break;
				}
			}
		}

		return removeItem(result);
	}

	/**
	 * Returns the first item with itemId, or null when none matches.
	 */
	public ItemData findItemById(int itemId)
	{
		ItemData result = null;

		int count = items.size();

		for(int i = 0; i < count; ++ i)
		{
			if(items.get(i).itemId == itemId)
			{
				result = (ItemData)items.get(i);
				break;
			}
		}

		return result;
	}

	/**
	 * Centres the selected slot in a viewport width pixels wide, each slot being leftPadding +
	 * itemWidth + rightPadding. With slots of 120, width 360 and selectedIndex 3, the offset is
	 * 3*120 - (360-120)/2 = 240. Index 0 or no selection scrolls to the start.
	 */
	public void scrollToSelected(int width)
	{
		if(selectedIndex <= 0)
		{
			displayOffset = 0;
		}
		else
		{
			int slotWidth = leftPadding + itemWidth + rightPadding;
			displayOffset = selectedIndex * slotWidth - (width - slotWidth) / 2;
		}

		if(sizeReady)
		{
			if(displayOffset > maxScroll)
			{
				displayOffset = maxScroll;
			}
			else if(displayOffset < 0)
			{
				displayOffset = 0;
			}

			invalidate();
		}

		// scrollOffset takes the final displayOffset, clamped only if the size was ready.
		scrollOffset = displayOffset;
	}

	/**
	 * Any earlier selection is cleared first, so an out-of-range index leaves nothing selected and
	 * returns -1.
	 */
	public int selectItem(int index)
	{
		int result = -1;

		clearSelection();

		if(items != null && items.size() > index && index >= 0)
		{
			ItemData item = (ItemData)items.get(index);
			item.selected = true;
			item.dirty = true;
			selectedIndex = index;
			result = selectedIndex;
			invalidate();
		}

		return result;
	}

	/**
	 * Like selectItem, but finds the first item with itemId; returns its index or -1.
	 */
	public int selectItemById(int itemId)
	{
		clearSelection();

		int result = -1;

		if(items != null)
		{
			int count = items.size();

			for(int i = 0; i < count; ++ i)
			{
				ItemData item = (ItemData)items.get(i);

				if(item.itemId == itemId)
				{
					item.selected = true;
					item.dirty = true;
					selectedIndex = i;
					result = selectedIndex;
					invalidate();
					break;
				}
			}
		}

		return result;
	}

	public int getSelectedIndex()
	{
		return selectedIndex;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		// Only a real size counts; a 0 by 0 layout leaves sizeReady false.
		if(w > 0 && h > 0)
		{
			sizeReady = true;
		}
		super.onSizeChanged(w, h, oldw, oldh);
	}

	public static Bitmap roundBitmap(Bitmap bitmap, float radius)
	{
		return BitmapUtils.roundCorners(bitmap, radius);
	}

	@Override
	public ListItemView createItemView()
	{
		return new ItemRenderer(itemWidth, itemHeight);
	}

	/**
	 * Only items that were selected get dirty set.
	 */
	public void clearSelection()
	{
		if(items != null && items.size() > 0)
		{
			int count = items.size();

			for(int i = 0; i < count; ++ i)
			{
				ItemData item = (ItemData)items.get(i);

				if(item.selected)
				{
					item.selected = false;
					item.dirty = true;
				}
			}
		}

		selectedIndex = -1;

		invalidate();
	}

	/**
	 * The list is new, but ArrayList.clone copies references, so it holds the same ItemData
	 * objects.
	 */
	public ArrayList<?> copyItems()
	{
		return (ArrayList<?>)items.clone();
	}

	/**
	 * selectedIndex is reset because it pointed into the old list.
	 */
	@Override
	public void setItems(ArrayList<?> data)
	{
		super.setItems(data);

		selectedIndex = -1;
	}

	@Override
	public void cancelTracking()
	{
		super.cancelTracking();
	}

	public class ItemRenderer extends ListItemView
	{
		protected Paint textPaint = new Paint();

		public ItemRenderer(int width, int height)
		{
			super(width, height);
		}

		@Override
		protected void drawContent(Canvas c, ListItem item)
		{
			c.setDrawFilter(drawFilter);
			ItemData data = (ItemData)item;

			Bitmap bitmap = null;

			Matrix matrix = new Matrix();

			if(data.selected)
			{
				bitmap = selectedBitmap;
			}
			else
			{
				bitmap = normalBitmap;
			}

			if(bitmap != null)
			{
				matrix.reset();

				// Stretches the background to the normal box. For example, a 50-wide bitmap with
				// normalWidth 100 gets scaleX 2 and is then moved to the normal offset.
				float scaleX = normalWidth / (float)bitmap.getWidth();
				float scaleY = normalHeight / (float)bitmap.getHeight();
				matrix.postScale(scaleX, scaleY);
				matrix.postTranslate(normalOffsetX, normalOffsetY);
				c.drawBitmap(bitmap, matrix, null);
			}

			SoftReference<Bitmap> bitmapRef = bitmapCache.get(data.itemId);

			if(bitmapRef != null)
			{
				bitmap = bitmapRef.get();
			}
			else
			{
				bitmap = null;
			}

			// Decodes on a cache miss, an empty reference or a recycled bitmap. A source that is
			// neither Integer nor String, or that fails to decode, leaves no icon and is tried
			// again on the next draw.
			if(bitmap == null || bitmap.isRecycled())
			{
				if(data.source instanceof Integer)
				{
					bitmap = BitmapFactory.decodeResource(getResources(), ((Integer)data.source).intValue());
				}
				else if(data.source instanceof String)
				{
					bitmap = BitmapFactory.decodeFile((String)data.source);
				}

				if(bitmap != null)
				{
					if(cornerRadius != 0.0f)
					{
						// The radius is given in drawn pixels, so it is scaled into source pixels
						// before rounding. cornerRadius 8, a 200-wide bitmap and selectedWidth 100
						// give 16, which shows as 8 once drawn at half size. Only the rounded copy
						// is kept, so the original is recycled.
						Bitmap roundedBitmap = roundBitmap(bitmap, cornerRadius * bitmap.getWidth() / selectedWidth);
						bitmap.recycle();
						bitmap = roundedBitmap;
					}

					bitmapCache.put(data.itemId, new SoftReference<Bitmap>(bitmap));
				}
			}

			if(bitmap != null)
			{
				matrix.reset();

				float scaleX = selectedWidth / (float)bitmap.getWidth();
				float scaleY = selectedHeight / (float)bitmap.getHeight();
				matrix.postScale(scaleX, scaleY);
				matrix.postTranslate(selectedOffsetX, selectedOffsetY);
				c.drawBitmap(bitmap, matrix, null);
			}

			if(showText && data.text != null)
			{
				textPaint.reset();
				textPaint.setAntiAlias(true);
				textPaint.setFilterBitmap(true);
				textPaint.setTextSize(textSize);

				if(data.selected)
				{
					textPaint.setColor(selectedTextColor);
				}
				else
				{
					textPaint.setColor(textColor);
				}

				float textWidth = textPaint.measureText(data.text);
				// Centres the caption on the icon's horizontal span and puts its baseline
				// textBottomMargin above the item's bottom edge.
				c.drawText(data.text, selectedOffsetX + (selectedWidth - textWidth) / 2, height - textBottomMargin, textPaint);
			}
		}
	}
}
