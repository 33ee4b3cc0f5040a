/*
 * Maps wheel positions to numbers: position i is min + i, so min 1996 and max 2000 give 5
 * positions, position 2 is 1998, and indexOf reverses the step for an Integer.
 */
package com.elnenor.socialitylib.ui.widget.datepicker.pickerview.adapter;

/** The numbers min..max, each shown with a unit (e.g. "1996年"). */
public class NumericWheelAdapter {
    private final int min;
    private final int max;
    private final String unit;

    public NumericWheelAdapter(int min, int max, String unit) {
        this.min = min;
        this.max = max;
        // A null unit is stored as an empty suffix, so getLabel never appends the word null.
        this.unit = unit == null ? "" : unit;
    }

    public NumericWheelAdapter(int min, int max) { this(min, max, ""); }

    public int getItemsCount() { return max - min + 1; }

    public Object getItem(int index) { return min + index; }

    public String getLabel(int index) { return (min + index) + unit; }

    public int indexOf(Object o) { return (Integer) o - min; }
}
