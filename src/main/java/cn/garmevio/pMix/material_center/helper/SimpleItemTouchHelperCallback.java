/*
 * Turns RecyclerView touch gestures into calls on an ItemTouchActionListener and shows the drag
 * state on the view holders. A long press starts a drag. onMove passes each position swap to
 * moveItem, and onSwiped passes a removal to removeItem. View holders that implement
 * DragStateListener get onDragStarted from onSelectedChanged when a gesture begins and
 * onDragFinished from clearView when it ends. clearView also resets the alpha that onChildDraw
 * lowers during a swipe.
 */
package cn.garmevio.pMix.material_center.helper;

import android.graphics.Canvas;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 定制滑动效果的拖拽帮助类
 */
public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback{

    public static final float FULL_ALPHA = 1.0f;

    private final ItemTouchActionListener listener;

    public SimpleItemTouchHelperCallback(ItemTouchActionListener listener) {
        this.listener = listener;
    }

    /**
     * Called when the gesture on this holder is over. The alpha is reset here because onChildDraw
     * writes it straight onto the item view during a swipe.
     */
    @Override
    public void clearView(
            RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        viewHolder.itemView.setAlpha(FULL_ALPHA);

        if (viewHolder instanceof DragStateListener){
            ((DragStateListener) viewHolder).onDragFinished();
        }
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Grid items can move in all four directions and get no swipe flags. List items move only
        // up and down, and they also carry START and END swipe flags.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager){
            // 网格模式可以上下左右四个方向移动
            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
        } else {
            // 列表模式只允许上下拖动
            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.START | ItemTouchHelper.END);
        }
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    /**
     * 侧滑时item随滑动距离平移并且透明度变低
     */
    @Override
    public void onChildDraw(
            Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // During a swipe the item follows the finger and fades with distance. On a 1080-wide item,
        // a dX of -270 gives alpha 1 - 270/1080 = 0.75. Other states, such as a drag, use the
        // default drawing.
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            final float alpha = FULL_ALPHA - Math.abs(dX) / (float) viewHolder.itemView.getWidth();
            viewHolder.itemView.setAlpha(alpha);
            viewHolder.itemView.setTranslationX(dX);
        } else {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY,
                    actionState, isCurrentlyActive);
        }
    }

    @Override
    public boolean onMove(
            RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder
                    target) {
        // A move between different view types is refused, so each kind of item stays among its own
        // kind. Returning false also tells ItemTouchHelper that the target was not swapped.
        if (source.getItemViewType() != target.getItemViewType()) {
            return false;
        }

        // The adapter must reorder its data in moveItem. Returning true here makes ItemTouchHelper
        // treat the two positions as already swapped.
        listener.moveItem(source.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Drag and swipe both count as a start. The idle state, reported when the gesture ends, is
        // left to clearView.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            if (viewHolder instanceof DragStateListener) {
                ((DragStateListener) viewHolder).onDragStarted();
            }
        }

        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        listener.removeItem(viewHolder.getAdapterPosition());
    }
}
