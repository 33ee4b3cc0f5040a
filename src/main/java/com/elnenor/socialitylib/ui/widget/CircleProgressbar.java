/*
 * Draws a ring arc whose sweep is the progress percentage of 360 degrees, starting at the top and
 * running clockwise. Progress is set directly or from seconds left against a total. setTotalTime
 * fixes the total and fills the ring, setRemainTime scales the remaining seconds by that total,
 * and setLeaveTime does the same against a 24-hour total. Each of the three also picks the colour
 * from sex.
 */
package com.elnenor.socialitylib.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that shows a progress (0-100) or the time left of a waiting match; the ring is blue for
 * a male and pink for a female partner (sex 1 male).
 */
public class CircleProgressbar extends View {
    /**
     * 24 hours in seconds, the total used by setLeaveTime and before any setTotalTime call.
     */
    private static final int DEFAULT_TOTAL = 24 * 3600;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private float progress;
    private long totalTime = DEFAULT_TOTAL;

    public CircleProgressbar(Context context) {
        this(context, null);
    }

    public CircleProgressbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6);
        paint.setColor(0xFFFF5A7E);
    }

    public float getProgress() { return progress; }

    public void setProgress(float progress) {
        // Clamped to 0..100 so the sweep never exceeds one full circle.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public void setProgressWithAnimation(float target) {
        ValueAnimator animator = ValueAnimator.ofFloat(progress, target);
        animator.setDuration(300);
        // Each animated value goes through setProgress, so a target out of range is clamped as the
        // animation runs.
        animator.addUpdateListener(a -> setProgress((Float) a.getAnimatedValue()));
        animator.start();
    }

    private void setSex(int sex) { paint.setColor(sex == 1 ? 0xFF7C9BFF : 0xFFFF5A7E); }

    /** A new wait of the given seconds: the ring starts full. */
    public void setTotalTime(long seconds, int sex) {
        // At least 1, so setRemainTime never divides by zero.
        totalTime = Math.max(1, seconds);
        setSex(sex);
        setProgress(100);
    }

    public void setRemainTime(long seconds, int sex) {
        setSex(sex);
        // Example: 1800 seconds left of a 3600 total gives 50, a half ring; more seconds than the
        // total clamp to 100.
        setProgress(100f * seconds / totalTime);
    }

    public void setLeaveTime(long seconds, int sex) {
        totalTime = DEFAULT_TOTAL;
        setRemainTime(seconds, sex);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insetting by half the stroke width keeps the whole ring inside the view.
        float inset = paint.getStrokeWidth() / 2;
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(bounds, -90, 360 * progress / 100, false, paint);
    }
}
