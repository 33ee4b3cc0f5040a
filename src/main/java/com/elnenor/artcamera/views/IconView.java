/*
 * A LinearLayout with no extra behaviour; the one- and two-argument constructors chain to the
 * three-argument one with null attributes and style 0.
 */
package com.elnenor.artcamera.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class IconView extends LinearLayout {
    public IconView(Context context) {
        this(context,null);
    }

    public IconView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public IconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
