/*
 * Shows a full-width background image and cross-fades to each new one, and builds that image as a
 * blurred, greyed crop of a photo sized to the view's aspect ratio. updateBackground copies the
 * photo and hands it to blurBackground, which crops, blurs and masks it, then passes the result to
 * setImage. setImage shows the first image at once, and later ones become the pending bitmap faded
 * in by the Fader. Each drawFrame paints both bitmaps, keeps invalidating while the fade runs,
 * then promotes the pending bitmap to current and recycles the old one. The view owns every bitmap
 * given to setImage and recycles replaced ones.
 */
package com.elnenor.artcamera.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import cn.garmevio.image.BitmapBlurUtil;
import cn.garmevio.transitions.Fader;
import frame.util.BitmapUtils;

public class BackGroundBlueView extends View
{
    /**
     * Fully shown image, drawn first; it is replaced and recycled once a fade completes.
     */
    private Bitmap currentBitmap = null;
    /**
     * Image being faded in over currentBitmap; null when no fade is pending.
     */
    protected Bitmap pendingBitmap;
    protected Fader transition;

    private Paint paint;
    private Matrix matrix;
    private int viewWidth;
    private int viewHeight;
    /**
     * Supplies the width-to-height ratio when the view has not been measured yet.
     */
    private AlphaProvider alphaProvider;

    public BackGroundBlueView(Context context)
    {
        this(context, null);
    }

