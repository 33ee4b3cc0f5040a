/*
 * A Glide transformation that tints a bitmap with one color. The source is redrawn at its own size
 * onto a pooled or newly allocated bitmap, through a SRC_ATOP color filter, which keeps the source
 * alpha and replaces the color.
 */
package cn.garmevio.materialcenter.toolbox.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.load.Transformation;

/**
 * 着色特效
 */

public class ColorFilterTransformation implements Transformation<Bitmap> {

    private int mColor;
    private BitmapPool mBitmapPool;

    public ColorFilterTransformation(Context context, int color){
        // Uses the bitmap pool of the app's Glide instance.
        this(Glide.get(context).getBitmapPool(), color);
    }

    public ColorFilterTransformation(BitmapPool pool, int color) {
        mBitmapPool = pool;
        mColor = color;
    }

    @Override
    public Resource<Bitmap> transform(Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap source = resource.get();
        int width = source.getWidth();
        int height = source.getHeight();

        // getConfig can return null, and ARGB_8888 is used for the output in that case.
        Bitmap.Config config = source.getConfig() != null ? source.getConfig() : Bitmap.Config.ARGB_8888;
        // Reuses a pooled bitmap of the source's size when one is available and otherwise
        // allocates one; the requested outWidth and outHeight are not used.
        Bitmap result = mBitmapPool.get(width, height, config);
        if (result == null) {
            result = Bitmap.createBitmap(width, height, config);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColorFilter(new PorterDuffColorFilter(mColor, PorterDuff.Mode.SRC_ATOP));
        canvas.drawBitmap(source, 0, 0, paint);

        // Wrapped together with the pool, so Glide can return the bitmap to the pool when the
        // resource is released.
        return BitmapResource.obtain(result, mBitmapPool);
    }

    @Override
    public String getId() {
        // The color is part of the id, so results tinted with different colors get different cache
        // keys.
        return "ColorFilterTransformation(color=" + mColor + ")";
    }
}
