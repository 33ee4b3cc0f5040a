/*
 * A RecyclerView laid out horizontally links an AbsDragAdapter to an ItemTouchHelper for drag
 * reordering. It reports drag start, move and end to a DragCallback, together with the raw screen
 * touch position. Touch handlers keep touchX and touchY current, and startDrag records the dragged
 * view and item before starting the helper. TouchHelperCallback checks each item's canDrag and
 * canDrop and forwards moves to the adapter. When the drag ends it asks the callback whether the
 * drop point is accepted, and if so removes the item through the adapter.
 */
package cn.garmevio.recycleview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * <p>
 * 基于{@link AbsDragAdapter} 的拖拽列表, ItemView 可以通过itemInfo的canDrag()控制是否能拖拽
 * 使用时通过实现{@link DragCallback} 接口对拖拽效果进行自定义, 参照{@link DragRecycleViewContainer}
 */
public class DragRecycleView extends RecyclerView
{
	private static final String TAG = "DragRecycleView";

	private ListItemDecoration itemDecoration;
	protected AbsDragAdapter dragAdapter;
	private ItemTouchHelper touchHelper;
	private DragCallback dragCallback;
	private View dragView;
	private AbsDragAdapter.ItemInfo dragItem;
	/**
	 * Last raw screen coordinates of the touch, handed to the DragCallback; set to -1 after a
	 * cancel or an accepted drop.
	 */
	protected int touchX;
	protected int touchY;

	public DragRecycleView(@NonNull Context context) {super(context);}

	public DragRecycleView(@NonNull Context context, @Nullable AttributeSet attrs) {super(context, attrs);}

	public DragRecycleView(@NonNull Context context, @Nullable AbsDragAdapter adapter) {
		super(context);
		this.dragAdapter = adapter;
		setup();
	}

	public DragRecycleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {super(context, attrs, defStyleAttr);}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Recorded here as well because dispatchTouchEvent sees the down event even when a child
		// view consumes it and onTouchEvent is never called.
		if(ev.getAction() == MotionEvent.ACTION_DOWN) {
			touchX = (int)ev.getRawX();
			touchY = (int)ev.getRawY();
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		switch(e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchX = (int)e.getRawX();
			touchY = (int)e.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			touchX = (int)e.getRawX();
			touchY = (int)e.getRawY();
			// Move events reach the callback only while a drag begun by startDrag is active.
			if(dragCallback != null && dragView != null) {dragCallback.onDragMove(dragView, dragItem, touchX, touchY);}
			break;
		case MotionEvent.ACTION_CANCEL:
			touchX = -1;
			touchY = -1;
			break;
		case MotionEvent.ACTION_UP:
			touchX = (int)e.getRawX();
			touchY = (int)e.getRawY();
			break;
		}
		return super.onTouchEvent(e);
	}

	@Override
	@Deprecated
	public void setAdapter(@Nullable Adapter adapter) {
		super.setAdapter(adapter);
	}

	/**
	 * Unlike attachAdapter, this always installs a new horizontal layout manager. It also turns
	 * off child and padding clipping so a dragged item can be drawn outside the list.
	 */
	public void setDragAdapter(AbsDragAdapter dragAdapter) {
		this.dragAdapter = dragAdapter;
		setup();
	}

	public void setDragCallBack(DragCallback dragCallback) {
		this.dragCallback = dragCallback;
	}

	/**
	 * This does nothing with a null adapter. Like attachAdapter, it reuses any existing decoration
	 * and touch helper.
	 */
	private void setup() {
		if(dragAdapter != null) {
			ItemStyle config = dragAdapter.config;
			setPadding(config.paddingLeft, config.paddingTop, config.paddingRight, config.paddingBottom);
			setClipChildren(false);
			setClipToPadding(false);
			if(itemDecoration == null) {
				itemDecoration = new ListItemDecoration(config.gravity, ListItemDecoration.HORIZONTAL);
				addItemDecoration(itemDecoration);
			}
			// The style's gravity value is used as the gap in pixels left before every item except
			// the first.
			itemDecoration.setSpace(config.gravity);
			setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
			setAdapter(dragAdapter);
			// Gives the adapter a reference back to this view.
			dragAdapter.setRecyclerView(this);
			if(touchHelper == null) {
				touchHelper = new ItemTouchHelper(createTouchCallback());
				touchHelper.attachToRecyclerView(this);
			}
		}
	}

	/**
	 * Ignores null and keeps a layout manager that is already set.
	 */
	public void attachAdapter(AbsDragAdapter adapter) {
		if(adapter == null) { return; }
		this.dragAdapter = adapter;
		ItemStyle config = dragAdapter.config;
		setPadding(config.paddingLeft, config.paddingTop, config.paddingRight, config.paddingBottom);
		if(itemDecoration == null) {
			itemDecoration = new ListItemDecoration(config.gravity, ListItemDecoration.HORIZONTAL);
			addItemDecoration(itemDecoration);
		}
		itemDecoration.setSpace(config.gravity);
		if(getLayoutManager() == null) {
			setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
		}
		if(touchHelper == null) {
			touchHelper = new ItemTouchHelper(createTouchCallback());
			touchHelper.attachToRecyclerView(this);
		}
		setAdapter(dragAdapter);
		dragAdapter.setRecyclerView(this);
	}

