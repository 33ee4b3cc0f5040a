/*
 * Shows a progress overlay: a translucent black mask with a percentage drawn over an image, or,
 * once finished, a centred completion bitmap. Two ValueAnimators drive it. A 250ms fade-in raises
 * the mask to 40% black and the paints to full alpha, and when it ends it starts a 750ms fade-out
 * that holds for 500ms and then fades over 250ms. setPercent and setImage choose which content
 * draw renders and restart the animations, and every animation frame calls notifyChanged so the
 * host redraws with the new alpha values.
 */
package cn.garmevio.pMix.mix.eraser.layer;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;

import cn.garmevio.pMix.CoreApplication;
import cn.garmevio.pMix.R;
import cn.garmevio.pMix.mix.eraser.base.EraserTool;
import cn.garmevio.pMix.mix.eraser.base.ToolListener;

import frame.util.BitmapUtils;
import frame.util.ColorUtils;

public class ProgressLayer extends EraserTool {
    public Bitmap image;
    public Matrix imageMatrix;
    public Paint maskPaint;
    public Paint textPaint;
    public String percentText;
    public float textSize;
    public float percentSize;
    public float textBaseOffset;
    public float textX;
    public float textY;
    public float percentX;
    public float percentY;
    public float percentOffsetX;
    public float tensOffset;
    public float unitOffset;
    /**
     * maskColor fills the whole view; 0 is fully transparent, so nothing dims the view until an
     * animation runs.
     */
    public int maskColor = 0;
    /**
     * visible is set from the start of the fade-out until its end, and fadingIn covers the
     * fade-in; together they decide which animation setPercent restarts.
     */
    public boolean visible;
    public boolean fadingIn;
    private boolean showingBitmap;
    private Bitmap completeBitmap;
    public ValueAnimator fadeOutAnimator;
    public ValueAnimator fadeInAnimator;

    public ProgressLayer(ToolListener toolListener, Resources resources) {
        super(toolListener);
        this.maskPaint = new Paint();
        // The mask paint starts fully transparent, so images drawn with it stay hidden until an
        // animator raises its alpha.
        this.maskPaint.setAlpha(0);
        this.textPaint = new Paint();
        this.textPaint.setAntiAlias(true);
        this.textPaint.setColor(Color.WHITE);
        this.textPaint.setTextAlign(Paint.Align.CENTER);
        this.textPaint.setTextSize((int)resources.getDimension(R.dimen.xx_74));
        this.textPaint.setTypeface(CoreApplication.getInstance().primaryTypeface);
        // The sizes are kept apart from the paint because the one textPaint is switched between
        // the number and the % sign on every draw.
        this.textSize = (int)resources.getDimension(R.dimen.xx_74);
        this.percentSize = (int)resources.getDimension(R.dimen.xx_45);
        this.textBaseOffset = -resources.getDimension(R.dimen.xx_57);
        // These text offsets are measured from the view centre, to which draw adds them.
        this.textX = -resources.getDimension(R.dimen.xx_21);
        this.textY = resources.getDimension(R.dimen.xx_192);
        this.percentX = resources.getDimension(R.dimen.xx_79);
        this.percentY = resources.getDimension(R.dimen.xx_184);
        this.tensOffset = resources.getDimension(R.dimen.xx_18);
        this.unitOffset = resources.getDimension(R.dimen.xx_37);
        this.fadeOutAnimator = ValueAnimator.ofFloat(new float[]{0.0F, 750.0F});
        this.fadeOutAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float)animation.getAnimatedValue();

                // Hold fully visible for 500ms, then fade out over the last 250ms
                if (value < 500.0F) {
                    ProgressLayer.this.maskColor = ColorUtils.parseColorWithAlpha("000000", 0.4F);
                    ProgressLayer.this.maskPaint.setAlpha(255);
                    ProgressLayer.this.textPaint.setAlpha(255);
                } else {
                    // Example: a value of 625 gives fade 0.5, so the mask is 20% black and both
                    // paints take alpha 127.
                    float fade = 1.0F - (value - 500.0F) / 250.0F;
                    ProgressLayer.this.maskColor = ColorUtils.parseColorWithAlpha("000000", 0.4F * fade);
                    int alpha = (int)(fade * 255.0F);
                    ProgressLayer.this.maskPaint.setAlpha(alpha);
                    ProgressLayer.this.textPaint.setAlpha(alpha);
                }

