/*
 * Receives the wheel position the user scrolled to, counted from 0.
 */
package com.elnenor.socialitylib.ui.widget.datepicker.pickerview.listener;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
