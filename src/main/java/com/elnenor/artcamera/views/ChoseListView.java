/*
 * A ListView that keeps the context it was built with and calls init, whose body is empty.
 * Otherwise it behaves as a plain ListView.
 */
package com.elnenor.artcamera.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class ChoseListView extends ListView
{
    private Context context;
    public ChoseListView(Context context) {
        this(context, null);
    }

    public ChoseListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChoseListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init()
    {

    }
}
