/*
 * Callback that takes a RectF when a matrix changes; WaterPhotoView both listens through it and
 * forwards it.
 */
package cn.garmevio.photoview;

import android.graphics.RectF;

@Deprecated
public interface MatrixChangeListener {
    void onMatrixChanged(RectF rect);
}
