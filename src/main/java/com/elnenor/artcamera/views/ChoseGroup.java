/*
 * A LinearLayout that acts as a single-choice group of ChoseImageView items. Each size change
 * rebuilds the list of items and numbers them. A click asks the SelectionListener whether to
 * switch. On approval, the group clears the other items, and the clicked item marks itself from
 * the same return value.
 */
package com.elnenor.artcamera.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class ChoseGroup extends LinearLayout {
    private ArrayList<ChoseImageView> items;
    private SelectionListener changeListener;
    /**
     * -1 means no item is chosen yet.
     */
    private int currentPosition = -1;

    public ChoseGroup(Context context) {
        this(context, null);
    }

    public ChoseGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChoseGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The list is rebuilt on each size change, so items are unavailable and select does
        // nothing before the first layout.
        items = new ArrayList<>();
        int position = 0;
        int childCount = this.getChildCount();
        for (int i = 0; i < childCount; i++)
        {
            View child = this.getChildAt(i);
            if (!(child instanceof ChoseImageView))
            {
                if (child instanceof ViewGroup)
                {
                    // Only the first child of a nested group is checked.
                    child = ((ViewGroup) child).getChildAt(0);
                }
                else
                {
                    child = null;
                }
            }
            if (child != null && child instanceof ChoseImageView)
            {
                ChoseImageView item = (ChoseImageView) child;
                // Positions count matched items, not child indices. For children [ChoseImageView,
                // TextView, FrameLayout holding one], the items get positions 0 and 1.
                item.setPosition(position);
                if (position == currentPosition)
                {
                    item.setIsChoose(true);
                }
                item.setOnMyClickListener(new ChoseImageView.ClickListener() {
                    @Override
                    public boolean onItemClick(int position) {
                        return select(position, true);
                    }
                });
                items.add(item);
                position++;
            }
        }
    }

    public boolean select(int position, boolean isBtnClick) {
        boolean result = false;
        if (items != null && position < items.size())
        {
            // Without a click and a listener, nothing changes and false is returned.
            if (isBtnClick && changeListener != null)
            {
                result = changeListener.onSelect(position);
                if (result)
                {
                    for (int i = 0; i < items.size(); i++)
                    {
                        if (i != position)
                        {
                            // The chosen item itself is not set here; ChoseImageView sets it from
                            // the returned value.
                            items.get(i).setIsChoose(false);
                        }
                    }
                    currentPosition = position;
                }

            }
        }
        return result;
    }

    public void setOnChangedListener(SelectionListener changedListener) {
        this.changeListener = changedListener;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(int currentPosition, boolean isBtnClick) {
        // The stored position is set before the listener is consulted. The item is then marked
        // chosen whatever the listener returns, while other items are cleared only on an approved
        // click.
        this.currentPosition = currentPosition;
        select(currentPosition, isBtnClick);
        if (items != null && currentPosition < items.size()) {
            items.get(currentPosition).setIsChoose(true);
        }
    }

    public interface SelectionListener {
        /**
         *
         * @param position 点击的位置
         * @return true 需要切换选中的item
         */
        boolean onSelect(int position);
    }
}
