/*
 * A FrameLayout creates a DragRecycleView for the given adapter and registers itself as its drag
 * callback. Subclasses place the list in initRecyclerView, since initView does not add it.
 * Subclasses also decide the drop area and which items may drop there. A drop counts only when
 * both canDrop and isInArea accept it.
 */
package cn.garmevio.recycleview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.tianutils.ScreenUtils;

/**
 * <p>可拖拽列表容器, 内部使用{@link DragRecycleView} 作为列表视图, 并针对拖拽到一个区域中之后进行处理
 */
public abstract class DragRecycleViewContainer extends FrameLayout implements DragRecycleView.DragCallback
{
	protected DragRecycleView recycleView;
	protected AbsDragAdapter adapter;

	public DragRecycleViewContainer(@NonNull Context context, AbsDragAdapter adapter) {
		super(context);
		this.adapter = adapter;
		initView();
	}

	private void initView() {
		setClipChildren(false);
		// With a null adapter the list gets no adapter, layout manager or touch helper until
		// setAdapter is called.
		recycleView = new DragRecycleView(getContext(), adapter);
		recycleView.setDragCallBack(this);
		initRecyclerView(recycleView);
	}

	protected abstract void initRecyclerView(RecyclerView rv);

	@Override
	public boolean canDropAt(AbsDragAdapter.ItemInfo item, int touchX, int touchY) {
		// touchX and touchY are raw screen pixels.
		return canDrop(item) && isInArea(touchX, touchY);
	}

	@Override
	public void onDragStart(View dragView, AbsDragAdapter.ItemInfo item, int touchX, int touchY) {

	}

	public abstract boolean isInArea(int touchX, int touchY);

	public abstract boolean canDrop(AbsDragAdapter.ItemInfo item);

	@Override
	public void onDragMove(View dragView, AbsDragAdapter.ItemInfo item, int touchX, int touchY) {

	}

	@Override
	public void onDragEnd(View dragView, AbsDragAdapter.ItemInfo item, int touchX, int touchY) {
		// An accepted drop leaves the dragged view hidden; otherwise it is shown again.
		if(canDropAt(item, touchX, touchY)) {
			dragView.setVisibility(INVISIBLE);
		} else {
			dragView.setVisibility(VISIBLE);
		}
	}

	public DragRecycleViewContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		if(h >= ScreenUtils.screenHeight) {
			int screenWidth = ScreenUtils.screenWidth;
		}
	}

	public void setAdapter(AbsDragAdapter adapter) {
		recycleView.attachAdapter(adapter);
	}

}
