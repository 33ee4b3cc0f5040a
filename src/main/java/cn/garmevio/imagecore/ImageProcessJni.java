/*
 * Wraps a native frosted-glass effect. The static block loads the ImageProcess library. The Java
 * wrappers pick a blur radius, shrink large images to a working copy, run the native call and
 * stretch the result back, so the caller's bitmap is changed in place and returned.
 */
package cn.garmevio.imagecore;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;

public class ImageProcessJni {
    static {
        System.loadLibrary("ImageProcess");
    }

    /**
     * 磨砂玻璃效果<br/>
     *
     * @param bitmap A source of pixels
     */
    public static Bitmap fakeGlass(Bitmap bitmap, int imageRotation) {
        int radius = 0;
        if (bitmap == null)
            return bitmap;
        // Images over 640 wide or 920 tall are processed at width 640 with height kept in
        // proportion, e.g. 1280x1920 works on a 640x960 copy with radius 100. The copy is drawn
        // back over the original, which must therefore be mutable, and is then recycled.
        if (bitmap.getWidth() > 640 || bitmap.getHeight() > 920) {
            float scale = 640f / bitmap.getWidth();
            Bitmap newBm = Bitmap.createBitmap(640, (int) (bitmap.getHeight() * scale), Bitmap.Config.ARGB_8888);
            resizeBitmap(newBm, bitmap);
            radius = 100;
            fakeGlassBeauty(newBm, radius, imageRotation);
            resizeBitmap(bitmap, newBm);
            newBm.recycle();
        } else {
            // Smaller images use width/4.5, truncated, as the radius, e.g. 400 wide gives 88;
            // widths up to 13 give less than 3 and are returned untouched.
            radius = (int) (bitmap.getWidth() / 4.5f);
            if (radius < 3)
                return bitmap;
            fakeGlassBeauty(bitmap, radius, imageRotation);
        }
        return bitmap;
    }

    /**
     * Same flow as fakeGlass, but calls the no-alpha native variant.
     */
    public static Bitmap fakeGlassNoAlpha(Bitmap bitmap, int imageRotation) {
        int radius = 0;
        if (bitmap == null)
            return bitmap;
        if (bitmap.getWidth() > 640 || bitmap.getHeight() > 920) {
            float scale = 640f / bitmap.getWidth();
            Bitmap newBm = Bitmap.createBitmap(640, (int) (bitmap.getHeight() * scale), Bitmap.Config.ARGB_8888);
            resizeBitmap(newBm, bitmap);
            radius = 100;
            fakeGlassBeautyNoAlpha(newBm, radius, imageRotation);
            resizeBitmap(bitmap, newBm);
            newBm.recycle();
        } else {
            radius = (int) (bitmap.getWidth() / 4.5f);
            if (radius < 3)
                return bitmap;
            fakeGlassBeautyNoAlpha(bitmap, radius, imageRotation);
        }
        return bitmap;
    }

    public static void resizeBitmap(Bitmap dst, Bitmap src) {
        if (src == null || dst == null)
            return;

        int width = dst.getWidth();
        int height = dst.getHeight();
        Canvas can = new Canvas(dst);

        int paintFlags = Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG;
        PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, paintFlags);
        can.setDrawFilter(drawFilter);

        Matrix matrix = new Matrix();
        // X and Y scale independently, so src fills dst exactly and aspect ratio is not kept.
        matrix.postScale(1.0f * width / src.getWidth(), 1.0f * height / src.getHeight());

        Paint p = new Paint();
        p.setAntiAlias(true);
        can.drawBitmap(src, matrix, p);
    }

    public static native int fakeGlassBeauty(Bitmap bitmap, int radius, int imageRotation);

    public static native int fakeGlassBeautyNoAlpha(Bitmap bitmap, int radius, int imageRotation);

}
