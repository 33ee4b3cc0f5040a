/*
 * Abstract FrameLayout for one row or sub-item cell, filled by subclasses through bind. start
 * scales the view to scaleFactor at once, and stop animates it back to normal size over
 * animDuration milliseconds. The ItemStyle constructor chains to the AttributeSet one before
 * storing config, so views built from XML keep config null.
 */
package cn.garmevio.recycleview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class BaseItem<T extends AbsAdapter.ItemInfo> extends FrameLayout implements SelectableItem, Startable {
    public BaseItem(@NonNull Context context) {
        this(context, (AttributeSet) null);
    }
    protected float scaleFactor = 1.07f;
    protected int animDuration = 80;
    protected ItemStyle config;
    public BaseItem(@NonNull Context context, ItemStyle config) {
        this(context, (AttributeSet) null);
        this.config = config;
    }
    public BaseItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseItem(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public boolean isActive() {
        // BaseExAdapter cancels an intercepted touch only when the view reports inactive, so with
        // this default every intercepted touch is cancelled.
        return false;
    }

    public abstract void bind(T item, int position);

    @Override
    public void start() {
        this.setScaleX(scaleFactor);
        this.setScaleY(scaleFactor);
    }

    @Override
    public void stop() {
        animate().setDuration(animDuration).scaleX(1.0F).scaleY(1.0F).start();
    }
}
