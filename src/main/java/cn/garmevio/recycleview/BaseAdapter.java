/*
 * Concrete drag adapter with a single view type, where subclasses only supply the item view
 * through createItemView. Views are created at config.width by config.height, and on each bind
 * they receive their entry, their position tag, select or deselect from selectedPosition, and the
 * shared touch listener.
 */
package cn.garmevio.recycleview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 同时处理拖动和点击事件
 */
abstract public class BaseAdapter extends AbsDragAdapter {
	/**
	 * Returned for every position by getItemViewType and matched in both create and bind.
	 */
	protected static final int TYPE_ITEM = 0x10000000;

	public BaseAdapter(ItemStyle config) {
		super(config);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		int viewType = getItemViewType(position);
		if (viewType == TYPE_ITEM) {
			BaseItem view = (BaseItem) viewHolder.itemView;
			view.bind(items.get(position), position);
			// The position tag is what getViewUri and the drag code read back, so it must be reset
			// on every bind.
			view.setTag(position);
			if (selectedPosition == position) {
				view.select();
			} else {
				view.deselect();
			}
			//设置动画
			view.setOnTouchListener(touchListener);
		}
		super.onBindViewHolder(viewHolder, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		ViewHolder viewHolder = null;
		// Other view types get a null holder here, so a subclass that returns them from
		// getItemViewType must also create their views.
		if (viewType == TYPE_ITEM) {
			FrameLayout root = createItemView(viewGroup.getContext());
			root.setLayoutParams(new RecyclerView.LayoutParams(config.width, config.height));
			viewHolder = new ViewHolder(root);
		}
		return viewHolder;
	}

	@Override
	public int getItemViewType(int position) {
		//默认数据，显示Item布局
		return TYPE_ITEM;
	}

	/**
	 * 创建ItemView
	 *
	 * @param context 上下文
	 * @return 返回ItemView，不可为空
	 */
	abstract protected BaseItem createItemView(Context context);

	public static class ViewHolder extends RecyclerView.ViewHolder {
		public ViewHolder(View itemView) {
			super(itemView);
		}
	}
}
