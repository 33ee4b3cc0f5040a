/*
 * Tap callback given the view and tap coordinates; WaterPhotoView sends taps that miss the
 * watermark through it.
 */
package cn.garmevio.photoview;

import android.view.View;

public interface ViewTapListener {
    boolean onViewTap(View view, float x, float y);
}
