/*
 * Draws a fixed yellow square outline and a yellow circle, and animates a magenta trace over them.
 * A ValueAnimator loops progress from 0 to 1 every five seconds, and each update invalidates the
 * view. onDraw then cuts the matching segments from PathMeasure objects built once in initDrawing.
 * The animation starts at construction, restarts on attach if it was stopped, and is cancelled on
 * detach.
 */
package cn.garmevio.pMix.main.output.fragment;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

public class CustomView extends View {
    private Paint rectPaint = new Paint();
    private Paint progressPaint = new Paint();
    private Path rectPath = new Path();
    private Path progressPath = new Path();
    /**
     * Measures rectPath with forceClosed true. The square is 200 units inset by the 5-unit stroke,
     * so each side is 190 and the total length is 760.
     */
    private PathMeasure rectMeasure;


    private Path circlePath = new Path();
    private Path circleProgressPath = new Path();
    private PathMeasure circleMeasure;
    /**
     * Current animated fraction in 0..1; the update listener writes it and onDraw reads it.
     */
    private float progress = 0;
    private float strokeWidth = 5;
    private ValueAnimator valueAnimator;

    public CustomView(Context context) {
        super(context);
        initDrawing();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // On first attach the animator is already running from initDrawing, so this check only
        // restarts it after a detach has cancelled it.
        if (!valueAnimator.isStarted()) {
            valueAnimator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        valueAnimator.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(rectPath, rectPaint);
        canvas.drawPath(circlePath, rectPaint);

        // At exactly 0 nothing is traced, so the first frame of each loop shows only the outlines.
        if (progress > 0 && progress <= 1) {
            //正方形path
            progressPath.reset();
            // The square trace grows from the starting corner; at progress 0.5 it covers 380 of
            // the 760 units.
            if (rectMeasure.getSegment(0, progress * rectMeasure.getLength(), progressPath,
                    true))
                canvas.drawPath(progressPath, progressPaint);

            //圆形path
            circleProgressPath.reset();
            float end = progress * circleMeasure.getLength();
            // The circle trace covers (0.5 - |p - 0.5|) of the circumference and ends at p. At p
            // 0.25 it spans 0 to 0.25 of the circle, at 0.5 it spans 0 to 0.5, and at 0.75 it
            // spans 0.5 to 0.75. At 1 it shrinks to zero length, so getSegment returns false and
            // nothing is drawn.
            float start = (float) (end - (0.5 - Math.abs(progress - 0.5)) * circleMeasure.getLength());
            if (circleMeasure.getSegment(start, end, circleProgressPath, true)) {
                canvas.drawPath(circleProgressPath, progressPaint);
            }

        }
    }

    private void initDrawing() {
        rectPaint.setColor(Color.YELLOW);
        rectPaint.setStrokeWidth(strokeWidth);
        rectPaint.setStyle(Paint.Style.STROKE);
        rectPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        progressPaint.setColor(Color.MAGENTA);
        progressPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);

        rectPath.moveTo(strokeWidth, strokeWidth);
        rectPath.lineTo(200 - strokeWidth, strokeWidth);
        rectPath.lineTo(200 - strokeWidth, 200 - strokeWidth);
        rectPath.lineTo(strokeWidth, 200 - strokeWidth);
        rectPath.close();
        rectMeasure = new PathMeasure();
        rectMeasure.setPath(rectPath, true);


        //圆形
        circlePath.addCircle(500, 500, 200 - strokeWidth, Path.Direction.CW);
        // The circle is centered at 500,500 with radius 195. Its path is already closed, so
        // forceClosed is passed as false.
        circleMeasure = new PathMeasure();
        circleMeasure.setPath(circlePath, false);

        // The animator is started at the end of this method, so it runs from construction.
        // DecelerateInterpolator makes the trace move fast at the start of each loop and slow near
        // its end.
        valueAnimator = ValueAnimator.ofFloat(0, 1f);
        valueAnimator.setDuration(5000);
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.setRepeatMode(ValueAnimator.RESTART);
        valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (float) animation.getAnimatedValue();
                postInvalidate();
            }
        });
        valueAnimator.start();
    }
}
