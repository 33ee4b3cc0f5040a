/*
 * Shows a list of image items as a paged grid on a ViewPager. setListener computes how many
 * columns and rows fit, decodes the background bitmaps and installs the adapter. setItems copies
 * the list and tells the adapter to rebuild. The adapter cuts the list into pages of
 * columnCount*rowCount items and reuses unbound ItemPage views held through soft references. Each
 * page binds its Item views and places them by absolute margins. Items decode their image from a
 * resource id or a file path, optionally round its corners, and report clicks and touches to the
 * listener. setListener must run before setItems, because refresh uses the adapter it creates.
 */
package cn.garmevio.tianutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

public class ItemBoxV3 extends ViewPager {
	/**
	 * item width.
	 */
	public int itemWidth = 0;
	/**
	 * item height.
	 */
	public int itemHeight = 0;

	/**
	 * resource id for default item background.
	 */
	public int defaultResId = 0;

	/**
	 * resource id for selected item background.
	 */
	public int selectedResId = 0;

	public int itemSpacing = 0;

	/**
	 * Fill colour for a generated selected background. It is used only when selectedResId is 0.
	 */
	public int backgroundColor = 0;

	/**
	 * left margin for item image.
	 */
	public int marginLeft = 0;
	/**
	 * top margin for item image.
	 */
	public int marginTop = 0;
	/**
	 * item image width.
	 */
	public int imageWidth = 0;
	/**
	 * item image height.
	 */
	public int imageHeight = 0;
	/**
	 * item cell item width
	 */
	public int cellWidth = 0;
	/**
	 * item cell item height
	 */
	public int cellHeight = 0;
	/**
	 * margin of item image.
	 */
	public int marginRight = 0;
	/**
	 * margin of item image.
	 */
	public int marginBottom = 0;

	/**
	 * Applies both to item images and to the generated selected background. Zero turns rounding
	 * off in both places.
	 */
	public float cornerRadius = 0;
	
	/**
	 * minimal gap in x direction.
	 */
	public int minGapX = 0;
	/**
	 * minimal gap in y direction.
	 */
	public int minGapY = 0;

	/**
	 * Read only when an Item is constructed, so changing it afterwards affects only items created
	 * later.
	 */
	public boolean showText = false;
	public int textColor = 0xff606060;
	public int selectedTextColor = 0xff606060;
	public float textSize = 0;
	public int textMarginBottom = 0;

	/**
	 * left padding for item list.
	 */
	public int paddingLeft = 0;
	/**
	 * top padding for item list.
	 */
	public int paddingTop = 0;
	/**
	 * right padding for item list.
	 */
	public int paddingRight = 0;
	/**
	 * bottom padding for item list.
	 */
	public int paddingBottom = 0;

	protected ItemListener listener;
	protected ArrayList<?> items;
	/**
	 * Soft references let unbound pages be reclaimed under memory pressure. instantiateItem drops
	 * entries that have been cleared.
	 */
	protected ArrayList<SoftReference<ItemPage>> pageCache;
	protected int columnCount;
	protected int rowCount;
	/**
	 * Leftover width per column after placing items. Half of it goes before the first column.
	 */
	protected int horizontalGap;
	protected int viewWidth, viewHeight;

	protected Bitmap defaultBitmap;
	protected Bitmap selectedBitmap;

	//main view
	protected View currentView;

	protected PagerAdapter pagerAdapter;

	/**
	 * width and height are the area that computeLayout divides into cells. They are not measured
	 * from the view.
	 */
	public ItemBoxV3(Context context, int width, int height) {
		super(context);
		viewWidth = width;
		viewHeight = height;
	}

	public static class ItemData{
		/**
		 * Id of data that sets none. It differs from the badge id used by DynamicListV5.
		 */
		public static final int DEFAULT_ID = -16;

		public int itemId = DEFAULT_ID;
		public String label;
        /**
         * Either an Integer resource id or a String file path. Any other type leaves the item
         * without an image.
         */
        public Object source;

        public Object tag;
	}

	public interface ItemListener {
		public void onPageUpdate(ItemBoxV3 box, int position, int count);
		public void onItemLoad(Item view);
		public void onItemClick(ItemBoxV3 box, Item view);
		public void onItemPress(ItemBoxV3 box, Item view);
		public void onItemRelease(ItemBoxV3 box, Item view);
	}

	public class ItemPage extends FrameLayout {
		public ArrayList<?> data;
		public int offset;
		public int itemCount;
		public boolean bound;

		protected ArrayList<Item> items;

		public ItemPage(Context context) {
			super(context);
			createItems();
		}
		
