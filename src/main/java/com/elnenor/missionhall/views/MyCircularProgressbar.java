/*
 * Draws a circular progress ring: a full circle as the track, and over it an arc in a second
 * colour that starts at the top and runs clockwise for the angle set by setSweepAngle. The stroke
 * width equals the display density, so it is one density-independent pixel. On each draw the
 * circle is centred and fitted to the smaller side of the view.
 */
package com.elnenor.missionhall.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class MyCircularProgressbar extends View {
    private float viewWidth;
    private float viewHeight;
    private float strokeWidth = 2f;
    private float radius;
    private RectF arcRect;
    private float sweepAngle = 0;
    private Paint paint;

    public MyCircularProgressbar(Context context) {
        this(context, null);
    }

    public MyCircularProgressbar(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public MyCircularProgressbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Replaces the 2f default; at density 3.0 the stroke is 3px.
        strokeWidth = getContext().getResources().getDisplayMetrics().density;
        initPaint();
        arcRect = new RectF();
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        viewWidth = getWidth();
        viewHeight = getHeight();
        if (viewWidth > viewHeight) {
            radius = viewHeight / 2;
        } else {
            radius = viewWidth / 2;
        }

        // The stroke is centred on the circle's path, so shrinking the radius by the stroke width
        // keeps it inside the view. Example: a 100x80 view at density 2 gets radius 40 - 2 = 38.
        radius -= strokeWidth;

        float left = viewWidth / 2 - radius;
        float top = viewHeight / 2 - radius;
        float right = viewWidth / 2 + radius;
        float bottom = viewHeight / 2 + radius;
        arcRect.set(left, top, right, bottom);

        paint.setColor(Color.parseColor("#33ffffff"));
        // A start angle of -90 is the top of the circle; the 360-degree sweep draws the full track
        // beneath the progress arc.
        canvas.drawArc(arcRect, -90, 360, false, paint);

        paint.setColor(Color.parseColor("#ffffffff"));
        canvas.drawArc(arcRect, -90, sweepAngle, false, paint);
    }

    /**
     * ratio is a fraction of a full turn: 0.25 gives a 90-degree arc. The value is not clamped to
     * 0..1.
     */
    public void setSweepAngle(float ratio) {
        this.sweepAngle = ratio * 360;
        invalidate();
    }
}
