/*
 * Contract for a loader that is driven by a message code, with callbacks that report when a load
 * starts, ends with a bitmap, or fails.
 */
package cn.garmevio.PickImages;

import android.graphics.Bitmap;

public abstract interface AsynImage{
	void loadImage(int whichNetOrSdcard);

	public static abstract interface ImageLoaderCallback{
		void onImageLoadingEnded(String url, Bitmap bitmap);

		void onImageLoadingFailed(String url, Throwable throwable);

		void onImageLoadingStarted(String url);
	}
}
