/*
 * Measures a window's decor view and its content view after a post to the decor view's queue, then
 * hands the result to the listener on the main thread. The decor width and height are raised to
 * ScreenUtils.realScreenWidth and realScreenHeight when those are larger. Content sizes of zero or
 * less fall back to ScreenUtils' screen width and height.
 */
package cn.garmevio.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.Window;

import cn.garmevio.tianutils.ScreenUtils;

public class WindowSize {

	public static void measure(Activity activity, final OnWindowSizeListener sizeListener) {
		measure(activity, activity.getWindow(), sizeListener);
	}

	public static void measure(final Context context, Window window, final OnWindowSizeListener sizeListener) {
		final View decorView = window.getDecorView();
		// The read is deferred to the view's message queue; sizes may still be zero then, which
		// the fallbacks below cover.
		decorView.post(new Runnable() {
			@Override
			public void run() {
				WindowSize size = new WindowSize();
				size.decorWidth = decorView.getWidth();
				size.decorHeight = decorView.getHeight();
				View contentView = decorView.findViewById(android.R.id.content);
				if (contentView != null) {
					size.contentWidth = contentView.getWidth();
					size.contentHeight = contentView.getHeight();
				}
				ScreenUtils.init(context);
				if (ScreenUtils.realScreenWidth > size.decorWidth) size.decorWidth = ScreenUtils.realScreenWidth;
				if (ScreenUtils.realScreenHeight > size.decorHeight) size.decorHeight = ScreenUtils.realScreenHeight;
				if (size.contentWidth <= 0) size.contentWidth = ScreenUtils.getScreenWidth();
				if (size.contentHeight <= 0) size.contentHeight = ScreenUtils.getScreenHeight();
				sizeListener.onSizeReady(size);
			}
		});
	}

	private int decorWidth;
	private int decorHeight;
	private int contentWidth;
	private int contentHeight;

	public int getContentHeight() {
		return this.contentHeight;
	}

	public int getContentWidth() {
		return this.contentWidth;
	}

	public int getDecorHeight() {
		return this.decorHeight;
	}

	public int getDecorWidth() {
		return this.decorWidth;
	}

	public interface OnWindowSizeListener {

		void onSizeReady(WindowSize size);

	}

}
