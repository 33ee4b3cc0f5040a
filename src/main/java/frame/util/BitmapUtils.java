package frame.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.View;

import cn.garmevio.tianutils.AppUtils;

/**
 * Bitmap helpers of the mix editor: safe decoding within a size, cropping and scaling to a square,
 * capturing a view, and checks.
 */
public class BitmapUtils {

    public static boolean isValid(Bitmap bitmap) {
        return bitmap != null && !bitmap.isRecycled();
    }

    public static void recycleBitmap(Bitmap bitmap) {
        if (isValid(bitmap)) bitmap.recycle();
    }

    public static void recycle(Bitmap bitmap) {
        recycleBitmap(bitmap);
    }

    /** Decodes the file so that neither side is over maxSize; null when it can't be decoded. */
    public static Bitmap decodeSafe(String path, int maxSize) {
        if (path == null) return null;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        if (opts.outWidth <= 0 || opts.outHeight <= 0) return null;
        int sample = 1;
        while (maxSize > 0 && Math.max(opts.outWidth, opts.outHeight) / sample > maxSize * 2) sample *= 2;
        opts = new BitmapFactory.Options();
        opts.inSampleSize = sample;
        try {
            Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
            return fitInside(bitmap, maxSize);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /** As decodeSafe, turned upright by the file's EXIF orientation. */
    public static Bitmap loadWithBorder(String path, int maxSize) {
        Bitmap bitmap = decodeSafe(path, maxSize);
        if (!isValid(bitmap)) return bitmap;
        int[] rf = AppUtils.getRotationAndFlip(path);
        if (rf[0] == 0 && rf[1] == 0) return bitmap;
        Matrix m = new Matrix();
        if (rf[1] == 1) m.postScale(-1, 1);
        if (rf[1] == 2) m.postScale(1, -1);
        m.postRotate(rf[0]);
        Bitmap out = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
        if (out != bitmap) bitmap.recycle();
        return out;
    }

    public static Bitmap loadFinalImage(Context context, String path, int maxSize) {
        return loadWithBorder(path, maxSize);
    }

    public static Bitmap decodeBitmap(Context context, String path, int maxSize) {
        return loadWithBorder(path, maxSize);
    }

    private static Bitmap fitInside(Bitmap bitmap, int maxSize) {
        if (!isValid(bitmap) || maxSize <= 0) return bitmap;
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        if (Math.max(w, h) <= maxSize) return bitmap;
        float s = maxSize / (float) Math.max(w, h);
        Bitmap out = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(w * s)), Math.max(1, Math.round(h * s)), true);
        if (out != bitmap) bitmap.recycle();
        return out;
    }

    /** The bitmap scaled to size x size. */
    public static Bitmap scaleBitmap(Bitmap bitmap, int size) {
        if (!isValid(bitmap) || size <= 0) return bitmap;
        return Bitmap.createScaledBitmap(bitmap, size, size, true);
    }

    /** The matrix that draws the bitmap centre-cropped into a target x target square. */
    public static Matrix centerCropMatrix(Bitmap bitmap, int target) {
        Matrix m = new Matrix();
        float w = bitmap.getWidth(), h = bitmap.getHeight();
        float s = target / Math.min(w, h);
        m.postScale(s, s);
        m.postTranslate((target - w * s) / 2f, (target - h * s) / 2f);
        return m;
    }

    /** A size x size copy of the bitmap, centre-cropped. */
    public static Bitmap cropSquare(Bitmap bitmap, int size) {
        Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        new Canvas(out).drawBitmap(bitmap, centerCropMatrix(bitmap, size), null);
        return out;
    }

    /** What the view shows now, as a bitmap; null when it has no size. */
    public static Bitmap captureView(View view) {
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) return null;
        Bitmap out = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(out));
        return out;
    }

    public static boolean isAvailable(Bitmap bitmap) {
        return isValid(bitmap);
    }

    /** Decodes the file so that neither side is over maxSize, turned upright. */
    public static Bitmap loadBitmap(String path, int maxSize) {
        return loadWithBorder(path, maxSize);
    }

    /** Decodes the file scaled to the given height, keeping its proportions. */
    public static Bitmap loadBitmapByHeight(String path, int height) {
        Bitmap bitmap = decodeSafe(path, height * 2);
        if (!isValid(bitmap) || height <= 0) return bitmap;
        int width = Math.max(1, bitmap.getWidth() * height / bitmap.getHeight());
        Bitmap out = Bitmap.createScaledBitmap(bitmap, width, height, true);
        if (out != bitmap) bitmap.recycle();
        return out;
    }
}