		/**
		 * Shows items offset to offset+itemCount-1. For example, with 6 slots per page and 14
		 * items, offset 12 leaves 2 available, so itemCount is 2. An offset at or past the end
		 * leaves the page empty. Old child views are detached first so reused item views can be
		 * added again.
		 */
		public void bindItems(ArrayList<?> list, int start) {
			removeAllViews();
			data = list;
			offset = start;
			bound = true;

			itemCount = 0;
            int available = data.size() - offset;
			if(available > 0) {
				int maxCount = columnCount * rowCount;
				if(available > maxCount) {
					itemCount = maxCount;
				}
				else {
                    itemCount = available;
				}

				ItemData item;
				Item view;
				for(int i = 0; i < itemCount; ++i) {
                    item = (ItemData) data.get(i + offset);
					view = items.get(i);
					view.bind(item);
				}

				layoutItems();
			}
		}

		/**
		 * Places items row by row. x starts at paddingLeft + horizontalGap/2 and steps by
		 * itemWidth + horizontalGap. y starts at paddingTop and steps by itemHeight + minGapY.
		 * Each view gets fresh LayoutParams.
		 */
		private void layoutItems() {
			LayoutParams params;
			Item view;
			int x, y = paddingTop;
			int index = 0;
			for(int i = 0; i < rowCount && index < itemCount; ++i) {
				x = paddingLeft + horizontalGap / 2;
				for(int j = 0; j < columnCount && index < itemCount; ++j) {
					params = new LayoutParams(itemWidth, itemHeight);
					params.gravity = Gravity.TOP | Gravity.LEFT;
					params.leftMargin = x;
					params.topMargin = y;
					view = items.get(index);
					view.setLayoutParams(params);
					addView(view);
					
					++index;
					x += itemWidth + horizontalGap;
				}
				y += itemHeight + minGapY;
			}
		}

		public ArrayList<Item> getItems() {
			return items;
		}

		/**
		 * Runs from the constructor, so columnCount and rowCount must already be computed.
		 * initAdapter computes them before any page is created. The page keeps this fixed set of
		 * views for its whole life.
		 */
		protected void createItems() {
			items = new ArrayList<Item>();
			Item view;
			for(int i = 0, count = columnCount * rowCount; i < count; ++i) {
				view = createItem();
				view.setOnClickListener(clickListener);
				view.setOnTouchListener(touchListener);
				items.add(view);
			}

			bound = false;
		}

		/**
		 * Covers every view the page owns, including ones not bound in the current binding.
		 * loadImage skips decoding when an item has no data.
		 */
		public void refreshItems() {
			if(items != null) {
				for (Item view : items) {
					view.loadImage();
				}
			}
		}

		/**
		 * Detaches the views but keeps data and item bitmaps. The page becomes free for
		 * instantiateItem to reuse.
		 */
		public void unbind() {
			removeAllViews();
			bound = false;
		}
	}

	protected class ItemBoxAdapter extends PagerAdapter {

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Unbinding after removal marks the page free in pageCache for the next
            // instantiateItem.
            if(object != null) {
            	container.removeView((View) object);
            	if(object instanceof ItemPage) {
            		ItemPage page = (ItemPage) object;
            		page.unbind();
            	}
            }
        }

		@Override
		public int getCount() {
			if(items != null) {
				// Rounds up so a partial last page counts. For example, 14 items with 6 per page
				// gives 3 pages, and an empty list gives 0.
				return (int) Math.ceil((float) items.size() / (columnCount * rowCount));
			}
			return 0;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return (view == object);
		}

		@Override
        public int getItemPosition(Object object) {
            if(object instanceof ItemPage) {
                ItemPage page = (ItemPage) object;
                if(page.bound && page.data == items && columnCount > 0 && rowCount > 0) {
                    int index = page.offset / (columnCount * rowCount);
                    if(index >= 0) {
                        return index;
                    }
                }
            }
            return POSITION_NONE;
        }

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			int size = pageCache.size();
            ItemPage pageView = null;
            // reuse a cached page that is not bound, dropping collected references
            for(int i = 0; i < size; ++i) {
                pageView = pageCache.get(i).get();
                if(pageView == null) {
                    // Stepping i and size back keeps the scan on the element that slid into this
                    // slot.
                    pageCache.remove(i);
                    --size;
                    --i;
                }
                else {
                    if(!pageView.bound) {
                        break;
                    }
                    // Clearing a bound page means that a scan with no free page ends with null and
                    // a new page is created.
                    pageView = null;
                }
            }
            if(pageView == null) {
                pageView = new ItemPage(getContext());
                pageCache.add(new SoftReference<ItemPage>(pageView));
            }

            // The page's first item is position × page size. For example, page 2 with 6 slots
            // starts at item 12.
            pageView.bindItems(items, position * (columnCount * rowCount));
			container.addView(pageView);

