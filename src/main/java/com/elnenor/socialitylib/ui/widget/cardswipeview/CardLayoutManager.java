/*
 * Lays out at most four adapter items as a centred card stack and lets the top card start a swipe.
 * Views are added from the deepest position down to position 0, so the top card is the last child
 * and is drawn on top. Each deeper card is shrunk, faded and pushed down by twentieths of its
 * height; these are the same offsets CardItemTouchHelperCallback.onChildDraw eases toward zero
 * during a swipe. Only the top card gets the touch listener, which marks the CardRecyclerView as
 * touched and hands the card to ItemTouchHelper.startSwipe.
 */
package com.elnenor.socialitylib.ui.widget.cardswipeview;

import android.support.annotation.NonNull;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.elnenor.socialitylib.util.ViewUtils;

public class CardLayoutManager extends RecyclerView.LayoutManager {

    private RecyclerView recyclerView;
    private ItemTouchHelper itemTouchHelper;

    public CardLayoutManager(@NonNull RecyclerView recyclerView, @NonNull ItemTouchHelper itemTouchHelper){
        this.recyclerView = ViewUtils.checkNotNull(recyclerView, "recyclerView == null");
        this.itemTouchHelper = ViewUtils.checkNotNull(itemTouchHelper, "itemTouchHelper == null");
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int count  = getItemCount();
        // With more than three items, positions 3 down to 0 are laid out; otherwise it lays out
        // count-1 down to 0. With zero items, start is -1 and the loop never runs.
        int start = count>3?3:count-1;
        for (int i =start; i >= 0; i--) {
            View view = recycler.getViewForPosition(i);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            int widthSpace = getWidth() - getDecoratedMeasuredWidth(view);
            int heightSpace = getHeight() - getDecoratedMeasuredHeight(view);
            // The card is centred horizontally, and its top sits at 60% of the free vertical
            // space. Example: height 1000 and card 600 give 400 free, so the top is at 240.
            layoutDecoratedWithMargins(view,
                    widthSpace / 2, (int)(heightSpace * 0.6f),
                    widthSpace / 2 + getDecoratedMeasuredWidth(view),
                    (int)(heightSpace * 0.6f) + getDecoratedMeasuredHeight(view));
            // The fourth card takes the third card's scale (0.88) and offset (two twentieths), so
            // it waits hidden behind that card; the second alpha call decides its final value of
            // 0.3.
            if (i == 3) {
                view.setScaleX(1 - (0.06f * 2));
                view.setScaleY(1 - (0.06f * 2));
                view.setAlpha(1-0.06f*2*2);
                view.setAlpha(0.3f);
                view.setTranslationY((3-1)*view.getMeasuredHeight()/20);
            } else if (i > 0) {
                view.setScaleX(1 - (0.06f * i));
                view.setScaleY(1 - (0.06f * i));
                view.setAlpha(1-0.06f*i*2);
                view.setTranslationY(i*view.getMeasuredHeight()/20);
                if(i == 1)
                    view.setAlpha(0.5f);
                else
                    if(i==2)
                        view.setAlpha(0.3f);
                else
                    view.setAlpha(0f);
            } else if (i == 0) {
                view.setOnTouchListener(touchListener);
            }
        }
    }

    /**
     * On ACTION_DOWN, it flags the CardRecyclerView so its onTouchEvent passes the down event to
     * super, then starts the swipe. Returning false leaves the event to normal dispatch.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            RecyclerView.ViewHolder vh = recyclerView.getChildViewHolder(view);
            switch (MotionEventCompat.getActionMasked(motionEvent)) {
                case MotionEvent.ACTION_DOWN:
                    if (recyclerView instanceof CardRecyclerView) {
                        ((CardRecyclerView)recyclerView).setTouchState(true);
                    }
                    itemTouchHelper.startSwipe(vh);
                    break;
                default:
                    break;
            }
            return false;
        }
    };
}
