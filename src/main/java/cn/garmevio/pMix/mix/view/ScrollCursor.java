/*
 * Draws a translucent bar that slides across the view in proportion to a fraction set by
 * MyHorizontalScrollView. onMeasure caches the size and onDraw maps the fraction onto the free
 * track width.
 */
package cn.garmevio.pMix.mix.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class ScrollCursor extends View {
    private Paint paint;
    private int viewWidth,viewHeight;
    private int indicatorWidth;
    private float percent;

    public ScrollCursor(Context context) {
        super(context);
        initPaint();
    }

    public ScrollCursor(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public ScrollCursor(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint(){
        paint = new Paint();
        paint.setColor(0x20ffffff);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The bar moves across the width left after the bar itself; with viewWidth 1080,
        // indicatorWidth 270 and percent 0.5, its left edge is at 405.
        float moveX = percent * (viewWidth - indicatorWidth);
        canvas.drawRect(moveX,0,moveX + indicatorWidth,viewHeight,paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
    }

    /**
     * This does not invalidate, so the new width appears only at the next draw.
     */
    public void setIndicatorWidth(int width){
        indicatorWidth = width;
    }
    public void setPercent(float percent){
        // Values outside 0 to 1 are not clamped and would draw the bar past the view edges.
        this.percent = percent;
        invalidate();
    }
}
