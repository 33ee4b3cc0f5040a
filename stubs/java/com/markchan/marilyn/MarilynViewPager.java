// Stand-in for the Marilyn carousel library (com.markchan.marilyn), which no registry serves: called members only.
package com.markchan.marilyn;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class MarilynViewPager extends ViewPager {

    public MarilynViewPager(Context context) {
        super(context);
    }

    public MarilynViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
