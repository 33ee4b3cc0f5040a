/*
 * Captures a view tree into a bitmap and makes a blurred, scaled-down copy of it. takeScreenShot
 * draws the root view onto a new ARGB bitmap; blur shrinks that bitmap, tints it and passes it to
 * the native stack blur.
 */
package com.elnenor.datingwalletlib.frame.utils.GaussionBlurUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.View;

import com.commit451.nativestackblur.NativeStackBlur;

public class BlurHelper {
    public static Bitmap takeScreenShot(View view) {
        View root = view.getRootView();
        // Clamped to at least 1 pixel because Bitmap.createBitmap throws for a zero size, as a
        // root that is not yet laid out would give.
        int w = Math.max(1, root.getWidth()), h = Math.max(1, root.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Scales the source down by factor.sampling, blurs it and lays factor.color over it. */
    public static Bitmap blur(Bitmap source, Context context, BlurFactor factor) {
        int sampling = Math.max(1, factor.sampling);
        // A 1080 by 1920 source with no target size and sampling 4 gives 270 by 480.
        int w = Math.max(1, (factor.width > 0 ? factor.width : source.getWidth()) / sampling);
        int h = Math.max(1, (factor.height > 0 ? factor.height : source.getHeight()) / sampling);
        Bitmap small = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(small);
        // Scales the canvas so the whole source, whatever its size, fits the smaller bitmap.
        canvas.scale((float) w / source.getWidth(), (float) h / source.getHeight());
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        // SRC_ATOP paints factor.color over the drawn pixels while keeping their alpha; the
        // default fully transparent colour leaves them unchanged.
        paint.setColorFilter(new PorterDuffColorFilter(factor.color, PorterDuff.Mode.SRC_ATOP));
        canvas.drawBitmap(source, 0, 0, paint);
        return NativeStackBlur.process(small, factor.radius);
    }
}
