/*
 * Extends the click-and-select adapter with drag reordering and drag removal for a
 * DragRecycleView. A long press that the interceptor does not claim starts a drag when the entry
 * is a drag ItemInfo with canDrag() true, and canDragItem then reports onDragStart and asks the
 * list to start dragging. While dragging, moveItem reorders the list, moves the selection with its
 * entry and rewrites the position tags of visible views so touch handlers keep finding the right
 * entries before they rebind. onItemRemoved and onItemDropped report the end of a drag, and
 * removal goes through removeAt. Whether long press, and so dragging, is enabled at all lives in
 * the shared touchListener.
 */
package cn.garmevio.recycleview;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

abstract public class AbsDragAdapter extends AbsAdapter implements DragHandler {
	protected DragListener dragListener;

	public AbsDragAdapter(ItemStyle style) {
		super(style);
	}

	/**
	 * Rewrites the position tags of visible children lying between the two indices by one step,
	 * e.g. moving from 2 to 5 turns tags 3, 4, 5 into 2, 3, 4 while moveItem gives the dragged
	 * view 5; every child must carry an Integer tag.
	 */
	private void shiftTags(int from, int to) {
		LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
		int max = linearLayoutManager.getChildCount();
		int fromIndex = -1;
		int toIndex = -1;
		View temp;
		for (int i = 0; i < max; i++) {
			temp = linearLayoutManager.getChildAt(i);
			int tag = ((Integer) temp.getTag()).intValue();
			if (tag == to) {
				toIndex = i;
			} else if (tag == from) {
				fromIndex = i;
			}
		}

		// 防止目标不是当前可见项，人为指定一个初始位
		if (fromIndex == -1) {
			if (from >= to) {
				fromIndex = max;
			} else {
				fromIndex = -1;
			}
		}

		// 相应的View做相应的动作
		View view;
		if (from < to) {
			for (int i = fromIndex + 1; i <= toIndex; i++) {
				view = linearLayoutManager.getChildAt(i);
				view.setTag(((Integer) view.getTag()).intValue() - 1);
			}
		} else {
			for (int i = toIndex; i < fromIndex; i++) {
				view = linearLayoutManager.getChildAt(i);
				view.setTag(((Integer) view.getTag()).intValue() + 1);
			}
		}
	}

	@Override
	public boolean canDragItem(RecyclerView.ViewHolder target) {
		//UI仅仅做动画处理，因此不能使用ViewHolder的position变量
		int uri = target.getAdapterPosition();
		//引用uri需要安全性检测
		if (uri >= 0 && uri < items.size()) {
			//通知接口
			if (dragListener != null) {
				dragListener.onDragStart((ItemInfo) items.get(uri), uri);
			}
			//开启拖拽
			((DragRecycleView) recyclerView).startDrag(target);
			// Returns true after starting the drag, which the shared touch listener treats as
			// permission for the long press.
			return true;
		}
		return false;
	}

	@Override
	protected boolean handleItemTouch(View v) {
		// Dragging is only tried when the interceptor has not already claimed the long press.
		boolean canLongPress = super.handleItemTouch(v);
		if (!canLongPress) {
			int uri = getViewUri(v);
			AbsAdapter.ItemInfo info = getItem(uri);
			// Here ItemInfo means the drag subclass, so plain entries never start a drag.
			if (info instanceof ItemInfo) {
				if (((ItemInfo) info).canDrag()) {
					if (recyclerView instanceof DragRecycleView) {
						canLongPress = canDragItem(recyclerView.getChildViewHolder(v));
					}
				}
			}
		}
		return canLongPress;
	}

	@Override
	public void onItemRemoved(RecyclerView.ViewHolder target) {
		int uri = target.getAdapterPosition();
		// 回调监听
		if (uri >= 0 && uri < items.size()) {
			if (dragListener != null) {
				dragListener.onDragEnd((ItemInfo) items.get(uri), uri);
			}
		}

		// 增加删除动画
		removeAt(uri);
	}

