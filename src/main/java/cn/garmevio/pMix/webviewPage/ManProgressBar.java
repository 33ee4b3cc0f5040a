/*
 * Thin horizontal progress bar. onDraw fills a rectangle from the left edge, rate times the view
 * width wide and the full height, in the paint color over the view background. setRate moves the
 * fill, and setData sets the fill color over a dark gray background.
 */
package cn.garmevio.pMix.webviewPage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import frame.util.ScreenScaleUtils;

/**
 * progressBar.
 */
public class ManProgressBar extends View {
    private Paint paint;
    private int maxDuration;
    private int currentDuration;

    private static final int STROKE_WIDTH = ScreenScaleUtils.scaleFrom1920(5);

    /**
     * Fraction to fill, 0 to 1 as set by the web page; 0.25 on a 400-pixel-wide view fills the
     * first 100 pixels.
     */
    private float rate;

    private int style = 1;

    public ManProgressBar(Context context) {
        super(context);
        initPaint();
    }

    public ManProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public void initPaint() {
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(STROKE_WIDTH);
        paint.setAntiAlias(true);
        paint.setColor(Color.parseColor("#1f2bd6"));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(new RectF(0, 0, rate * getWidth(), getHeight()), paint);
    }

    public void setCurrentDuration(int current) {
        currentDuration = current;
        invalidate();
    }

    public void setData(int styleColor) {
        setBackgroundColor(Color.parseColor("#333333"));
        if (paint != null) {
            paint.setColor(styleColor);
        }
    }

    public void setMaxDuration(int max) {
        this.maxDuration = max;
    }

    public void setRate(float rate) {
        this.rate = rate;
        // Schedules a redraw so the new fraction shows.
        invalidate();
    }
}