	protected TouchHelperCallback createTouchCallback() {return new TouchHelperCallback();}

	/**
	 * A drag has to begin here: getMovementFlags allows movement only once dragView is set, and
	 * dragView is set before touchHelper.startDrag queries it. For a BaseItemContainer row, the
	 * group inside it stands for the dragged view.
	 */
	protected void startDrag(ViewHolder holder) {
		dragView = holder.itemView;
		dragItem = (AbsDragAdapter.ItemInfo)dragAdapter.getItem(holder.getAdapterPosition());
		if(holder.itemView instanceof BaseItemContainer) {dragView = ((BaseItemContainer)holder.itemView).group;}
		if(dragView instanceof BaseItem) {((BaseItem)dragView).start();}
		if(dragCallback != null) {
			dragCallback.onDragStart(dragView, dragItem, touchX, touchY);
		}
		touchHelper.startDrag(holder);
	}

	class TouchHelperCallback extends ItemTouchHelper.Callback
	{
		@Override
		public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull ViewHolder viewHolder) {
			// Allows dragging in all four directions and no swiping, and only for an item whose
			// canDrag is true; 0 blocks all movement.
			AbsDragAdapter.ItemInfo item = (AbsDragAdapter.ItemInfo)dragAdapter.getItem(viewHolder.getAdapterPosition());
			if(item != null && dragView != null && item.canDrag()) {
				int dragFlag = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
				int swipeFlag = 0;
				return makeMovementFlags(dragFlag, swipeFlag);
			}
			return 0;
		}

		@Override
		public boolean canDropOver(@NonNull RecyclerView recyclerView, @NonNull ViewHolder current, @NonNull ViewHolder target) {
			AbsDragAdapter.ItemInfo currentItem = (AbsDragAdapter.ItemInfo)dragAdapter.getItem(current.getAdapterPosition());
			AbsDragAdapter.ItemInfo targetItem = (AbsDragAdapter.ItemInfo)dragAdapter.getItem(target.getAdapterPosition());

			// Both the dragged item and the target must allow a drop before the default check is
			// asked.
			if(currentItem == null || targetItem == null || !currentItem.canDrop() || !targetItem.canDrop()) { return false; }
			return super.canDropOver(recyclerView, current, target);
		}

		@Override
		public boolean isLongPressDragEnabled() {
			return dragAdapter.isDragEnabled();
		}

		@Override
		public void onSwiped(@NonNull ViewHolder viewHolder, int i) {}

		@Override
		public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull ViewHolder viewHolder, @NonNull ViewHolder target) {
			// The adapter's return value tells ItemTouchHelper whether the move took place.
			return dragAdapter.moveItem(viewHolder, target);
		}

		/**
		 * Runs when the drag ends. It stops the item and reports onDragEnd, then removes the item
		 * from the adapter if the callback accepts the drop point. It always calls onItemDropped
		 * and finally clears dragView, so the next drag starts fresh.
		 */
		@Override
		public void clearView(@NonNull RecyclerView recyclerView, @NonNull ViewHolder viewHolder) {
			super.clearView(recyclerView, viewHolder);
			if(dragView != null) {
				if(dragView instanceof BaseItem) {((BaseItem)dragView).stop();}
				if(dragCallback != null) {
					dragCallback.onDragEnd(dragView, dragItem, touchX, touchY);
					if(dragCallback.canDropAt(dragItem, touchX, touchY)) {
						dragAdapter.onItemRemoved(viewHolder);
						// Reset so later checks do not reuse the accepted drop point.
						touchX = -1;
						touchY = -1;
					}
				}
				dragAdapter.onItemDropped(viewHolder);
				dragView = null;
			}
		}

		@Override
		public long getAnimationDuration(@NonNull RecyclerView recyclerView, int animationType, float animateDx, float animateDy) {
			// An accepted drop gets a zero-length settle animation, so the view does not glide
			// back into its slot before removal.
			if(dragCallback != null && dragCallback.canDropAt(dragItem, touchX, touchY)) {
				return 0L;
			}
			return super.getAnimationDuration(recyclerView, animationType, animateDx, animateDy);
		}
	}

	/**
	 * Coordinates are raw screen pixels taken from MotionEvent.getRawX and getRawY.
	 */
	public interface DragCallback {
		boolean canDropAt(AbsDragAdapter.ItemInfo item, int touchX, int touchY);

		void onDragStart(View dragView, AbsDragAdapter.ItemInfo item, int touchX, int touchY);

		void onDragMove(View dragView, AbsDragAdapter.ItemInfo item, int touchX, int touchY);

		void onDragEnd(View dragView, AbsDragAdapter.ItemInfo item, int touchX, int touchY);
	}
}
