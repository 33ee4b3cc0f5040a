package cn.garmevio.materialcenter.toolbox.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

import com.bumptech.glide.i;
import com.bumptech.glide.load.engine.a.c;
import com.bumptech.glide.load.f;

/**
 * 着色特效
 */

public class ColorFilterTransformation implements f<Bitmap> {

    private int mColor;
    private c mBitmapPool;

    public ColorFilterTransformation(Context context, int color){
        this(i.a(context).a(), color);
    }

    public ColorFilterTransformation(c pool, int color) {
        mBitmapPool = pool;
        mColor = color;
    }

    /**
     * The output always has the source's size; outWidth and outHeight are not used.
     */
    @Override
    public com.bumptech.glide.load.engine.i<Bitmap> transform(com.bumptech.glide.load.engine.i<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap source = resource.b();
        int width = source.getWidth();
        int height = source.getHeight();

        // getConfig() can return null, so ARGB_8888 is the fallback.
        Bitmap.Config config = source.getConfig() != null ? source.getConfig() : Bitmap.Config.ARGB_8888;
        Bitmap result = mBitmapPool.a(width, height, config);
        // A newly allocated bitmap is used when the call returns null.
        if (result == null) {
            result = Bitmap.createBitmap(width, height, config);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // SRC_ATOP paints mColor only where the source has alpha, so transparent areas stay
        // transparent and the shape keeps its outline.
        paint.setColorFilter(new PorterDuffColorFilter(mColor, PorterDuff.Mode.SRC_ATOP));
        canvas.drawBitmap(source, 0, 0, paint);

        return com.bumptech.glide.load.resource.bitmap.c.a(result, mBitmapPool);
    }

    /**
     * The id carries the color, so instances with different colors get different ids.
     */
    @Override
    public String getId() {
        return "ColorFilterTransformation(color=" + mColor + ")";
    }
}
