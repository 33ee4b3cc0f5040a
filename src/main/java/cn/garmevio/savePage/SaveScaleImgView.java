/*
 * Draws a bitmap stretched to the view's full width, with a height that keeps the bitmap's aspect
 * ratio. onMeasure works out the same proportional height so that the layout has room for the
 * drawn image. Both setters store the bitmap and request a new layout, because the measured height
 * depends on the bitmap's shape. With no bitmap, the view falls back to the default View
 * behaviour.
 */
package cn.garmevio.savePage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class SaveScaleImgView extends View {

    private Bitmap mBitmap = null;

    public SaveScaleImgView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SaveScaleImgView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SaveScaleImgView(Context context) {
        super(context);
    }

    public void setImageBitmap(Bitmap bmp) {
        mBitmap = bmp;
        // A new layout is needed as well as a redraw, because a bitmap of another shape changes
        // the measured height.
        requestLayout();
    }

    public void setImageResource(int resId) {
        mBitmap = BitmapFactory.decodeResource(getResources(), resId);
        requestLayout();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap == null) {
            super.onDraw(canvas);
        } else {
            // 宽度永远是view的宽度
            int sw = getWidth();
            // Height is scaled with integer math: a 200×100 bitmap in a 1080-pixel-wide view is
            // drawn 1080×540.
            int sh = (mBitmap.getHeight() * sw) / mBitmap.getWidth();
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            canvas.drawBitmap(mBitmap, new Rect(0, 0, mBitmap.getWidth(), mBitmap.getHeight()),
                    new Rect(0, 0, sw, sh), null);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mBitmap == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            // 宽度永远是view的宽度
            int ww = MeasureSpec.getSize(widthMeasureSpec);
            int wh = (mBitmap.getHeight() * ww) / mBitmap.getWidth();

            int w;
            int h;

            int mw = getSuggestedMinimumWidth();
            int mh = getSuggestedMinimumHeight();

            int pl = getPaddingLeft();
            int pr = getPaddingRight();
            int pt = getPaddingTop();
            int pb = getPaddingBottom();

            // 加上内边距后超过最小尺寸时才计入内边距
            if (pl + ww + pr > mw) {
                w = pl + ww + pr;
            } else {
                w = ww;
            }

            if (pt + wh + pb > mh) {
                h = pt + wh + pb;
            } else {
                h = wh;
            }


            setMeasuredDimension(w, h);
        }
    }
}
