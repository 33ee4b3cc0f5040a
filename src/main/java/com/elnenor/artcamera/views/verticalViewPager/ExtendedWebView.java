/*
 * Adds canScroll, telling whether the page can scroll further down (direction >= 0) or up.
 */
package com.elnenor.artcamera.views.verticalViewPager;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class ExtendedWebView extends WebView {
	public ExtendedWebView(Context context) {
		super(context);
	}

	public ExtendedWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public boolean canScroll(int direction) {
		int height = computeVerticalScrollRange() - computeVerticalScrollExtent();
		int position = computeVerticalScrollOffset();
		// Range 2000 and extent 800 give 1200; offset 1199 then answers false down, true up.
		if(height == 0)
			return false;
		else if(direction >= 0)
			return position < height - 1;
		return position > 0;
	}
}