    public BackGroundBlueView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public BackGroundBlueView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        this.viewWidth = getMeasuredWidth();
        this.viewHeight = getMeasuredHeight();
    }

    public void setImage(Bitmap bitmap)
    {
        // These objects are created on every call, so drawFrame has a paint and matrix only after
        // the first setImage, and any running fade is replaced by a new Fader.
        paint = new Paint();
        matrix = new Matrix();
        transition = new Fader();
        if (this.currentBitmap == null)
        {
            this.currentBitmap = bitmap;
        }
        else
        {
            // A pending bitmap that never finished fading is dropped, unless it is the incoming or
            // current bitmap.
            if (this.pendingBitmap != null && this.pendingBitmap != bitmap && this.pendingBitmap != this.currentBitmap && !this.pendingBitmap.isRecycled())
            {
                this.pendingBitmap.recycle();
            }
            this.pendingBitmap = bitmap;
            // fade the new image in from alpha 0 to 255
            this.transition.start(0.0F, 255.0F, 350L);
            this.transition.setFlags(2049);
        }
        invalidate();
    }

    protected void onDraw(Canvas canvas)
    {
        drawFrame(canvas);
        super.onDraw(canvas);
    }

    private void drawFrame(Canvas canvas)
    {
        canvas.save();
        if (this.currentBitmap != null)
        {
            this.paint.reset();
            this.matrix.reset();
            // 计算view的宽高和bitmap的宽固定滤镜下保持宽先行放大
            float multiple = (float) this.viewWidth / this.currentBitmap.getWidth();
            this.matrix.setScale(multiple, multiple);
            canvas.drawBitmap(this.currentBitmap, matrix, paint);
        }
        if (this.pendingBitmap != null)
        {
            this.paint.reset();
            // The Fader value, running from 0 to 255, becomes the pending image's alpha.
            int alpha = (int)transition.getValue();
            this.paint.setAlpha(alpha);
            this.matrix.reset();
            // 计算view的宽高和bitmap的宽固定滤镜下保持宽先行放大
            float multiple = (float) this.viewWidth / this.pendingBitmap.getWidth();
            this.matrix.setScale(multiple, multiple);
            canvas.drawBitmap(this.pendingBitmap, matrix, paint);
        }
        if (transition != null)
        {
            // Redrawing until the fade finishes drives the animation, one frame per invalidate.
            if (!this.transition.isFinished())
            {
                invalidate();
            }
            else
            {
                if (pendingBitmap != null && !pendingBitmap.isRecycled())
                {
                    if (currentBitmap != null && currentBitmap != pendingBitmap && pendingBitmap != null)
                    {
                        this.currentBitmap.recycle();
                    }
                    // After the swap, pendingBitmap is null, so later frames draw only the current
                    // image.
                    this.currentBitmap = pendingBitmap;
                    this.pendingBitmap = null;
                }
            }
        }
        canvas.restore();
    }

    /**
     * Takes ownership of bitmap and recycles it, together with every intermediate bitmap.
     */
    public void blurBackground(Bitmap bitmap)
    {
        if (bitmap != null)
        {
            float outAlpha = 1;
            if (viewWidth != 0 && viewHeight != 0) {
                // The view's width-to-height ratio. For a 1080x1920 view it is 0.5625, so a
                // 1000x1000 photo gives finalWidth 562.
                outAlpha = 1f * viewWidth / viewHeight;
            } else if (alphaProvider != null) {
                outAlpha = alphaProvider.getRatio();
            }


            int finalWidth = (int) (bitmap.getHeight() * outAlpha);

            Matrix matrix = new Matrix();
            // Centres the photo horizontally. In the example, (562 - 1000) / 2 = -219, so 219 px
            // are cut from each side.
            matrix.setTranslate((finalWidth - bitmap.getWidth()) / 2, 0);

            Bitmap scaleBg = Bitmap.createBitmap(finalWidth, bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(scaleBg);

            // When more than 20 percent of the sampled pixels are bright, the photo is drawn at
            // alpha 220 of 255 to tone it down before blurring.
            if (getBrightPixelPercent(bitmap) > 20)
            {
                Paint p = new Paint();
                p.setAlpha(220);
                canvas.drawBitmap(bitmap, matrix , p);
            }
            else
            {
                canvas.drawBitmap(bitmap, matrix , null);// 先正常缩放，再卡边高斯模糊
            }
            Bitmap bgBlur;
            bgBlur = BitmapBlurUtil.blur(scaleBg, 80, 0);

            Canvas blurCanvas = new Canvas(bgBlur);
            // 半透明遮罩
            Bitmap bgMask = Bitmap.createBitmap(finalWidth, bitmap.getHeight(), Bitmap.Config.ARGB_8888);

            bgMask.eraseColor(Color.parseColor("#99cccccc"));
            blurCanvas.drawBitmap(bgMask, 0, 0, null);
            // An RGB_565 copy goes to setImage, so bgBlur can be recycled straight after.
            setImage(bgBlur.copy(Bitmap.Config.RGB_565, true));
            bgMask.recycle();
            bitmap.recycle();
            bgBlur.recycle();
            scaleBg.recycle();
        }
        else
        {
            // Reached only when bitmap is null, so only a garbage collection is requested.
            if (bitmap != null && !bitmap.isRecycled())
            {
                bitmap.recycle();
            }
            System.gc();
        }
    }

    /**
     * Samples one pixel every 50 px in each direction and returns the integer percentage whose
     * mean RGB exceeds 160. For example, a 200x100 bitmap gives 8 samples; 3 bright ones return
     * 37.
     */
    int getBrightPixelPercent(Bitmap bitmap)
    {
        int step = 50;
        int height = bitmap.getHeight();
        int width = bitmap.getWidth();

        int total = 0;
        int brightCount = 0;
        for (int y = 0; y < height; y += step)
        {
            for (int x = 0; x < width; x += step)
            {
                total++;
                int px = bitmap.getPixel(x, y);
                int bright = (((px >> 16) & 0xFF) + ((px >> 8) & 0xFF) + (px & 0xFF)) / 3;
                if (bright > 160) brightCount++;
            }
        }

        return brightCount * 100 / total;
    }

    public void setBGBVListener(AlphaProvider listener)
    {
        this.alphaProvider = listener;
    }

    /**
     * Refreshes the size from the last measure. It blurs a copy, so photoBg itself is never
     * recycled.
     */
    public void updateBackground(Bitmap photoBg) {
        this.viewWidth = getMeasuredWidth();
        this.viewHeight = getMeasuredHeight();
        if (BitmapUtils.isAvailable(photoBg))
        {
            final Bitmap blur = photoBg.copy(Bitmap.Config.ARGB_8888, false);
            blurBackground(blur);
        }
    }

    public interface AlphaProvider {
        float getRatio();
    }
}
