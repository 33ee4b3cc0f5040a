/*
 * Abstract header view of an expandable row: a BaseItem that also implements ExpandListener, and
 * whose constructors only forward to BaseItem. BaseExAdapter tells it apart from sub-items by
 * type, sending its clicks and drags to the group handlers.
 */
package cn.garmevio.recycleview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class BaseGroup<T extends BaseExAdapter.ItemInfo> extends BaseItem<T> implements ExpandListener {
    public BaseGroup(@NonNull Context context) {
        super(context);
    }

    public BaseGroup(@NonNull Context context, ItemStyle attributeSet) {
        super(context, attributeSet);
    }

    public BaseGroup(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseGroup(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
