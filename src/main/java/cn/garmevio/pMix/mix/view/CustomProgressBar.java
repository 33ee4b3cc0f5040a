/*
 * Draws a bar filled from the left edge to a given fraction of its width.
 */
package cn.garmevio.pMix.mix.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class CustomProgressBar extends View {

    private int width;
    private int height;

    private Paint paint;
    /**
     * Not clamped: 0.5 on a 400 px view fills 200 px, and values above 1 draw past the right edge.
     */
    private float progress;

    public CustomProgressBar(Context context) {
        super(context);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setColor(0xff4781e4);
    }

    public CustomProgressBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public CustomProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, width * progress, height, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Measured size is kept for onDraw.
        width = getMeasuredWidth();
        height = getMeasuredHeight();
    }

    public void setProgress(float progress) {
        this.progress = progress;
        // invalidate makes onDraw run again with the new fraction.
        invalidate();
    }
}
