/*
 * Hosts the card stack as a RecyclerView. initCards ties the pieces together: it builds a
 * CardItemTouchHelperCallback over the current adapter, relays its callbacks to a SwipeListener,
 * installs a CardLayoutManager and attaches the ItemTouchHelper. For this to work, the adapter and
 * the view tag must be set first. The view also caches the Canvas from each onDraw, which lets
 * programmatic swipes and setSwipeProgress call onChildDraw outside a draw pass. onTouchEvent
 * treats a gesture as a tap unless it moves more than 10 px on either axis.
 */
package com.elnenor.socialitylib.ui.widget.cardswipeview;

import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.ArrayList;

public class CardRecyclerView extends RecyclerView {

    private Canvas canvas;
    /**
     * Stays null until initCards runs; swipeUp and swipeDown do nothing before then.
     */
    CardItemTouchHelperCallback touchCallback;
    CardLayoutManager cardLayoutManager;
    /**
     * Set by CardLayoutManager's touch listener on ACTION_DOWN and cleared on move, up and cancel.
     */
    boolean isTouching = false;
    boolean isClick = true;
    float downX = 0, downY = 0;
    SwipeListener swipeListener;

    public CardRecyclerView(Context context) {
        super(context);
    }

    public CardRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CardRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onDraw(Canvas c) {
        // The cached canvas is what CardItemTouchHelperCallback.animateSwipe and setSwipeProgress
        // draw with.
        this.canvas = c;
        super.onDraw(c);
    }

    public Canvas getCanvas() {
        return this.canvas;
    }

    public void initCards(ArrayList cardDatas, SwipeListener swipeListener) {
        this.swipeListener = swipeListener;
        // getAdapter() must already be non-null here, or the callback's constructor check rejects
        // it.
        touchCallback = new CardItemTouchHelperCallback(this, getAdapter(), cardDatas);
        touchCallback.setOnSwipedListener(new SwipedListener() {
            @Override
            public void onSwiping(ViewHolder viewHolder, float ratio, int direction) {
                if (CardRecyclerView.this.swipeListener != null){
                    CardRecyclerView.this.swipeListener.onSwiping(viewHolder, ratio, direction);
                }
            }

            @Override
            public void onSwiped(ViewHolder viewHolder, Object t, int direction) {
                if (CardRecyclerView.this.swipeListener != null){
                    CardRecyclerView.this.swipeListener.onSwiped(viewHolder, t, direction);
                }
            }

            @Override
            public void onAllSwiped() {
                if (CardRecyclerView.this.swipeListener != null){
                    CardRecyclerView.this.swipeListener.onAllSwiped();
                }
            }
        });
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(touchCallback);
        cardLayoutManager = new CardLayoutManager(this, itemTouchHelper);
        setLayoutManager(cardLayoutManager);
        // Attaching after the layout manager is set means getMovementFlags sees a
        // CardLayoutManager and allows DOWN swipes.
        itemTouchHelper.attachToRecyclerView(this);
    }


    public ViewHolder getFirstViewHolder() {
        return findViewHolderForAdapterPosition(0);
    }

    /**
     * speed is the animation duration handed to animateSwipe; START animates a negative horizontal
     * offset.
     */
    public void swipeUp(int speed){
        if(touchCallback!=null){
            touchCallback.animateSwipe(ItemTouchHelper.START,speed);
        }
    }
    public void swipeDown(int speed){
        if(touchCallback!=null){
            touchCallback.animateSwipe(ItemTouchHelper.END,speed);
        }
    }

    public void setTouchState(boolean isTouching) {
        this.isTouching = isTouching;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A down event reaches super only when a card's listener has already flagged it; otherwise
        // it is not consumed. Move, up and cancel always clear that flag and go to super.
        switch(event.getAction()){
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                isClick = true;
                if(isTouching) {
                    return super.onTouchEvent(event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving more than 10 px on either axis from the down point turns the gesture from
                // a tap into a drag.
                if (Math.abs(event.getRawX() - downX) > 10 || Math.abs(event.getRawY() - downY) > 10){
                    isClick = false;
                }
                setTouchState(false);
                return super.onTouchEvent(event);
            case MotionEvent.ACTION_UP:
                if (swipeListener != null && isClick) {
                    swipeListener.onClick();
                }
                setTouchState(false);
                return super.onTouchEvent(event);
            case MotionEvent.ACTION_CANCEL:
                setTouchState(false);
                return super.onTouchEvent(event);
            default:
                break;
        }
        return false;
    }

    public void setSwipeProgress(float ratio) {
        if (getFirstViewHolder() != null) {
            // Maps ratio straight onto the callback's ratio by passing ratio × height as dX.
            // Example: 0.5 takes the fade branch, while -0.5 takes the lift-and-rotate branch.
            // initCards must have run first.
            touchCallback.onChildDraw(getCanvas(),this,getFirstViewHolder(),ratio*getHeight(),0,ItemTouchHelper.ACTION_STATE_SWIPE,true);
        }
    }

    /**
     * onClick is called on ACTION_UP when the gesture never passed the 10 px threshold.
     */
    public interface SwipeListener{
        void onSwiped(ViewHolder viewHolder, Object obj, int direction);
        void onSwiping(ViewHolder viewHolder, float ratio, int direction);
        void onAllSwiped();
        void onClick();
    }
}
