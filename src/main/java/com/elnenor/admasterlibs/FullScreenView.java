/*
 * Draws one bitmap either stretched to fill the view, or scaled to cover it, centered and cropped.
 * setImage decodes the source with the screen size, shrinks it when both sides exceed the screen,
 * and clears the cached matrix and paint. onDraw rebuilds the matrix and paint lazily from the
 * current view size, and onSizeChanged clears them again so the next draw refits. After recycle
 * nothing is drawn.
 */
package com.elnenor.admasterlibs;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import cn.garmevio.imagecore.Utils;
import cn.garmevio.tianutils.ImageTransform;
import cn.garmevio.tianutils.ScreenUtils;

public class FullScreenView extends View
{
    protected Bitmap bitmap;
    protected Matrix matrix;
    protected Paint paint;
    protected boolean stretch;

    public FullScreenView(Context context)
    {
        super(context);
    }

    public FullScreenView(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
    }

    public FullScreenView(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    public void setImage(Object source)
    {
        setImage(source, false);
    }
    public void setImage(Object source, boolean stretch)
    {
        this.stretch = stretch;
        // A null result keeps the previous bitmap and matrix but still invalidates.
        Bitmap newBitmap = Utils.DecodeImage(getContext(), source, 0, -1, ScreenUtils.screenWidth, ScreenUtils.screenHeight);
        if(newBitmap != null)
        {
            // Only an image larger than the screen on both sides is resized; one larger on a
            // single side is kept as decoded.
            if(newBitmap.getWidth() > ScreenUtils.screenWidth && newBitmap.getHeight() > ScreenUtils.screenHeight)
            {
                this.bitmap = ImageTransform.resizeWithRotation(newBitmap, ScreenUtils.screenWidth, ScreenUtils.screenHeight, -1, 0, Bitmap.Config.ARGB_8888);
                // The decoded bitmap is recycled only when the resize returned a new object, so
                // the kept bitmap is never freed here.
                if(this.bitmap != newBitmap)
                {
                    newBitmap.recycle();
                }
            }
            else {
                this.bitmap = newBitmap;
            }
            if(this.bitmap != null && this.bitmap.getWidth() > 0 && this.bitmap.getHeight() > 0) {
                // The old matrix fit the previous bitmap's size, so it is dropped for onDraw to
                // rebuild.
                matrix = null;
                paint = null;
            }
        }

        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        if(this.bitmap != null && !this.bitmap.isRecycled())
        {
            if(this.paint == null)
            {
                this.paint = new Paint();
                this.paint.setFilterBitmap(true);
                this.paint.setAntiAlias(true);
            }

            if(this.matrix == null)
            {
                this.matrix = new Matrix();
                if(this.stretch)
                {
                    // x and y scale independently, so the aspect ratio is not kept.
                    float sx = ((float) getWidth()) / this.bitmap.getWidth();
                    float sy = ((float) getHeight()) / this.bitmap.getHeight();
                    this.matrix.postScale(sx, sy);
                }
                else
                {
                    // Centers first, then scales about the view center by the larger ratio so the
                    // bitmap covers the view. A 500x400 bitmap in a 1000x1000 view gets scales 2
                    // and 2.5, so it is drawn at 1250x1000 with 125 pixels cropped on each side.
                    this.matrix.postTranslate((getWidth() - this.bitmap.getWidth()) / 2f, (getHeight() - this.bitmap.getHeight()) / 2f);
                    float scaleW = ((float) getWidth()) / this.bitmap.getWidth();
                    float scaleH = ((float) getHeight()) / this.bitmap.getHeight();
                    float sc = ((scaleW > scaleH) ? scaleW : scaleH);
                    this.matrix.postScale(sc, sc, getWidth() / 2f, getHeight() / 2f);
                }
            }
            canvas.drawBitmap(this.bitmap, this.matrix, this.paint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        // Cleared so the next onDraw fits the matrix to the new size.
        this.paint = null;
        this.matrix = null;
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public void recycle()
    {
        if(this.bitmap != null)
        {
            this.bitmap.recycle();
            // Nulled so onDraw skips drawing until setImage supplies a new bitmap.
            this.bitmap = null;
        }
    }
}