			return pageView;
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
            currentView = (View) object;
			super.setPrimaryItem(container, position, object);
		}

		@Override
		public void startUpdate(ViewGroup container) {
			if(listener != null) {
				// Reports the current page index and page count before each adapter update batch.
				listener.onPageUpdate(ItemBoxV3.this, getCurrentItem(), getCount());
			}
			super.startUpdate(container);
		}


	}

	public class Item extends FrameLayout {
		public ItemData data;

		protected ImageView imageView;
		protected TextView textView;
		protected Bitmap bitmap = null;

		public Item(Context context) {
			super(context);

			initViews();
		}

		public void bind(ItemData data) {
			this.data = data;

			// The image view is cleared before the old bitmap is recycled, so it never holds a
			// recycled bitmap.
			imageView.setImageBitmap(null);
			if(bitmap != null) {
				bitmap.recycle();
				bitmap = null;
			}

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inDither = true;//抖动
			if(this.data.source instanceof Integer) {
				bitmap = BitmapFactory.decodeResource(getResources(),  (Integer) this.data.source, options);
			}
			else if(this.data.source instanceof String) {
				bitmap = BitmapFactory.decodeFile((String) this.data.source, options);
			}
			if(bitmap != null) {
				if(cornerRadius != 0)
                {
                    // Converts the radius from view units to bitmap pixels. For example, radius 8
                    // on a 200-px bitmap shown 100 wide becomes 16.
                    Bitmap result = ItemListV5.roundBitmap(bitmap, (cornerRadius * bitmap.getWidth()) / imageWidth);
                    bitmap.recycle();
                    bitmap = result;
                }
                imageView.setImageBitmap(bitmap);
			}
			if(textView != null){
				textView.setText(this.data.label);
			}
			// A newly bound item always starts in the normal, unselected look.
			showNormal();
		}

		public void showNormal() {
			setBackgroundBitmap(defaultBitmap);
			if(textView != null) {
				textView.setTextColor(textColor);
			}
		}

		public void showSelected() {
			setBackgroundBitmap(selectedBitmap);
			if(textView != null) {
				textView.setTextColor(selectedTextColor);
			}
		}

		public void loadImage() {
			// The listener is told on every call. Decoding happens only when no bitmap is held, so
			// calls after a successful bind do not decode again.
			if(listener != null) {
				listener.onItemLoad(this);
			}
			if(bitmap == null && data != null) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inDither = true;//抖动
				if(this.data.source instanceof Integer) {
					bitmap = BitmapFactory.decodeResource(getResources(),  (Integer) this.data.source, options);
				}
				else if(this.data.source instanceof String) {
					bitmap = BitmapFactory.decodeFile((String) this.data.source, options);
				}
				if(bitmap != null) {
					if(cornerRadius != 0)
					{
						Bitmap result = ItemListV5.roundBitmap(bitmap, (cornerRadius * bitmap.getWidth()) / imageWidth);
						bitmap.recycle();
						bitmap = result;
					}
					imageView.setImageBitmap(bitmap);
				}
				if(textView != null){
					textView.setText(data.label);
				}
			}
		}


		public void setBackgroundBitmap(Bitmap bitmap) {
			// A null bitmap falls back to a transparent background.
			if(bitmap != null) {
				imageView.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
			}
			else {
				imageView.setBackgroundColor(Color.TRANSPARENT);
			}
		}

		protected void initViews() {
			int padLeft = 0, padTop = 0, padRight = 0, padBottom = 0;
			imageView = new ImageView(getContext());
			// Padding is derived from the cell and margin fields and clamped at zero. For example,
			// cellWidth 90 and marginLeft 10 give padLeft 80. With imageWidth 100 and marginRight
			// 10, padRight is 100 − 80 − 10 = 10.
			padLeft = cellWidth - marginLeft;
			if(padLeft < 0) {
				padLeft = 0;
			}
			padTop = cellHeight - marginTop;
			if(padTop < 0) {
				padTop = 0;
			}
			padRight = imageWidth - padLeft - marginRight;
			if(padRight < 0) {
				padRight = 0;
			}
			padBottom = imageHeight - padTop - marginBottom;
			if(padBottom < 0) {
				padBottom = 0;
			}
			imageView.setPadding(padLeft, padTop, padRight, padBottom);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			LayoutParams params = new LayoutParams(imageWidth, imageHeight);
			params.gravity = Gravity.TOP | Gravity.LEFT;
			params.leftMargin = marginLeft;
			params.topMargin = marginTop;
			imageView.setLayoutParams(params);
			addView(imageView);
			if(showText) {
				textView = new TextView(getContext());
				textView.setSingleLine(true);
				textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
				textView.setTextColor(textColor);
				textView.setGravity(Gravity.CENTER);
				// The label spans the item width and sits at the bottom, lifted by
				// textMarginBottom.
				params = new LayoutParams(itemWidth, LayoutParams.WRAP_CONTENT);
				params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
				params.bottomMargin = textMarginBottom;
				textView.setLayoutParams(params);
				addView(textView);
			}
		}

		/**
		 * Releases the decoded bitmap and drops the data, leaving the item blank until bound
		 * again.
		 */
		public void recycle() {
			imageView.setImageBitmap(null);
			imageView.setBackgroundColor(Color.TRANSPARENT);
			data = null;
			if(bitmap != null) {
				bitmap.recycle();
				bitmap = null;
			}
		}
	}

	/**
	 * After this the pager shows nothing until setListener installs a new adapter.
	 */
	public void reset() {
        currentView = null;
		listener = null;
		setAdapter(null);
	}

	public View getCurrentView() {
		return currentView;
	}

	public void loadPages() {
		// Only pages currently attached as children are refreshed. Detached cached pages are left
		// alone.
		int n = getChildCount();
		View view;
		for(int i = 0; i < n; ++i) {
			view = getChildAt(i);
			if(view instanceof ItemBoxV3.ItemPage) {
				ItemBoxV3.ItemPage page = (ItemBoxV3.ItemPage) view;
				page.refreshItems();
			}
		}
	}

	protected void computeLayout() {
		// Worked example: width 500, paddings 10+10, itemWidth 100 and minGapX 20 give 480/120 = 4
		// columns. Height 330, no padding, itemHeight 100 and minGapY 20 give 2 rows. The extra
		// row is skipped because 100 + 120·2 = 340 exceeds 330.
		columnCount = (viewWidth - paddingLeft - paddingRight) / (itemWidth + minGapX);
		rowCount = (viewHeight - paddingTop - paddingBottom) / (itemHeight + minGapY);
		// one more row fits when the last row needs no trailing gap
		if(itemHeight + (itemHeight + minGapY) * rowCount <= viewHeight - paddingTop - paddingBottom) {
			++rowCount;
		}

		// Spreads the leftover width evenly. In the example above, (480 − 400)/4 gives a gap of
		// 20.
		horizontalGap = (viewWidth - paddingLeft - paddingRight - itemWidth * columnCount) / columnCount;
	}

	protected View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if(listener != null) {
				listener.onItemClick(ItemBoxV3.this, (Item) view);
			}
		}
	};

	protected OnTouchListener touchListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View view, MotionEvent event) {
			// Multi-touch events are ignored. Moves are ignored too, and any other action counts
			// as a release.
			if(listener != null && event.getPointerCount() == 1) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						listener.onItemPress(ItemBoxV3.this, (Item) view);
						break;
					case MotionEvent.ACTION_MOVE:
						break;
					default:
						listener.onItemRelease(ItemBoxV3.this, (Item) view);
						break;
				}
			}
			// Returning false leaves the event unconsumed, so the click listener still fires.
			return false;
		}
	};

	/**
	 * Creates the views each ItemPage holds. A subclass can return its own Item here.
	 */
	public Item createItem() {
		return new Item(getContext());
	}

	public void refresh() {
		// Needs the adapter created by setListener.
		pagerAdapter.notifyDataSetChanged();
	}

	public void setItemsAt(ArrayList<?> list, int index) {
		setItems(list);
		setCurrentItem(index);
	}

	/**
	 * Every call builds a new adapter and recomputes the layout and background bitmaps. It also
	 * starts a fresh page cache.
	 */
	public void setListener(ItemListener listener) {
		this.listener = listener;
		initAdapter(new ItemBoxAdapter());
	}
	
	protected void initAdapter(PagerAdapter adapter) {
		computeLayout();

		if(defaultResId != 0) {
			defaultBitmap = BitmapFactory.decodeResource(getResources(), defaultResId);
		}
		if(selectedResId != 0) {
			selectedBitmap = BitmapFactory.decodeResource(getResources(), selectedResId);
		}
		else if(backgroundColor != 0){
			// Generated selected background at image size, filled with backgroundColor and rounded
			// when cornerRadius is nonzero.
			selectedBitmap = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(selectedBitmap);
			c.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG));
			Paint paint = new Paint();
			paint.setAntiAlias(true);//抗锯齿
			paint.setFilterBitmap(true);
			paint.setColor(backgroundColor);
			paint.setStyle(Paint.Style.FILL);
			if (cornerRadius != 0) {
				final RectF rect = new RectF(0, 0, imageWidth, imageHeight);
				c.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
			} else {
				c.drawRect(0, 0, imageWidth, imageHeight, paint);
			}
		}

		pageCache = new ArrayList<SoftReference<ItemPage>>();
		pagerAdapter = adapter;
		setAdapter(pagerAdapter);
	}

	public void setItems(ArrayList<?> list) {
		// Copying insulates pages from later changes to the caller's list. It also gives a new
		// list identity, which getItemPosition uses to rebuild all pages.
		ArrayList<Object> copy = new ArrayList<Object>();
		copy.addAll(list);
		items = copy;
		refresh();
	}
}
