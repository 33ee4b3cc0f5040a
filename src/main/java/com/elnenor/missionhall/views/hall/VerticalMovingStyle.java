/*
 * Gives a ScrollParallaxImageView a vertical parallax shift. Attaching forces CENTER_CROP, and
 * transform then moves the canvas by part of the image's cropped-off height, in step with offsetY.
 * Only images that overflow the view vertically after cropping move; the rest draw unshifted.
 */
package com.elnenor.missionhall.views.hall;

import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.widget.ImageView;

/**
 * Tag: 任务大厅的视差效果类
 */

public class VerticalMovingStyle implements ScrollParallaxImageView.ParallaxStyle {
    @Override
    public void onAttachedToImageView(ScrollParallaxImageView imageView) {
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    @Override
    public void transform(ScrollParallaxImageView view, Canvas canvas, int offsetX, int offsetY) {
        // The sizing below assumes the width-fitting crop, so any other scale type set after
        // attaching turns the shift off.
        if (view.getScaleType() != ImageView.ScaleType.CENTER_CROP) {
            return;
        }

        int viewWidth = view.getWidth();
        int viewHeight = view.getHeight();

        int drawableWidth = view.getDrawable().getIntrinsicWidth();
        int drawableHeight = view.getDrawable().getIntrinsicHeight();
        if (drawableWidth <= 0 || drawableHeight <= 0) {
            return;
        }

        int paddingLeft = view.getPaddingLeft();
        int paddingTop = view.getPaddingTop();
        int paddingRight = view.getPaddingRight();
        int paddingBottom = view.getPaddingBottom();
        viewWidth = viewWidth - paddingLeft - paddingRight;
        viewHeight = viewHeight - paddingTop - paddingBottom;

        DisplayMetrics displayMetrics = view.getResources().getDisplayMetrics();
        int screenHeight = displayMetrics.heightPixels;

        // 图片可以移动的范围
        float movingRange = 0;
        // True when the image is proportionally taller than the padded content box, so the crop
        // fits the width and trims the top and bottom.
        if (drawableWidth * viewHeight < drawableHeight * viewWidth) {
            // 把 offsetY 限制在 [-viewHeight, screenHeight] 之间
            if (offsetY < -viewHeight) {
                offsetY = -viewHeight;
            } else if (offsetY > screenHeight) {
                offsetY = screenHeight;
            }
            //缩放比例
            float scaleRatio = (float) viewWidth / (float) drawableWidth;
            float drawableScaleHeight = drawableHeight * scaleRatio; //图片在高度上的缩放值

            movingRange = Math.abs((drawableScaleHeight - viewHeight) * 0.5f); //最大的偏移值
            float fraction = 0; //计算移动的偏移值

            // Maps offsetY from -viewHeight..screenHeight linearly onto -movingRange..movingRange.
            // Example: viewHeight 400, screenHeight 1600, and a 1000x1000 image in an 800 width
            // scales to 800 high, giving a range of 200. An offsetY of 600 yields 0, leaving the
            // image centred, and an offsetY of 1600 yields 200.
            fraction = (2 * offsetY * movingRange + movingRange * (viewHeight - screenHeight))
                    / (viewHeight + screenHeight);

            canvas.translate(0, -fraction);
        }

    }

    /**
     * Called when removed from ImageView.
     *
     * @param imageView The instance of ScrollParallaxImageView.
     */
    @Override
    public void onDetachedFromImageView(ScrollParallaxImageView imageView) {

    }
}
