/*
 * Animates pager pages as they slide. Each page shrinks vertically to 90% and fades to half
 * opacity as its position moves away from the centre, pivoting at the middle of its size less
 * 10dp. A horizontal pull toward the centre is derived from MIN_X_SCALE, which the constructor
 * sets to 1. That makes the max in hAreaPx always 1, so the translation comes out 0.
 */
package cn.garmevio.materialcenter.toolbox.viewpagertransformation;

import android.content.Context;
import android.view.View;

import cn.garmevio.materialcenter.util.McUtils;

public class MarilynZoomOutSlideTransformer extends ABaseTransformer {

    private static final float MIN_Y_SCALE = 0.9f;
    private static final float MIN_ALPHA = 0.5f;
    private float MIN_X_SCALE;

    public MarilynZoomOutSlideTransformer(Context context) {
        int screenWidth = McUtils.getScreenWidth(context);
        int viewWidth = screenWidth - McUtils.dp2IntegerPx(40);
        int width = viewWidth - McUtils.dp2IntegerPx(20);
        MIN_X_SCALE = (width * 1.f / viewWidth);
        MIN_X_SCALE = 1.f;
    }

    @Override
    protected void onTransform(View view, float position) {
        if (position >= -1 || position <= 1) {
            float pageHeight = view.getHeight() - McUtils.dp2IntegerPx(10);
            float pageWidth = view.getWidth() - McUtils.dp2IntegerPx(10);
            // Example: at position 0.05 the Y scale is 0.95 and alpha is 0.5 + 0.5 * 0.5 = 0.75.
            // From position 0.1 outward, both stay at 0.9 and 0.5.
            float yScaleFactor = Math.max(MIN_Y_SCALE, 1 - Math.abs(position));
            float hAreaPx = pageWidth * (1 - Math.max(MIN_X_SCALE, 1 - Math.abs(position))) / 2;
            float vAreaPx = 0;
            view.setPivotY(pageHeight * 0.5f);
            view.setPivotX(pageWidth * 0.5f);
            if (position < 0) {
                view.setTranslationX(hAreaPx - vAreaPx);
            } else {
                view.setTranslationX(-hAreaPx + vAreaPx);
            }
            view.setScaleY(yScaleFactor);
            view.setAlpha(MIN_ALPHA +
                    (yScaleFactor - MIN_Y_SCALE) / (1 - MIN_Y_SCALE) * (1 - MIN_ALPHA));
        }
    }
}
