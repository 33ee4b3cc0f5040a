/*
 * Drives a stack of cards in a CardRecyclerView through an ItemTouchHelper. Both touch-started
 * swipes and programmatic swipes end up in onChildDraw, which turns the current offset into a
 * ratio of the RecyclerView's height. That ratio tilts, fades or scales the top card and lifts the
 * cards beneath it toward their next slot. Swiping is allowed only downward, and only when the
 * layout manager is a CardLayoutManager. animateSwipe feeds onChildDraw from a ValueAnimator, then
 * calls onSwiped before clearView, so the adapter is refreshed and the listener told before the
 * top view's transforms are reset.
 */
package com.elnenor.socialitylib.ui.widget.cardswipeview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.View;
import android.view.animation.Interpolator;

import com.elnenor.socialitylib.util.ViewUtils;

import java.util.List;

public class CardItemTouchHelperCallback<T> extends ItemTouchHelper.Callback {

    private List<T> dataList;
    private SwipedListener<T> swipedListener;
    private final RecyclerView.Adapter adapter;
    /**
     * True when the RecyclerView's tag is the string "left". It sets the sign of the horizontal
     * offset passed to super.onChildDraw and of the card's rotation. The constructor always
     * overwrites this default.
     */
    boolean swipeLeft = true;
    private CardRecyclerView recyclerView;
    /**
     * Holds the current programmatic swipe; animateSwipe returns early while it is started, so
     * only one runs at a time.
     */
    ValueAnimator animator;

    public CardItemTouchHelperCallback(@NonNull CardRecyclerView recyclerView, @NonNull RecyclerView.Adapter adapter,@NonNull List<T> dataList, SwipedListener<T> listener) {

        this.recyclerView = ViewUtils.checkNotNull(recyclerView, "recyclerView == null");
        this.adapter = ViewUtils.checkNotNull(adapter, "adapter == null");
        this.dataList = ViewUtils.checkNotNull(dataList, "dataList == null");
        this.swipedListener = listener;
        // The RecyclerView's tag must be set before construction, since it goes through the same
        // null check as the arguments; any other tag value mirrors the motion.
        swipeLeft = "left".equals(ViewUtils.checkNotNull(recyclerView.getTag()));
    }
    public CardItemTouchHelperCallback(@NonNull CardRecyclerView recyclerView, @NonNull RecyclerView.Adapter adapter,@NonNull List<T> dataList) {
        this(recyclerView, adapter, dataList,null);
    }

    public void setOnSwipedListener(SwipedListener<T> listener) {
        this.swipedListener = listener;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false;
    }
    @Override
    public boolean isItemViewSwipeEnabled() { //重写此方法 控制是否触摸移动
        return false;
    }
    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // There are no drag flags, and DOWN is the only swipe flag; with any other layout manager
        // nothing can be swiped.
        return makeMovementFlags(0, recyclerView.getLayoutManager() instanceof CardLayoutManager ? ItemTouchHelper.DOWN : 0);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        viewHolder.getLayoutPosition();
        // Nothing is removed from dataList here; the adapter is only refreshed, so the item must
        // be removed elsewhere. The listener gets a null item, and UP is reported as RIGHT while
        // any other direction is reported as START.
        adapter.notifyDataSetChanged();
        if (swipedListener != null) {
            swipedListener.onSwiped(viewHolder, null ,
                    direction == ItemTouchHelper.UP ? ItemTouchHelper.RIGHT : ItemTouchHelper.START);
        }
        // onAllSwiped fires only if the adapter already reports zero items when this runs.
        if (adapter.getItemCount() == 0 && swipedListener != null) {
            swipedListener.onAllSwiped();
        }
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // The view is moved by 80% of dX, negated when swipeLeft is false, while dY passes through
        // unchanged.
        super.onChildDraw(c, recyclerView, viewHolder, dX*(swipeLeft?0.8f:-0.8f), dY, actionState, isCurrentlyActive);
        View view = viewHolder.itemView;
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            // Uses dX when it is non-zero and dY otherwise, so a full swipe equals the
            // RecyclerView's height. Example: height 1000, dX 0 and dY 300 gives 0.3. The ratio is
            // then clamped to [-1, 1].
            float ratio = (dX == 0f ? dY : dX) / getRecyclerHeight(recyclerView, viewHolder);
            if (ratio > 1.0f) { //过界情况
                ratio = 1.0f;
            } else if (ratio < -1.0f) {
                ratio = -1.0f;
            }
            int childCount = recyclerView.getChildCount();
            if(ratio>0.0f) {
                // Positive ratio fades, shrinks and tips the card back. Example: at ratio 0.5,
                // alpha = 1 - 0.75 - 0.25 = 0, scale = 0.75 (the floor), and rotationX = -18
                // degrees.
                float alpha = 1 - ratio * ratio * ratio * 6 + ratio * 1 * (-1) * 0.5f;
                float scale = 1f - Math.abs(ratio)*0.5f;
                float scaleY = 1f - Math.abs(ratio)*0.5f;
                view.setScaleX(scale>=0.75f?scale:0.75f);
                view.setScaleY(scaleY>=0.75f?scaleY:0.75f);
                view.setAlpha(alpha);
                // The pivot sits 0.1 px from the top, so the tilt hinges on the top edge;
                // clearView puts it back at half height.
                view.setPivotY(0.1f);
                view.setRotationX(Math.abs(ratio)*-360*0.1f);
            }else {
                // Zero or negative ratio lifts and turns the card instead. Example: at ratio -0.5
                // it rises by 20% of its height and rotates -15 degrees when swipeLeft is true.
                view.setTranslationY(Math.abs(ratio)*view.getMeasuredHeight() * -0.4f);
                if(swipeLeft)
                    view.setRotation(ratio * 30);
                else
                    view.setRotation(-ratio * 30);
            }
            Log.i("alpha", "childCount:" + childCount);
            // Children are added back to front, so the top card is the last child and the loop
            // skips it. With more than three children, the deepest one (child 0) is also left
            // untouched.
            int start = 0;
            if (childCount > 3) {
                start = 1;
            }


