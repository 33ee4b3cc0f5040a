/*
 * Tap callback that gets the ImageView and the tap coordinates and returns whether it handled the
 * tap.
 */
package cn.garmevio.photoview;

import android.widget.ImageView;

public interface PhotoTapListener {
    boolean onPhotoTap(ImageView view, float x, float y);
}
