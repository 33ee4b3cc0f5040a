/*
 * Shows an adapter's labels on a NumberPicker whose values are positions 0..count-1. Because of
 * this, getCurrentItem and setCurrentItem speak in adapter positions rather than numbers, and each
 * value change reaches the listener as the new position.
 */
package com.elnenor.socialitylib.ui.widget.datepicker.pickerview.lib;

import android.content.Context;
import android.widget.NumberPicker;

import com.elnenor.socialitylib.ui.widget.datepicker.pickerview.adapter.NumericWheelAdapter;
import com.elnenor.socialitylib.ui.widget.datepicker.pickerview.listener.OnItemSelectedListener;

/** A scroll wheel of an adapter's items (a NumberPicker underneath); items are picked by index. */
public class WheelView extends NumberPicker {
    private OnItemSelectedListener listener;

    public WheelView(Context context) {
        super(context);
        // Keeps the picker's inner text field from taking focus, so the wheel is only scrolled,
        // not typed into.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        setOnValueChangedListener(new OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (listener != null) listener.onItemSelected(newVal);
            }
        });
    }

    public void setAdapter(NumericWheelAdapter adapter) {
        int current = getValue();
        String[] labels = new String[adapter.getItemsCount()];
        for (int i = 0; i < labels.length; i++) labels[i] = adapter.getLabel(i);
        // Drops the old labels before the range changes, so the picker never indexes the previous,
        // possibly shorter label array with the new range.
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(labels.length - 1);
        setDisplayedValues(labels);
        // Keeps the old position where it still fits, else the last one: position 30 with a new
        // 30-item adapter becomes 29.
        setValue(Math.min(current, labels.length - 1));
    }

    public void setCurrentItem(int index) { setValue(index); }

    public int getCurrentItem() { return getValue(); }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) { this.listener = listener; }

    public void setCyclic(boolean cyclic) { setWrapSelectorWheel(cyclic); }

    public void setCustomTextSizeEnable(boolean enable) { }
}
