/*
 * Frame layout that, after a normal measure pass, changes one dimension so its size matches a
 * requested width-to-height ratio, then measures again with exact sizes so children get the
 * corrected box. The ratio and the resize mode are set from outside, and each real change requests
 * a new layout.
 */
package cn.garmevio.pMix.account.commonView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class AspectRatioFrameLayout extends FrameLayout {
    private static final float ASPECT_EPSILON = 0.01f;
    public static final int MODE_FILL = 3;
    public static final int MODE_FIT = 0;
    public static final int MODE_FIXED_HEIGHT = 2;
    public static final int MODE_FIXED_WIDTH = 1;
    private float aspectRatio;
    private int resizeMode;

    @Retention(RetentionPolicy.SOURCE)
    public @interface ResizeMode {
    }

    public AspectRatioFrameLayout(Context context) {
        this(context, null);
    }

    public AspectRatioFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.resizeMode = MODE_FIT;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int width;
        int height;
        super.onMeasure(widthSpec, heightSpec);
        // Fill mode, or no ratio set yet (the field starts at 0), keeps the first measurement.
        if (this.resizeMode == MODE_FILL || this.aspectRatio <= 0.0f) {
            return;
        }
        width = getMeasuredWidth();
        height = getMeasuredHeight();
        float viewAspectRatio = ((float) width) / height;
        // Example: ratio 16/9 (about 1.78) in a 1000x1000 view gives a deformation of about 0.78,
        // so fit mode sets height to 1000 / 1.78 = 562.
        float aspectDeformation = (this.aspectRatio / viewAspectRatio) - 1.0f;
        // Within 1% the first measurement stands, which avoids a second pass for rounding-sized
        // differences.
        if (Math.abs(aspectDeformation) <= ASPECT_EPSILON) {
            return;
        }
        switch (this.resizeMode) {
            // MODE_FIT and any unlisted value land here: a positive deformation means the target
            // is wider than the view, so height shrinks; otherwise width shrinks, keeping the
            // result inside the first measurement.
            default:
                if (aspectDeformation > 0.0f) {
                    height = (int) (width / this.aspectRatio);
                    break;
                }
                width = (int) (height * this.aspectRatio);
                break;
            // Fixed-width and fixed-height modes keep one side and may grow the other beyond the
            // first measurement.
            case MODE_FIXED_WIDTH:
                height = (int) (width / this.aspectRatio);
                break;
            case MODE_FIXED_HEIGHT:
                width = (int) (height * this.aspectRatio);
                break;
        }
        // EXACTLY forces the corrected size on the children.
        super.onMeasure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
    }

    public void setAspectRatio(float widthHeightRatio) {
        if (this.aspectRatio != widthHeightRatio) {
            this.aspectRatio = widthHeightRatio;
            requestLayout();
        }
    }

    public void setResizeMode(int resizeMode) {
        if (this.resizeMode != resizeMode) {
            this.resizeMode = resizeMode;
            requestLayout();
        }
    }
}
