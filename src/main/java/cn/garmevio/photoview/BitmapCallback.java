/*
 * Callback pair that reports when the bitmap for an image path is loaded or removed.
 */
package cn.garmevio.photoview;

import android.graphics.Bitmap;

public interface BitmapCallback {
    void onBitmapLoaded(String imgPath, Bitmap bmp);
    void onBitmapRemoved(String imgPath, Bitmap bmp);
}
