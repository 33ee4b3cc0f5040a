/*
 * Rounds a bitmap's corners for Glide by drawing the source, as a shader, into a rounded rectangle
 * of its own size on a new ARGB_8888 bitmap. The same radius applies to every corner. getId
 * includes the radius, so cached results for different radii stay apart.
 */
package com.elnenor.socialitylib.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/** A Glide transformation that rounds the corners of a bitmap. */
public class GlideRoundTransform extends BitmapTransformation {
    public enum CornerType { ALL, TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT, TOP, BOTTOM, LEFT, RIGHT }

    private final float radius;

    public GlideRoundTransform(Context context, int radius) {
        super(context);
        this.radius = radius;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        // The result keeps the source's size; outWidth and outHeight are not used.
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // CLAMP only matters outside the bitmap, and the rectangle drawn here is exactly the
        // bitmap's bounds.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(result).drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), radius, radius, paint);
        return result;
    }

    @Override
    public String getId() { return "GlideRoundTransform" + radius; }
}
