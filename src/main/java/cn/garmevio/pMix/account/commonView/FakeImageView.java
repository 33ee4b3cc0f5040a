/*
 * Shows one bitmap at a time, stretched over the whole view, and cross-fades from the previous
 * bitmap to each new one. setImageBmp moves the current bitmap into the old slot and starts the
 * fade animator. Each animation frame sets the two paints' alphas in opposite directions and
 * invalidates, and onDraw paints the old bitmap under the new one into bounds, which onSizeChanged
 * keeps equal to the view size. The view owns every bitmap passed in: each is recycled once a
 * second newer image pushes it out, or by recycleBitmaps.
 */
package cn.garmevio.pMix.account.commonView;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

/**
 * 独占式展示，展示一张图需要清空另一张，适用于主页背景
 */
public class FakeImageView extends View {

    /**
     * The bitmap drawn on top and faded in; the one passed to the latest setImageBmp call.
     */
    private Bitmap newBitmap;
    /**
     * The bitmap that was current before the latest setImageBmp call, drawn underneath while it
     * fades out.
     */
    private Bitmap oldBitmap;
    private Paint newPaint;
    private Paint oldPaint;
    private ValueAnimator fadeAnimator;
    private PaintFlagsDrawFilter drawFilter;
    /**
     * The destination for both bitmaps; it stays empty until the first onSizeChanged, so nothing
     * is visible before layout.
     */
    private Rect bounds = new Rect();

    private int animDuration = 300;

    public FakeImageView(Context context) {
        this(context, null);
    }

    public FakeImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FakeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    private void initView() {
        newPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        oldPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        drawFilter = new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        // One fraction from 0 to 1 drives both alphas, so the two images always fade in opposite
        // directions.
        fadeAnimator = ValueAnimator.ofFloat(0, 1);
        fadeAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        fadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float percent = (float) animation.getAnimatedValue();
                // For example, a fraction of 0.5 gives (int) 127.5 = 127 for the new paint and 127
                // for the old paint.
                newPaint.setAlpha((int) (255 * percent));
                oldPaint.setAlpha((int) (255 * (1 - percent)));
                invalidate();
            }
        });
        fadeAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Pins the final alphas so the new image ends fully opaque and the old one
                // invisible, whatever fraction the last frame reached.
                newPaint.setAlpha(255);
                oldPaint.setAlpha(0);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        fadeAnimator.setDuration(animDuration);
    }

    /**
     * Only fades started after this call use the new duration.
     */
    public void setAnimTime(int time) {
        this.animDuration = time;
        if (fadeAnimator != null) {
            fadeAnimator.setDuration(animDuration);
        }
    }

    public void setImageBmp(Bitmap bmp) {
        // A null bitmap is ignored, and the current image stays on screen.
        if (bmp == null) return;
        // The bitmap from two calls back is no longer drawn, so it is recycled before the slots
        // shift.
        if (oldBitmap != null) {
            oldBitmap.recycle();
            oldBitmap = null;
        }
        oldBitmap = newBitmap;
        newBitmap = bmp;
        // The first image has no predecessor, so it is just redrawn with newPaint's current alpha
        // and no fade.
        if (oldBitmap != null) {
            startFade();
        } else {
            invalidate();
        }
    }

    private void startFade() {
        if (fadeAnimator != null) {
            fadeAnimator.start();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The old image is drawn first so that the new one covers it as its alpha rises.
        if (oldBitmap != null) {
            canvas.drawBitmap(oldBitmap, null, bounds, oldPaint);
        }
        if (newBitmap != null) {
            canvas.drawBitmap(newBitmap, null, bounds, newPaint);
        }
    }

    /**
     * 回收bitmap
     */
    public void recycleBitmaps() {
        // Frees both slots, which leaves onDraw with nothing to paint until setImageBmp is called
        // again.
        if (oldBitmap != null) {
            oldBitmap.recycle();
            oldBitmap = null;
        }
        if (newBitmap != null) {
            newBitmap.recycle();
            newBitmap = null;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The view's full size is the drawing target, so any bitmap aspect ratio is stretched to
        // fill it.
        bounds.set(0, 0, w, h);
    }
}