            for (int i = start; i < childCount - 1; i++) {
                // index is how many places a card sits behind the top card.
                int index = childCount - i - 1;

                View itemView = recyclerView.getChildAt(i);
                // Example with three children: the card at index 2 scales 0.88 + 0.06·|ratio| with
                // alpha 0.25 + |ratio| capped at 0.5, and index 1 scales 0.94 + 0.06·|ratio|. At
                // |ratio| 1, index 1 reaches scale 1 and zero offset, which is the top card's
                // resting state.
                float scaleP = 1 - (0.06f * index);
                itemView.setScaleX(scaleP + Math.abs(ratio) * 0.06f);
                itemView.setScaleY(scaleP + Math.abs(ratio) * 0.06f);
                Log.i("alpha", "index:" + index + "--ratio:" + ratio);
                float alpha = 0.5f / (float)index + Math.abs(ratio);
                if(index==2){
                    alpha=alpha>0.5f?0.5f:alpha;
                    itemView.setAlpha(alpha);
                }else if(index==1){
                    itemView.setAlpha(alpha);
                }

                // The offset uses the swiped card's height: (index - |ratio|) twentieths of it.
                itemView.setTranslationY((index  - Math.abs(ratio) ) * view.getMeasuredHeight() /20);
            }


            // A non-zero ratio is reported as START when negative and END when positive; a zero
            // ratio is reported as UP.
            if (swipedListener != null) {
                if (ratio != 0.0f) {
                    swipedListener.onSwiping(viewHolder, ratio,
                            ratio < 0f ? ItemTouchHelper.START : ItemTouchHelper.END);
                } else {
                    swipedListener.onSwiping(viewHolder, ratio, ItemTouchHelper.UP);
                }
            }
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Undoes the rotation, scale, tilt, alpha and pivot that onChildDraw set on the swiped
        // card.
        viewHolder.itemView.setRotation(0); //还原状态
        viewHolder.itemView.setScaleX(1.0f);
        viewHolder.itemView.setScaleY(1.0f);
        viewHolder.itemView.setRotationX(0.0f);
        viewHolder.itemView.setAlpha(1.0f);
        viewHolder.itemView.setPivotY(viewHolder.itemView.getHeight() / 2f);
    }

    /**
     * The RecyclerView's height is the distance that counts as a full swipe in onChildDraw.
     */
    private float getRecyclerHeight(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        return recyclerView.getHeight();
    }

    /**
     * flag must be ItemTouchHelper.START or END.
     */
    public void animateSwipe(final int flag, long duration) {
        animateSwipe(flag, duration,null);
    }

    public void animateSwipe(final int direction, long duration, Interpolator interpolator) {
        if (animator != null && animator.isStarted()) return;
        final RecyclerView recyclerView = ViewUtils.checkNotNull(this.recyclerView, "recyclerView  == null");
        // Uses the canvas cached by the last CardRecyclerView.onDraw, so the view must have drawn
        // at least once.
        final Canvas canvas = ViewUtils.checkNotNull(this.recyclerView.getCanvas(), "canvas == null");
        final RecyclerView.ViewHolder holder =
                recyclerView.findViewHolderForAdapterPosition(0);
        if (holder == null) return;
            // END animates the vertical offset from 0 to +height; START animates the horizontal
            // offset from 0 to -height. Any other value throws.
            if (direction == ItemTouchHelper.END) {
            animator = ValueAnimator.ofFloat(0, recyclerView.getHeight());
            } else if (direction == ItemTouchHelper.START) {
                animator = ValueAnimator.ofFloat(0, -recyclerView.getHeight());
            } else {
                throw new IllegalStateException("flag must be one of SWIPING_UP or SWIPING_DOWN");
        }
        animator.setDuration(duration);
        // A null interpolator gives ValueAnimator's linear interpolation.
        animator.setInterpolator(interpolator);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final float value = (float) animation.getAnimatedValue();
                // END feeds a positive dY, which takes the fade-and-tilt branch; START feeds a
                // negative dX, which takes the lift-and-rotate branch.
                if (direction == ItemTouchHelper.END) {
                    onChildDraw(canvas, recyclerView, holder, 0, value, ItemTouchHelper.ACTION_STATE_SWIPE, true);
                } else {
                    onChildDraw(canvas, recyclerView, holder, value, 0, ItemTouchHelper.ACTION_STATE_SWIPE, true);
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // START is passed as UP, so the listener hears RIGHT; END is passed as DOWN, so
                // the listener hears START.
                onSwiped(holder, direction == ItemTouchHelper.START ? ItemTouchHelper.UP : ItemTouchHelper.DOWN);
                clearView(recyclerView, holder);
            }
        });
        animator.start();
    }
}
