/*
 * A text view that fades to 60% opacity while pressed and returns to full opacity when released.
 * It does this by overriding setPressed, which the view framework calls as the pressed state
 * changes; the constructors only forward to the parent.
 */
package com.elnenor.beautypaylibrary.views;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * 按下时变为半透明的 TextView
 */
public class AlphaTextView extends AppCompatTextView {

    public AlphaTextView(Context context) {
        super(context);
    }

    public AlphaTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlphaTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // Alpha is set outright on each change, so any alpha set elsewhere is replaced.
        if (pressed) {
            setAlpha(0.6f);
        } else {
            setAlpha(1f);
        }
    }
}