	public boolean isDragEnabled() {
		// Dragging is enabled exactly when long press is enabled on the shared touch listener.
		return touchListener.isLongPressEnabled();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Subclasses call this after their own binding, so every bound view ends up visible.
		View itemView = holder.itemView;
		// 初始状态
		itemView.setVisibility(View.VISIBLE);
	}

	@Override
	public boolean moveItem(RecyclerView.ViewHolder oldTarget, RecyclerView.ViewHolder newTarget) {
		int from = oldTarget.getAdapterPosition();
		int to = newTarget.getAdapterPosition();
		// Neighbours just swap tags; longer jumps shift every visible tag in between first.
		if (Math.abs(from - to) <= 1) {
			oldTarget.itemView.setTag(to);
			newTarget.itemView.setTag(from);
		} else {
			// 按照方向在此交换
			shiftTags(from, to);
			oldTarget.itemView.setTag(to);
		}

		// 回调监听
		if (dragListener != null) {
			// Reported with the entry and the indices as they were before the list changes.
			dragListener.onDragMoved((ItemInfo) items.get(from), from, to);
		}

		//列表移动顺序
		AbsAdapter.ItemInfo temp = items.remove(from);
		items.add(to, temp);

		//更新索引
		if (selectedPosition == from) {
			selectedPosition = to;
		} else if (selectedPosition > from && selectedPosition <= to) {
			selectedPosition--;
		} else if (selectedPosition < from && selectedPosition >= to) {
			selectedPosition++;
		}

		// 交换顺序
		notifyItemMoved(from, to);

		// Each move is accepted.
		return true;
	}

	@Override
	public void onItemDropped(RecyclerView.ViewHolder target) {
		// 回调监听
		int uri = target.getAdapterPosition();
		if (dragListener != null) {
			if (uri >= 0 && uri < items.size()) {
				dragListener.onDrop((ItemInfo) items.get(uri), uri);
			}
		}
	}

	public void setDragEnabled(boolean enabled) {
		touchListener.setLongPressEnabled(enabled);
	}

	public void setDragListener(DragListener listener) {
		dragListener = listener;
	}


	@SuppressWarnings("Deprecated")
	abstract public static class ItemInfo extends AbsAdapter.ItemInfo {
		/**
		 * Both flags default to false, so an entry cannot be dragged until setCanDrag(true) is
		 * called.
		 */
		@Deprecated
		public boolean m_canDrag = false;
		@Deprecated
		public boolean m_canDrop = false;

		public boolean canDrag() {
			return m_canDrag;
		}

		public boolean canDrop() {
			return m_canDrop;
		}

		public void setCanDrag(boolean canDrag) {
			m_canDrag = canDrag;
		}

		public void setCanDrop(boolean canDrop) {
			m_canDrop = canDrop;
		}
	}

	/**
	 * 当ListView移动节点时，回调监听
	 *
	 * @param <T> 目标节点类型
	 */
	public interface DragListener<T extends ItemInfo> {
		/**
		 * 当开启拖拽动画时回调
		 *
		 * @param clickItem    DragAdapter中目标Item的ItemInfo
		 * @param itemPosition clickItem在DragAdapter的索引值
		 */
		void onDragStart(T clickItem, int itemPosition);

		/**
		 * 当拖拽动画结束，成功删除项
		 *
		 * @param deleteItem   DragAdapter中目标Item的ItemInfo
		 * @param itemPosition deleteItem在DragAdapter的索引值
		 */
		void onDragEnd(T deleteItem, int itemPosition);

		/**
		 * 当移动一个ListView时，回调此接口
		 *
		 * @param moveItem     DragAdapter中目标Item的ItemInfo
		 * @param fromPosition DragAdapter中原始索引值
		 * @param toPosition   DragAdapter中目标索引值
		 */
		void onDragMoved(T moveItem, int fromPosition, int toPosition);

		/**
		 * 当Item被放到另一个索引后，回调此接口
		 *
		 * @param dropItem     DragAdapter中目标Item的ItemInfo
		 * @param itemPosition dropItem在DragAdapter的索引值
		 */
		void onDrop(T dropItem, int itemPosition);
	}
}
