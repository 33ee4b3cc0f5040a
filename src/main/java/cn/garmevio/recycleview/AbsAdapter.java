/*
 * Adapter base for a horizontal list of ItemInfo entries that keeps a single selected index and
 * turns touches on item views into select, long-press and double-click callbacks. Each bound item
 * view carries its adapter position as its tag, and every touch handler reads that tag back
 * through getViewUri and getItem to find the entry. A scroll listener, registered when the adapter
 * is attached or when setRecyclerView is called, records whether the list is idle, and taps are
 * ignored while it moves. Selection and scroll methods derive offsets from the shared ItemStyle
 * and need the bound RecyclerView to use a LinearLayoutManager. Insert, remove and reorder methods
 * shift selectedPosition so it keeps pointing at the same entry.
 */
package cn.garmevio.recycleview;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.utils.LongPressTouchListener;
import cn.garmevio.utils.ScaleTouchListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("rawtypes")
abstract public class AbsAdapter extends RecyclerView.Adapter {
	private static final String TAG = "AbsAdapter";
	/**
	 * Shared layout metrics: width and height size each item, and width, paddingLeft, gravity and
	 * centerX feed every centering and location calculation below.
	 */
	public ItemStyle config;
	protected ArrayList<ItemInfo> items = new ArrayList<>();
	/**
	 * Index into items, or -1 when nothing is selected; insertItem, removeAt, moveToFront and
	 * subclass moves adjust it so it follows the same entry.
	 */
	protected int selectedPosition = -1;
	protected ItemSelectListener selectListener;
	protected ItemInterceptor interceptor;
	protected RecyclerView recyclerView;
	private boolean clickEnabled = true;
	/**
	 * Written only by scrollListener and read by both touch listeners, so a tap that ends a fling
	 * or drag does not also select an item.
	 */
	protected boolean scrollIdle = true;
	protected boolean centerOnClick = true;
	/**
	 * Any state other than SCROLL_STATE_IDLE (dragging or settling) counts as busy.
	 */
	private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
			if (newState == RecyclerView.SCROLL_STATE_IDLE) {
				scrollIdle = true;
			} else {
				scrollIdle = false;
			}
			super.onScrollStateChanged(recyclerView, newState);
		}
	};

	/**
	 * Receives the same duration and scale settings as touchListener, but the binding code shown
	 * attaches only touchListener to item views.
	 */
	@Deprecated
	protected ScaleTouchListener legacyListener = new ScaleTouchListener() {
		@Override
		public void onClick(View v) {
			if (scrollIdle && clickEnabled) {
				handleItemClick(v);
			}
		}

		@Override
		public void onPressStart(View v) {
			handleItemDoubleClick(v);
		}

		@Override
		public void onPressEnd(View v) {
			handleItemLongClick(v);
		}
	};

	/**
	 * One instance is shared by every bound item view; it reaches the adapter state through the
	 * handle methods, so those must cope with any view, including one with no tag.
	 */
	protected LongPressTouchListener touchListener = new LongPressTouchListener() {
		@Override
		public void onClick(View v) {
			if (scrollIdle && clickEnabled) {
				handleItemClick(v);
			}
		}

		@Override
		public void onPressStart(View v) {
			handleItemDoubleClick(v);
		}

		@Override
		public void onPressEnd(View v) {
			handleItemLongClick(v);
		}

		@Override
		protected boolean canLongPress(View v) {
			// The long press only proceeds when handleItemTouch agrees, which lets subclasses turn
			// it into a drag.
			return handleItemTouch(v);
		}
	};

	/**
	 * config must be non-null; it is reset here, while reset() later calls prepare() on it.
	 */
	public AbsAdapter(ItemStyle config) {
		this.config = config;
		this.config.reset();
	}

	protected void handleItemClick(View v) {
		// The tag is the adapter position, so uri here is an index into items, not an
		// ItemInfo.m_uri.
		int uri = getViewUri(v);
		ItemInfo info = getItem(uri);
		if (info != null) {
			if (v instanceof BaseItem) {
				((BaseItem) v).prepareView();
			}
			// The old index is saved before overwriting so both the previously selected row and
			// the new one rebind; tapping the already-selected row skips the notifications but
			// still centers and still fires onItemSelected.
			if (selectedPosition != uri) {
				int preState = selectedPosition;
				selectedPosition = uri;
				if (preState != -1) {
					notifyItemChanged(preState);
				}
				notifyItemChanged(selectedPosition);
			}
			// Centering needs both the adapter switch and the item's own m_scrollToCenter flag.
			if (centerOnClick && isScrollToCenter(uri)) {
				centerView(v);
			}
			if (selectListener != null) {
				selectListener.onItemSelected(getItem(uri), uri);
			}
		}
	}

	protected void handleItemLongClick(View v) {
		int uri = getViewUri(v);
		ItemInfo info = getItem(uri);
		if (info != null) {
			if (selectListener != null) {
				selectListener.onItemLongClick(info, uri);
			}
		}
	}

	protected boolean handleItemTouch(View v) {
		// Without an interceptor the result is false, so no long press starts here.
		int uri = getViewUri(v);
		ItemInfo info = getItem(uri);
		boolean canLongPress = false;
		if (info != null) {
			if (interceptor != null) {
				canLongPress = interceptor.intercept(info, uri);
			}
			if (canLongPress) {
				if (v instanceof BaseItem) {
					// When the interceptor allows the long press on a view that is not active, the
					// pressed scale is reset first.
					if (!((BaseItem) v).isActive()) {
						touchListener.resetScale();
					}
				}
			}
		}
		return canLongPress;
	}

	protected void handleItemDoubleClick(View v) {
		int uri = getViewUri(v);
		ItemInfo info = getItem(uri);
		if (info != null) {
			if (selectListener != null) {
				selectListener.onItemDoubleClick(info, uri);
			}
		}
	}

	/**
	 * Computes how far the view's horizontal center lies from config.centerX on screen and scrolls
	 * by that amount, e.g. left 100, width 60, centerX 200 gives 130 - 200 = -70, so the list
	 * scrolls 70 pixels toward the start; nothing happens before a RecyclerView is bound.
	 */
	protected void centerView(View v) {
		if (v != null) {
			if (recyclerView != null) {
				final int[] loc = new int[2];
				v.getLocationOnScreen(loc);
				//计算到中心点的偏移量
				float offset = loc[0] + v.getWidth() / 2f - config.centerX;
				recyclerView.smoothScrollBy((int) offset, 0);
			}
		}
	}

	protected int getViewUri(View view) {
		// A view without a tag yields -1, which getItem turns into null, so handlers quietly do
		// nothing.
		int uri = -1;
		if (view != null) {
			if (view.getTag() != null) {
				uri = (int) view.getTag();
			}
		}
		return uri;
	}

	public ItemInfo getItem(int position) {
		// Out-of-range positions, including -1, give null instead of throwing.
		ItemInfo info = null;
		if (items != null) {
			if (position >= 0 && position < items.size()) {
				info = items.get(position);
			}
		}
		return info;
	}

	public int getItemUri(int position) {
		// Returns the m_uri of the entry at that index, or -1 for an index outside the list.
		int uri = -1;
		if (items != null) {
			if (position >= 0 && position < items.size()) {
				uri = items.get(position).m_uri;
			}
		}
		return uri;
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	/**
	 * 查询索引值
	 *
	 * @param uri 指定uri
	 * @return 返回uri对应的索引值
	 */
	public int findPositionByUri(int uri) {
		// Linear scan that returns the first match, so with duplicate uris later entries are never
		// found.
		int position = -1;
		if (items != null) {
			int len = items.size();
			for (int i = 0; i < len; i++) {
				if (items.get(i).m_uri == uri) {
					position = i;
					break;
				}
			}
		}
		return position;
	}

	/**
	 * 指定对应的uri是否存在
	 *
	 * @param uri 指定uri
	 * @return 如果存在返回false，否则返回true
	 */
	public boolean isUriMissing(int uri) {
		return findPositionByUri(uri) == -1;
	}

	/**
	 * 获取选中项信息。若没有选中任何项则返回null
	 *
	 * @return 如果存在选中项返回item，否则返回null
	 */
	public ItemInfo getSelectedItem() {
		return getItem(selectedPosition);
	}

	/**
	 * 按照索引选中指定的item
	 *
	 * @param position 索引值
	 * @return 返回选中的索引值，若索引值不存在则返回-1
	 */
	public int selectItem(int position) {
		return selectPosition(position, true, true);
	}

	/**
	 * 按照uri选中指定的item
	 *
	 * @param uri 指定uri
	 * @return 返回选中的索引值，若uri不存在则返回-1
	 */
	public int selectUri(int uri) {
		return selectByUri(uri, true, true);
	}

	/**
	 * 获取List中包含对应索引的Item的左边位置x坐标
	 *
	 * @param position 索引值
	 * @return 返回指定坐标的windows坐标
	 */
	public int[] getItemLocation(int position) {
		// Visible items report their real screen position; otherwise x is estimated from the
		// list's own screen position with a fixed stride of width + gravity per item, e.g. width
		// 100, gravity 10, position 3, paddingLeft 20, horizontal offset 150 gives 330 + 20 - 150
		// = 200.
		int[] loc = new int[2];
		View target = findChildView(position);
		if (target != null) {
			target.getLocationOnScreen(loc);
		} else {
			recyclerView.getLocationOnScreen(loc);
			int xOffset = (config.width + config.gravity) * position + config.paddingLeft - getHorizontalOffset();
			loc[0] = loc[0] + xOffset;
		}
		return loc;
	}

	/**
	 * 通过索引获取View对象
	 *
	 * @param position 索引值
	 * @return 返回对象，否则返回null
	 */
	public View findChildView(int position) {
		// Compares each laid-out child's adapter position with the index, so it returns null for
		// items not currently laid out; needs a bound RecyclerView with a LinearLayoutManager.
		LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
		View target = null;
		for (int i = 0; i < layoutManager.getChildCount(); i++) {
			int uri = recyclerView.getChildAdapterPosition(layoutManager.getChildAt(i));
			if (uri == position) {
				target = layoutManager.getChildAt(i);
				break;
			}
		}
		return target;
	}

	/**
	 * 是否需要把当前滑动位置点击Item滑动到中心点
	 *
	 * @param position 目标索引值
	 * @return true表示要求滑动到中心位置，否则为false
	 */
	protected boolean isScrollToCenter(int position) {
		ItemInfo info = getItem(position);
		return info != null && info.m_scrollToCenter;
	}

	/**
	 * 滚动到指定位置的ItemView,并且居中显示
	 *
	 * @param position 索引值
	 */
	public void scrollToItem(int position) {
		scrollToPosition(position, false);
	}

	/**
	 * 通过uri滚动到指定ItemView,并且居中显示
	 *
	 * @param uri 指定uri
	 */
	public void scrollToUri(int uri) {
		// An unknown uri gives -1, which scrollToPosition rejects, so nothing scrolls.
		int position = indexOfUri(items, uri);
		scrollToItem(position);
	}

	@Override
	public void onAttachedToRecyclerView(RecyclerView recyclerView) {
		super.onAttachedToRecyclerView(recyclerView);
		// Removing first keeps the listener from being registered twice when setRecyclerView
		// already added it.
		recyclerView.removeOnScrollListener(scrollListener);
		recyclerView.addOnScrollListener(scrollListener);
		this.recyclerView = recyclerView;
	}

	@Override
	public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
		super.onDetachedFromRecyclerView(recyclerView);
		// Clearing the reference makes centerView a no-op, while the offset and selection-scroll
		// methods now need a new binding.
		recyclerView.removeOnScrollListener(scrollListener);
		this.recyclerView = null;
	}

	/**
	 * 设置触摸监听的时长。
	 *
	 * @param duration 时长
	 */
	public void dispatchState(int duration) {
		// The duration goes to both listeners so either one behaves the same.
		if (legacyListener != null) {
			legacyListener.setDuration2(duration);
		}
		if (touchListener != null) {
			touchListener.setDuration2(duration);
		}
	}

	/**
	 * 设置长按多长时间后才被认为是移动。
	 *
	 * @param timeout 超时时长
	 */
	public void dispatchRelease(int timeout) {
		// Only touchListener has a long-press timeout; the deprecated listener is untouched.
		if (touchListener != null) {
			touchListener.setLongPressTimeout(timeout);
		}
	}

	public void setItems(List<? extends ItemInfo> items) {
		// Replaces the contents of the adapter's own list, keeping the same list object;
		// selectedPosition is left as is and no change is notified, so the caller must notify.
		this.items.clear();
		if (items != null) {
			this.items.addAll(items);
		}
	}

	public <T extends ItemInfo> void setSelectListener(ItemSelectListener<T> listener) {
		this.selectListener = listener;
	}

	/**
	 * 获取list纵向滑动的偏移量
	 *
	 * @return 返回listView纵向滑动的偏移量
	 */
	public int getVerticalOffset() {
		LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
		// Estimates the scroll distance by assuming every row has the height of the first visible
		// one: topPos 4, height 50 and top -20 give 220; 0 when no row is laid out.
		int topPos = layoutManager.findFirstVisibleItemPosition();
		int topY = 0;
		View topView = layoutManager.findViewByPosition(topPos);
		if (topView != null) {
			topY = topPos * topView.getHeight() - topView.getTop();
		}
		return topY;
	}

	/**
	 * 获取list横向滑动的偏移量
	 *
	 * @return 返回listView横向滑动的偏移量
	 */
	public int getHorizontalOffset() {
		LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
		// Same estimate along x: leftPos 2, width 100 and left -30 give 200 + 30 = 230, which
		// getItemLocation uses for items off screen.
		int leftPos = layoutManager.findFirstVisibleItemPosition();
		int leftX = 0;
		View leftView = layoutManager.findViewByPosition(leftPos);
		if (leftView != null) {
			leftX = leftPos * leftView.getWidth() - leftView.getLeft();
		}
		return leftX;
	}

	public void setInterceptor(ItemInterceptor interceptor) {
		this.interceptor = interceptor;
	}

	/**
	 * 获取选中项的索引值
	 *
	 * @return 返回被选中的索引值，如果没有则返回-1
	 */
	public int getSelectedPosition() {
		return selectedPosition;
	}

	/**
	 * 绑定RecyclerView并监听其滑动状态
	 *
	 * @param recyclerView 目标RecyclerView
	 */
	public void setRecyclerView(RecyclerView recyclerView) {
		// Kept for lists wired up by hand; it replaces any earlier listener registration on this
		// view.
		this.recyclerView = recyclerView;
		recyclerView.removeOnScrollListener(scrollListener);
		this.recyclerView.addOnScrollListener(scrollListener);
	}

	/**
	 * 通过指定uri移除列表中对应的项
	 *
	 * @param uri 指定uri
	 * @return 返回被移除项的索引值或者-1
	 */
	public int removeByUri(int uri) {
		// Removes the first entry with that uri; -1 flows into removeAt, which rejects it.
		return removeAt(indexOfUri(items, uri));
	}

	/**
	 * 查询对应uri的Item对象
	 *
	 * @param uri 指定uri
	 * @return 对应的Item对象，或者null
	 */
	public ItemInfo getItemByUri(int uri) {
		int position = findPositionByUri(uri);
		ItemInfo info = null;
		if (position >= 0 && position < items.size()) {
			info = items.get(position);
		}
		return info;
	}

	public ArrayList<ItemInfo> getItems() {
		// Returns the adapter's own list, so outside changes skip the selection bookkeeping and
		// notifications.
		return items;
	}

	/**
	 * 选择指定索引值的Item,并调整显示位置。
	 *
	 * @param position       目标索引值
	 * @param scroll         是否居中显示
	 * @param fireOnSelected 是否回调onItemSelected()方法
	 * @return 实际选择的索引值，如果没有则返回-1
	 */
	public int selectPosition(int position, boolean scroll, boolean fireOnSelected) {
		// The old selection is cleared before the range check, so an invalid index leaves nothing
		// selected and returns -1.
		clearSelection();
		if (items != null && items.size() > position && position >= 0) {
			selectedPosition = position;
			if (scroll) {
				// Offset that places the item's center at centerX, e.g. centerX 540, width 200,
				// paddingLeft 20, gravity 10 gives 540 - (100 + 20 + 10) = 410.
				int xOffset = config.centerX - (config.width / 2 + config.paddingLeft + config.gravity);
				LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
				layoutManager.scrollToPositionWithOffset(selectedPosition, xOffset);
			}
			if (fireOnSelected && selectListener != null) {
				selectListener.onItemSelected(items.get(selectedPosition), selectedPosition);
			}
			// Rebinds every row so select or deselect is applied to whatever views now hold the
			// indices.
			notifyDataSetChanged();
		} else {
			position = -1;
		}
		return position;
	}

	/**
	 * 重置列表
	 */
	public void reset() {
		// Clears data, selection and the select listener; the interceptor, drag settings and
		// RecyclerView binding are kept.
		items.clear();
		selectedPosition = -1;
		notifyDataSetChanged();
		selectListener = null;
		if (config != null) {
			config.prepare();
		}
	}

	/**
	 * 设置条目是否可以单击
	 * @param enabled true表示可用，否则为false
	 */
	public void setClickEnabled(boolean enabled) {
		this.clickEnabled = enabled;
	}

	/**
	 * 查询列表中对应uri的索引值是多少
	 *
	 * @param items 列表
	 * @param uri   指定uri
	 * @param <T>   指定类型
	 * @return 返回索引值，没有找到则返回-1
	 */
	public static <T extends ItemInfo> int indexOfUri(ArrayList<T> items, int uri) {
		int position = -1;
		if (items != null) {
			int len = items.size();
			for (int i = 0; i < len; i++) {
				if (items.get(i).m_uri == uri) {
					position = i;
					break;
				}
			}
		}
		return position;
	}

	/**
	 * 从列表中查询对应的uri的Item对象
	 *
	 * @param items 指定列表
	 * @param uri   指定uri
	 * @param <T>   指定类型
	 * @return 对应的Item对象，或者null
	 */
	public static <T extends ItemInfo> T findItemByUri(ArrayList<T> items, int uri) {
		int position = indexOfUri(items, uri);
		T item = null;
		if (position >= 0) {
			item = items.get(position);
		}
		return item;
	}

	/**
	 * 根据uri选中指定ItemView,并且居中显示
	 *
	 * @param uri            指定uri
	 * @param scroll         是否居中显示
	 * @param fireOnSelected 是否回调onItemSelected()方法
	 * @return 返回被选中的索引值，如果没有则返回-1
	 */
	public int selectByUri(int uri, boolean scroll, boolean fireOnSelected) {
		int position = indexOfUri(items, uri);
		return selectPosition(position, scroll, fireOnSelected);
	}

	/**
	 * 通过指定索引值移除列表中对应的项
	 * @param position 指定索引值
	 * @return 返回被移除项的索引值或者-1
	 */
	public int removeAt(int position) {
		// Selection follows its entry: with 5 selected, removing 2 makes it 4, and removing 5
		// clears it.
		if (items != null && items.size() > position && position >= 0) {
			if (selectedPosition > position) {
				selectedPosition--;
			} else if (selectedPosition == position) {
				selectedPosition = -1;
			}
			items.remove(position);
			notifyItemRemoved(position);
			// Rows after the removed one rebind so their position tags, which the touch handlers
			// read, match their new indices.
			notifyItemRangeChanged(position, items.size() - position);
		} else {
			position = -1;
		}
		return position;
	}

	/**
	 * 清除选中状态。
	 */
	public void clearSelection() {
		int preState = selectedPosition;
		// Only the previously selected row is notified, and only when there was one.
		if (preState >= 0) {
			selectedPosition = -1;
			notifyItemChanged(preState);
		}
	}

	/**
	 * 滑动到指定位置
	 *
	 * @param position 指定位置
	 * @param smooth   true表示滑动效果，否则为位置跳转
	 */
	public void scrollToPosition(int position, boolean smooth) {
		// Out-of-range positions are ignored without scrolling.
		if (items != null && items.size() > position && position >= 0) {
			//当smooth为true时，滚动至指定位置上
			if (smooth) {
				// Smooth mode only animates when the target is already laid out; otherwise it
				// falls back to the jump below.
				View target = findChildView(position);
				if (target != null) {
					centerView(target);
					return;
				}
			}
			//当smooth为false时，滚动至中心位置上
			int xOffset = config.centerX - (config.width / 2 + config.paddingLeft + config.gravity);
			// Jumps with the same centering offset as selectPosition.
			LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
			layoutManager.scrollToPositionWithOffset(position, xOffset);
		}
	}

	/**
	 * 插入一个节点
	 *
	 * @param position 指定位置
	 * @param item     指定值
	 */
	public void insertItem(int position, ItemInfo item) {
		if (items != null && item != null) {
			// Indices at or below 0 insert at the front and beyond the end append; the selection
			// shifts only when the new item lands at or before it, e.g. with 3 selected, inserting
			// at 3 makes it 4.
			if (position <= 0) {
				position = 0;
				items.add(0, item);
				if (selectedPosition >= 0) {
					selectedPosition++;
				}
			} else if (position < items.size()) {
				items.add(position, item);
				if (selectedPosition >= position) {
					selectedPosition++;
				}
			} else {
				position = items.size();
				items.add(item);
			}
			notifyItemInserted(position);
			// Later rows rebind so their position tags follow the shift.
			notifyItemRangeChanged(position, items.size() - position);
		}
	}

	/**
	 * 把指定uri为列表项移动到列表头.
	 *
	 * @param uris 指定uri
	 */
	public void moveToFront(int[] uris) {
		// Entries are pulled out in the order of the uris array and placed at the head in that
		// order, e.g. [A, B, C, D] with uris {C, A} becomes [C, A, B, D]; uris not present are
		// skipped.
		if (items != null && uris != null && uris.length > 0) {
			Integer selectedUri = null;
			//1.0 记录当前被选中的uri
			if (selectedPosition > -1) {
				selectedUri = items.get(selectedPosition).m_uri;
			}
			//2.0 提取指定uri的列表项并暂存
			ArrayList<ItemInfo> tmp = new ArrayList<>();
			ItemInfo item;
			for (int i = 0; i < uris.length; i++) {
				int position = indexOfUri(items, uris[i]);
				if (position >= 0) {
					item = items.remove(position);
					tmp.add(item);
				}
			}
			//3.0 放回列表头部
			items.addAll(0, tmp);
			//4.0 重新选中
			if (selectedUri != null) {
				// The selection is restored by uri rather than index, since the moved entries
				// change every earlier index.
				selectedPosition = indexOfUri(items, selectedUri);
			}
			//通知UI更新
			notifyDataSetChanged();
		}
	}

	/**
	 * 设置点击状态的变化趋势
	 *
	 * @param delta 变化值
	 */
	public void dispatchOffset(float delta) {
		// Pressed scale goes to both listeners so item views behave the same whichever one they
		// use.
		if (legacyListener != null) {
			legacyListener.setPressedScale(delta);
		}
		if (touchListener != null) {
			touchListener.setPressedScale(delta);
		}
	}

	/**
	 * Entry stored in the list; m_uri is an identity chosen by the caller, distinct from the
	 * entry's index.
	 */
	@SuppressWarnings("Deprecated")
	abstract public static class ItemInfo implements Serializable, Cloneable {
		/**
		 * Default m_uri for entries that were never given one, so an explicit uri can be told
		 * apart from the default.
		 */
		public static final int URI_NONE = -16;

		/**
		 * uri
		 */
		public int m_uri = URI_NONE;

		/**
		 * 点击后是否需要滚动到中心位置
		 */
		public boolean m_scrollToCenter = true;
	}

	/**
	 * Asked by handleItemTouch before a long press; returning true lets the long press start, and
	 * in the drag subclass it also keeps a drag from starting.
	 */
	public interface ItemInterceptor {
		/**
		 * 当DragAdapter绑定itemView，监听触发LongPress操作前调用的接口，开发者可以拦截是否需要系统认定为List移动排序操作，True表示可以，否则为false。
		 *
		 * @param item     触发LongPress操作的目标Item里面的ItemInfo
		 * @param position 触发LongPress操作的目标Item的索引值。
		 * @return 返回true表示可以，否则为false
		 */
		boolean intercept(ItemInfo item, int position);
	}

	/**
	 * 在触发一些列触摸操作时的回调监听
	 *
	 * @param <T> 触发的目标Item里面的ItemInfo
	 */
	public interface ItemSelectListener<T extends ItemInfo> {
		/**
		 * 当单击触摸结束单击Item时的回调监听
		 *
		 * @param item     单击选中的Item里面的ItemInfo
		 * @param position 触发单击操作的目标Item的索引值
		 */
		void onItemSelected(T item, int position);

		/**
		 * 当长按Item触发LongPress操作时的回调监听。
		 *
		 * @param item     触发LongPress操作的目标Item里面的ItemInfo
		 * @param position 触发LongPress操作目标Item的索引值
		 */
		void onItemLongClick(T item, int position);

		/**
		 * 当双击Item触发DoubleClick操作时的回调监听。
		 *
		 * @param item     触发DoubleClick操作的目标Item里面的ItemInfo
		 * @param position 触发DoubleClick操作目标Item的索引值
		 */
		void onItemDoubleClick(T item, int position);
	}
}
