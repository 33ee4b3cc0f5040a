/*
 * Draws a white panel over the bottom currentHeight pixels of the view, topped by a strip with
 * rounded upper corners. animateTo sets a target: the first change from height 0 jumps at once,
 * and later ones run on a background thread. That thread moves currentHeight by a fixed step every
 * 10 ms after an optional delay, then posts the listener's onComplete to the UI thread.
 * isAboveEdge hit-tests against the panel's current top.
 */
package com.elnenor.socialitylib.audiorecord;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

import cn.garmevio.tianutils.ShareData;

public class RoundedRectBackground extends View {
    /**
     * 当前高度
     */
    private volatile int currentHeight = 0;
    private int targetHeight;
    /**
     * 动画 变化 毫秒
     */
    private int duration = 0;
    /**
     * 开始动画前延迟
     */
    private int delayMillis = 0;
    private Bitmap edgeBitmap;
    private Paint fillPaint;
    private HeightChangeCompleteListener listener;
    /**
     * Set while an animation thread runs; animateTo calls made meanwhile are dropped, not queued.
     */
    private volatile boolean animating;
    private volatile boolean released;

    public RoundedRectBackground(Context context) {
        super(context);
        edgeBitmap = createEdgeBitmap();
        fillPaint = new Paint();
        fillPaint.setColor(0xffFFFFFF);
        fillPaint.setStyle(Paint.Style.FILL);
    }

    public void setHeightChangeCompleteListener(HeightChangeCompleteListener listener) {
        this.listener = listener;
    }

    /**
     * 判断点 是否在view之上
     */
    public boolean isAboveEdge(int y) {
        // The edge strip counts as part of the panel: with view height 1000, currentHeight 400 and
        // a 36-pixel strip, y < 564 is above.
        return y < getHeight() - currentHeight - ShareData.PxToDpi_xhdpi(36);
    }

    public void animateTo(int height, int duration, int delayMillis) {
        if (animating) {
            return;
        }
        this.targetHeight = height;
        this.duration = duration;
        this.delayMillis = delayMillis;
        if (this.duration < 0) {
            this.duration = 0;
        }
        // Neither this early return nor the jump from 0 calls the listener; only the animated path
        // does.
        if (this.targetHeight == this.currentHeight) {
            return;
        }

        // From height 0 the panel appears at full height at once, and the delay is ignored.
        if (this.currentHeight == 0) {
            this.currentHeight = this.targetHeight;
            invalidate();
        } else {
            startAnimation();
        }
    }

    /**
     * 开始动画
     */
    private void startAnimation() {
        // 每 10 毫秒变化一次
        if (duration == 0 || (duration / 10) <= 0) {
            currentHeight = targetHeight;
            invalidate();
            return;
        }
        if (delayMillis < 0) {
            delayMillis = 0;
        }
        animating = true;
        // Step per 10 ms tick: going from 200 to 505 over 300 ms gives 305 / 30 = 10, so 31 ticks,
        // the last clamped at 505. A falling height gives a negative step.
        int heightStep = (targetHeight - currentHeight) / (duration / 10);
        if (heightStep == 0) {
            // 高度差小于步数时每次至少变化 1 像素，保证动画能结束
            heightStep = targetHeight > currentHeight ? 1 : -1;
        }
        final int step = heightStep;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The loop also ends on release(), and the completion callback is still posted
                // then.
                while (!released && animating) {
                    // 延迟结束后才开始改变高度
                    if (delayMillis <= 0) {
                        if (currentHeight < targetHeight) {
                            currentHeight += step;
                            if (currentHeight >= targetHeight) {
                                currentHeight = targetHeight;
                                animating = false;
                            }
                            postInvalidate();
                        } else if (currentHeight > targetHeight) {
                            currentHeight += step;
                            if (currentHeight <= targetHeight) {
                                currentHeight = targetHeight;
                                animating = false;
                            }
                            postInvalidate();
                        } else {
                            animating = false;
                        }
                    }
                    try {
                        Thread.sleep(10);
                        // The delay counts down in the same 10 ms ticks, so a run takes about the
                        // delay plus ten times the number of ticks in ms.
                        delayMillis -= 10;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // 发送 动画执行结束消息
                RoundedRectBackground.this.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onComplete();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * 创建上边框 bitmap
     */
    private Bitmap createEdgeBitmap() {
        // The strip spans the screen width, not the view width, and is as tall as its corner
        // radius, so each top corner curves over the full strip height.
        int width = ShareData.m_screenWidth;
        int height = ShareData.PxToDpi_xhdpi(36);
        float leftTop = ShareData.PxToDpi_xhdpi(36);
        float rightTop = ShareData.PxToDpi_xhdpi(36);
        float rightBottom = 0;
        float leftBottom = 0;
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Path path = new Path();
        RectF rectF = new RectF(0, 0, width, height);
        // Radii come in x,y pairs clockwise from top-left; the bottom corners are square so the
        // strip joins the fill rectangle below it.
        float[] outer = new float[]{leftTop, leftTop, rightTop, rightTop, rightBottom, rightBottom, leftBottom, leftBottom};
        path.addRoundRect(rectF, outer, Path.Direction.CW);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(0xffFFFFFF);
        canvas.drawPath(path, p);
        return output;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        if (fillPaint != null) {
            canvas.drawRect(new RectF(0, getHeight() - currentHeight, getWidth(), getHeight()), fillPaint);
        }
        if (edgeBitmap != null && !edgeBitmap.isRecycled()) {
            // The strip sits directly above the fill, so it stays visible at the bottom even when
            // currentHeight is 0.
            canvas.drawBitmap(edgeBitmap, 0, getHeight() - currentHeight - edgeBitmap.getHeight(), null);
        }
    }

    public void release() {
        released = true;
        edgeBitmap = null;
        fillPaint = null;
        System.gc();
    }

    /**
     * view 高度 变化 完成后
     */
    public interface HeightChangeCompleteListener {

        /**
         * Called on the UI thread after an animated change ends.
         */
        void onComplete();
    }
}
