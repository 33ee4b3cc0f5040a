/*
 * Draws a horizontal row of equal bars, one per page, with the bar at currentPosition in solid
 * white and the others in the white_30 colour. onMeasure sizes the view to exactly fit the row and
 * sets the shared bar rectangle and corner radius. onDraw then paints that one rectangle once per
 * bar, shifting the canvas for each. setIndicatorNums triggers a new layout, and
 * setCurrentPosition only a redraw.
 */
package cn.garmevio.pMix.account.commonView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import cn.garmevio.pMix.R;

import frame.util.ScreenScaleUtils;

/**
 * 指示器
 */
public class IndicatorView extends View {

    // 指示器的宽高间隔
    private int itemWidth, itemHeight, gap;
    // 指示器数量
    private int indicatorCount;
    // 画笔
    private Paint paint;
    // 单个指示器的矩形
    private RectF rect;
    // 当前位置
    private int currentPosition;
    // 圆角
    private int cornerRadius;

    /**
     * Chooses rounded corners over plain rectangles when drawing each bar.
     */
    private boolean roundRect;

    public IndicatorView(Context context) {
        this(context, null);
    }

    public IndicatorView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndicatorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initPaint();
    }

    /**
     * 初始化画笔
     */
    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(getResources().getColor(R.color.white_30));

        rect = new RectF();

        // Default sizes are given for a 1080-wide screen and scaled to the device.
        itemWidth = ScreenScaleUtils.scaleFrom1080(35);
        itemHeight = ScreenScaleUtils.scaleFrom1080(6);
        gap = ScreenScaleUtils.scaleFrom1080(10);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A single page draws no bars at all, since the loop needs more than one.
        for (int i = 0; i < indicatorCount && indicatorCount > 1; i++) {
            canvas.save();
            // Every bar reuses the rectangle at the origin; shifting by (itemWidth + gap) * i
            // places bar 2 at 90 units when the width is 35 and the gap 10.
            if (i != 0) {
                canvas.translate((itemWidth + gap) * i, 0);
            }

            if (i == currentPosition) {
                paint.setColor(Color.WHITE);
            } else {
                paint.setColor(getResources().getColor(R.color.white_30));
            }

            if (roundRect) {
                canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
            } else {
                canvas.drawRect(rect, paint);
            }
            canvas.restore();
        }
    }

    /**
     * Takes effect at the next measure pass, when the bar rectangle and the view size are
     * recomputed.
     */
    public void setSize(int itemwidth,int itemheight,int gap){
        this.itemWidth = itemwidth;
        this.itemHeight = itemheight;
        this.gap = gap;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With 3 bars, a width of 35 and a gap of 10, the row is 3*35 + 2*10 = 125; with 0 bars
        // the result of -10 is clamped to 0. The parent's measure specs are not consulted.
        int contentWidth = Math.max(0, itemWidth * indicatorCount + (indicatorCount - 1) * gap);
        int contentHeight = itemHeight;
        rect.set(0, 0, itemWidth, itemHeight);
        setMeasuredDimension(contentWidth, contentHeight);
        cornerRadius = ScreenScaleUtils.scaleFrom1080(5);
    }

    public void setCurrentPosition(int position) {
        this.currentPosition = position;
        invalidate();
    }

    public void setIsNeedDrawRoundRect(boolean doDraw) {
        this.roundRect = doDraw;
    }

    public void setIndicatorNums(int indicatorNums) {
        this.indicatorCount = indicatorNums;
        requestLayout();
    }

}
