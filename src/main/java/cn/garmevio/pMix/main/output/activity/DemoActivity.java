/*
 * Sets a white RelativeLayout as the screen's content and centres an 800 by 800 pixel CustomView
 * in it. The inner ProgressBar view draws a fixed grey open arc. It ties the start and stop of a
 * background thread to window attachment and visibility. The volatile flags carry that state
 * between the UI thread and the worker thread.
 */
package cn.garmevio.pMix.main.output.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import cn.garmevio.pMix.main.output.fragment.CustomView;
import cn.garmevio.tianutils.ScreenUtils;

public class DemoActivity extends Activity
{
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
       super.onCreate(savedInstanceState);
      RelativeLayout layout = new RelativeLayout(this);
      layout.setBackgroundColor(Color.WHITE);
      setContentView(layout);

      // LayoutParams takes raw pixels, so this size is not scaled to screen density.
      RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(800, 800);
      params.addRule(RelativeLayout.CENTER_IN_PARENT);
      layout.addView(new CustomView(this), params);
    }

    /**
     * Runs at most one animation thread at a time, started only while the view is attached and
     * visible.
     */
    class ProgressBar extends View{

        float startAngle = 0;
        float sweepAngle = 340;
        /**
         * These flags are volatile so the worker thread sees a write from the UI thread, such as
         * stopProgress clearing running, without locking.
         */
        volatile boolean running = false;
        volatile boolean stopRequested = false;
        private Thread animThread = null;
        private volatile boolean windowAttached = false;

        public ProgressBar(Context context){
            super(context);
        }

        @Override
        public void draw( Canvas canvas) {
            super.draw(canvas);

            int strokeWidth = ScreenUtils.scale(5);

            Paint paint = new Paint();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setAntiAlias(true);

            // The radius comes from the width alone, so a view wider than it is tall still gets a
            // circle sized by its width. For example, an 800 wide view with a 10 pixel stroke
            // gives a radius of 390, so the oval spans 10 to 790 on the x axis.
            int center_x = getMeasuredWidth() / 2;
            int center_y = getMeasuredHeight() / 2;
            int radius = getMeasuredWidth()/2 - strokeWidth;

            paint.setColor(0xffdddddd);
            RectF rect = new RectF(center_x - radius, center_y - radius, center_x + radius, center_y + radius);
            // With useCenter false this draws an open stroke from startAngle that sweeps 340
            // degrees clockwise, leaving a 20 degree gap.
            canvas.drawArc(rect, startAngle, sweepAngle, false, paint);
        }

        /**
         * One runnable is built per view and reused by every thread that startProgress creates.
         */
        private Runnable animRunnable = new ProgressRunnable(this);

        @Override
        protected void onAttachedToWindow()
        {
            // The flag is set before the visibility check so that later visibility changes are
            // acted on.
            windowAttached = true;
            if (getVisibility() == VISIBLE)
                startProgress();
            super.onAttachedToWindow();
        }

        @Override
        protected void onDetachedFromWindow()
        {
            windowAttached = false;
            stopProgress();
            super.onDetachedFromWindow();
        }

        @Override
        protected void onVisibilityChanged(View changedView, int visibility)
        {
            // Visibility changes that arrive while the view is detached are ignored, and
            // onAttachedToWindow decides whether to start.
            if(windowAttached) {
                if (visibility != VISIBLE)
                    stopProgress();
                else
                    startProgress();
            }
            super.onVisibilityChanged(changedView, visibility);
        }

        public void startProgress() {
            // This guard stops repeated calls, such as an attach followed by a visibility change,
            // from starting a second thread.
            if(!running) {
                running = true;
                animThread = new Thread(animRunnable);
                animThread.start();
            }
        }

        public void stopProgress() {
            // The flag is cleared first and the thread is then interrupted. Dropping the reference
            // lets the next startProgress create a fresh thread.
            running = false;
            if(animThread != null) {
                animThread.interrupt();
                animThread = null;
            }
        }
    }

}