                ProgressLayer.this.notifyChanged();
            }
        });
        this.fadeOutAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                ProgressLayer.this.visible = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                ProgressLayer.this.visible = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        this.fadeOutAnimator.setDuration(750L);
        this.fadeInAnimator = ValueAnimator.ofFloat(new float[]{0.0F, 1.0F});
        this.fadeInAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float)animation.getAnimatedValue();

                ProgressLayer.this.maskColor = ColorUtils.parseColorWithAlpha("000000", 0.4F * value);
                int alpha = (int)(value * 255.0F);
                ProgressLayer.this.maskPaint.setAlpha(alpha);
                ProgressLayer.this.textPaint.setAlpha(alpha);
                ProgressLayer.this.notifyChanged();
            }
        });
        this.fadeInAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                ProgressLayer.this.fadingIn = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Setting visible before the fade-out starts means a setPercent that arrives
                // during the hold restarts the fade-out instead of fading in again.
                ProgressLayer.this.visible = true;
                ProgressLayer.this.fadingIn = false;
                ProgressLayer.this.fadeOutAnimator.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        this.fadeInAnimator.setDuration(250L);
    }

    @Override
    public void onResize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void draw(Canvas canvas) {
        if (this.showingBitmap) {
            canvas.drawColor(this.maskColor);
            // Centres the completion bitmap in the view and draws it with maskPaint, so it fades
            // along with the mask.
            float x = (this.width - this.completeBitmap.getWidth()) / 2;
            float y = (this.height - this.completeBitmap.getHeight()) / 2;
            canvas.drawBitmap(this.completeBitmap, x, y, this.maskPaint);
        } else if (this.fadingIn || this.visible) {
            canvas.drawColor(this.maskColor);
            // The percentage is drawn only when the image and its matrix are present; otherwise
            // only the mask is filled.
            if (BitmapUtils.isValid(this.image) && this.imageMatrix != null) {
                canvas.drawBitmap(this.image, this.imageMatrix, this.maskPaint);
                // The number and the % sign share textPaint, so its size is set before each
                // drawText.
                this.textPaint.setTextSize(this.textSize);
                canvas.drawText("" + this.percentText, this.width / 2 + this.textX, this.height / 2 + this.textY, this.textPaint);
                this.textPaint.setTextSize(this.percentSize);
                canvas.drawText("%", this.width / 2 + this.percentX + this.percentOffsetX, this.height / 2 + this.percentY, this.textPaint);
            }
        }

    }

    public void setImage(Bitmap bitmap, boolean animate) {
        this.showingBitmap = true;
        this.completeBitmap = bitmap;
        if (animate) {
            // The completion bitmap skips the fade-in and goes straight to the 750ms fade-out,
            // whose start marks the layer visible.
            this.fadeOutAnimator.start();
        }

    }

    public void setPercent(int percent, boolean animate) {
        this.showingBitmap = false;
        this.percentText = " " + percent;
        // Fewer digits shift the % sign left: 100 keeps it in place, 10 to 99 move it by
        // tensOffset, and anything below 10, negatives included, moves it by unitOffset; both
        // offsets are truncated to whole pixels.
        if (percent == 100) {
            this.percentOffsetX = 0.0F;
        } else if (percent >= 10) {
            this.percentOffsetX = -(int)this.tensOffset;
        } else {
            this.percentOffsetX = -(int)this.unitOffset;
        }

        // During a fade-in nothing is restarted, so the fade-in runs on and chains into the
        // fade-out. When the layer is already visible, the fade-out is restarted, which renews its
        // 500ms hold; otherwise a fade-in begins. With animate false the animation is only
        // cancelled.
        if (!this.fadingIn) {
            if (this.visible) {
                this.fadeOutAnimator.cancel();
                if (animate) {
                    this.fadeOutAnimator.start();
                }
            } else {
                this.fadeInAnimator.cancel();
                if (animate) {
                    this.fadeInAnimator.start();
                }
            }
        }

    }
}
