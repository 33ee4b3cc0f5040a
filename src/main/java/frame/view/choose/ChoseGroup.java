/*
 * A LinearLayout that, in setData, inflates one card row for each text and icon pair and wraps it
 * in a ChoseCardItem whose position is its list index. currentPosition records which index is
 * selected. Item events become OnChangedListener calls: clicks become onItemClicked with expand
 * true, animation start becomes onItemSelectedChanged, and animation end becomes onItemReselected.
 * Clicking does not change the selection. Only setPosition, which collapses the old item and
 * expands the new one, or setCurrentPosition, which only marks the new one, do that. The position
 * and bitmap setters do nothing until setData has built items.
 */
package frame.view.choose;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.DrawableRes;

import cn.garmevio.pMix.R;

import com.elnenor.frame.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 组合组件，组合多个ChoseCardItem对象；
 */
public class ChoseGroup extends LinearLayout {
    /**
     * 选项卡数据
     */
    private List<ChoseCardItem> items;
    /**
     * -1 means nothing is selected, and any out-of-range value is also treated as no item.
     */
    private int currentPosition = -1;
    private OnChangedListener listener;
    /**
     * Kept so that createItem can inflate the card layout.
     */
    protected Context context;

    public ChoseGroup(Context context) {
        this(context, null);
    }

    public ChoseGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChoseGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * 初始化view
     *
     * @param texts    描述
     * @param images   图标资源id
     * @param colors   卡片颜色
     * @param maskMaps 卡片图片
     */
    public void setData(List<String> texts, List<Integer> images, List<Integer> colors, Bitmap maskMaps) {
        // texts and images are required and must be the same size, while colors may be null but
        // must otherwise match. For example, 3 texts, 3 images and null colors pass, but colors of
        // size 2 throws.
        if (texts == null || images == null || texts.size() != images.size() || (colors != null && colors.size() != texts.size())) {
            throw new IllegalArgumentException("初始化不合法！");
        }
        //确定初始化参数无误后，再执行初始化操作
        int len = texts.size();
        items = new ArrayList<>();
        for (int i = 0; i < len; i++) {
            // -1 is the "no color" marker checked in createItem. As an int it equals opaque white
            // (0xFFFFFFFF), so that color is never applied as a background.
            int color = -1;
            if (colors == null) {
                color = -1;
            } else {
                color = colors.get(i);
            }

            ChoseCardItem card = createItem(context, i, images.get(i), texts.get(i), color, maskMaps);
            items.add(card);
        }
    }

    private ChoseCardItem createItem(Context context, int position, @DrawableRes int icon, String desc, int color, Bitmap mask) {
        // Inflating with a null root means the layout's own layout_ parameters are not applied,
        // and addView then gives the row LinearLayout default parameters.
        View view = inflate(context, R.layout.mix_item_chosegroup_card, null);
        addView(view);
        ImageView iconView = view.findViewById(R.id.iv_chosegroup_card_item);
        iconView.setImageResource(icon);
        ChoseTextCardView card = view.findViewById(R.id.tv_chosegroup_card_item);
        card.setCardBitmap(mask);
        card.setText(desc);
        if (color != -1) {
            card.setBackgroundColor(color);
        }

        // position is the index in items, so positions reported to the listener can be passed
        // straight back to setPosition.
        ChoseCardItem item = new ChoseCardItem(iconView, card, position);
        item.setListener(new ChoseCardItem.ChoseItemListener() {
            @Override
            public void onItemClicked(int position) {
                if (listener != null) {
                    // Clicks always report expand as true, whatever the item's current state.
                    listener.onItemClicked(position, true);
                }
            }

            @Override
            public void onItemReselected(int position, boolean expanded) {
                if (listener != null) {
                    listener.onItemReselected(position, expanded);
                }
            }

            @Override
            public void onItemAnimationStarted(int position, boolean expanded) {
                if (listener != null) {
                    listener.onItemSelectedChanged(position, expanded);
                }
            }
        });

        return item;
    }

    public void setCurrentPosition(int position, boolean expand) {
        // Stored even when items is null or the index is out of range.
        this.currentPosition = position;
        LogUtils.log("ChoseGroup", "setCurrentPosition: currentPosition = " + currentPosition);
        // Only the new item is marked selected and the previous one is left as it is. For example,
        // with item 0 selected, setCurrentPosition(2, false) leaves both 0 and 2 selected.
        if (items != null && position >= 0 && position <= items.size() - 1) {
            ChoseCardItem item = items.get(position);
            item.setSelected(true, expand);
        }
    }

    /**
     * 显示相应位置的缩图
     *
     * @param position 位置
     * @param bitmap   要显示的缩图
     */
    public void setItemBitmap(int position, Bitmap bitmap) {
        // Out-of-range positions and calls made before setData are ignored.
        if (items != null && position >= 0 && position <= items.size() - 1) {
            ChoseCardItem item = items.get(position);
            item.setBitmap(bitmap);
        }
    }

    public void resetAll() {
        if (items != null) {
            for (ChoseCardItem item : items) {
                item.reset();
            }
        }
    }

    /**
     * When expand is true the cards animate. When it is false they switch height on their next
     * draw.
     */
    public void setPosition(int position, boolean expand) {
        if (items != null) {
            int len = items.size();

            // For example, with currentPosition 1, setPosition(3, true) reports
            // onPositionChanged(3, true), collapses item 1, expands item 3 and stores 3. A second
            // setPosition(3, ...) only reports onItemExpanded.
            if (position != currentPosition) {
                if (listener != null) {
                    // The listener is told before the items change, and it is told even for
                    // out-of-range positions such as -1.
                    listener.onPositionChanged(position, expand);
                }

                if (currentPosition >= 0 && currentPosition <= len - 1) {
                    ChoseCardItem old = items.get(currentPosition);
                    old.setSelected(false, expand);  //原选项取消选择
                }
                if (position >= 0 && position <= len - 1) {
                    ChoseCardItem item = items.get(position);
                    item.setSelected(true, expand);  //当前选项选中
                }

                // Stored even when out of range, so setPosition(-1, ...) collapses the old item
                // and leaves nothing selected.
                currentPosition = position;
            } else {
                if (listener != null) {
                    listener.onItemExpanded(position, expand);
                }
            }
        }
        LogUtils.log("ChoseGroup", "setPosition: position = " + position + " currentPosition2 = " + currentPosition + " fromUser = " + expand);
    }


    public void setOnChangedListener(OnChangedListener listener) {
        this.listener = listener;
    }

    public interface OnChangedListener {
        /**
         * 当选择的item发生变化时，该方法会被调用，如果点击了跟现在已经展开的item，不会调用该方法；
         *
         * @param position 点击的位置
         * @param expand   是否展开状态
         */
        void onPositionChanged(int position, boolean expand);

        /**
         * item展开或收起的动画结束时调用
         *
         * @param position item的位置
         * @param expand   是否展开状态
         */
        void onItemReselected(int position, boolean expand);

        /**
         * 设置的位置与当前位置相同时调用
         *
         * @param position 点击的位置
         * @param expand   是否展开状态
         */
        void onItemExpanded(int position, boolean expand);

        /**
         * item展开或收起的动画开始时调用
         *
         * @param position item的位置
         * @param expand   是否展开状态
         */
        void onItemSelectedChanged(int position, boolean expand);

        /**
         * item点击时被调用
         *
         * @param position 点击的位置
         * @param expand   是否展开状态
         */
        void onItemClicked(int position, boolean expand);
    }
}
