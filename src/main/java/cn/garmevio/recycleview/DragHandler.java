/*
 * Callbacks for dragging list view holders: whether one may be dragged, moving it onto another,
 * and dropping or removing it.
 */
package cn.garmevio.recycleview;

import androidx.recyclerview.widget.RecyclerView;

/**
 * <p>定义拖拽回调接口
 */
interface DragHandler
{
	void onItemDropped(RecyclerView.ViewHolder holder);

	void onItemRemoved(RecyclerView.ViewHolder holder);

	boolean canDragItem(RecyclerView.ViewHolder viewHolder);

	boolean moveItem(RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target);
}
