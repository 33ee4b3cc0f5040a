/*
 * Variant of the base adapter that passes the view type and ItemStyle to createItemView and binds
 * every holder as a BaseItem, with no type check. Binding is the same as in the single-type base:
 * entry, position tag, selection state and the shared touch listener, then the parent's visibility
 * reset.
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
abstract public class BaseAdapter2 extends AbsDragAdapter {

	public BaseAdapter2(ItemStyle config) {
		super(config);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		// Every view from createItemView is cast to BaseItem here, whatever its view type.
		BaseItem view = (BaseItem) viewHolder.itemView;
		view.bind(items.get(position), position);
		view.setTag(position);
		if (selectedPosition == position) {
			view.select();
		} else {
			view.deselect();
		}
		//设置动画
		view.setOnTouchListener(touchListener);
		super.onBindViewHolder(viewHolder, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		// config is passed along so the item view can use the same metrics that size its layout
		// params.
		FrameLayout root = createItemView(viewGroup.getContext(), viewType, config);
		root.setLayoutParams(new RecyclerView.LayoutParams(config.width, config.height));
		return new ViewHolder(root);
	}

	/**
	 * Every position shares one view type unless a subclass overrides this, and createItemView
	 * receives whatever value is returned.
	 */
	@Override
	public int getItemViewType(int position) {
		//默认数据，显示Item布局
		return 268435456;
	}

	/**
	 * 创建ItemView
	 *
	 * @param context 上下文
	 * @return 返回ItemView，不可为空
	 */
	abstract protected BaseItem createItemView(Context context, int viewType, ItemStyle config);

	public static class ViewHolder extends RecyclerView.ViewHolder {
		public ViewHolder(View itemView) {
			super(itemView);
		}
	}
}
