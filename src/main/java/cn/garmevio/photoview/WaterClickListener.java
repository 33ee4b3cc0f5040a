/*
 * Callback handed the watermark's on-screen rectangle when a tap lands inside it.
 */
package cn.garmevio.photoview;

import android.graphics.RectF;

public interface WaterClickListener {
    void onWaterClick(RectF rect);
}
