/*
 * Guards bitmaps before use: isValid rejects null or recycled bitmaps, and the check, recycle and
 * save helpers all go through it. Every save overload ends in saveBitmap(Bitmap, String, int),
 * which picks the format from the path, makes the folders and logs write failures. roundCorners
 * draws a masked copy of its input.
 */
package com.elnenor.frame.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmap checks (not null, not recycled), saving and rounding.
 */
public class BitmapChecker {

    public static boolean isValid(Bitmap bitmap) {
        return bitmap != null && !bitmap.isRecycled();
    }

    public static boolean isUsable(Bitmap bitmap) {
        return isValid(bitmap);
    }

    /** The bitmap when it can be drawn, else null. */
    public static Bitmap check(Bitmap bitmap) {
        return isValid(bitmap) ? bitmap : null;
    }

    public static Bitmap checkBitmap(Bitmap bitmap) {
        return check(bitmap);
    }

    public static Bitmap ensureValid(Bitmap bitmap) {
        return check(bitmap);
    }

    public static void recycle(Bitmap bitmap) {
        // Skips null or already recycled bitmaps, so a second call does nothing.
        if (isValid(bitmap)) bitmap.recycle();
    }

    /** Saves as JPEG, or PNG when the path ends in .png; false when it could not be written. */
    public static boolean saveBitmap(Bitmap bitmap, String path, int quality) {
        // A recycled or null bitmap, or a null path, returns false before any file is touched.
        if (!isValid(bitmap) || path == null) return false;
        File file = new File(path);
        // Creates any missing parent folders; a bare file name has no parent, so no folder is
        // made.
        if (file.getParentFile() != null) file.getParentFile().mkdirs();
        // Only a .png ending, in any letter case, picks PNG; for example "a.PNG" gives PNG, while
        // "a.jpeg" or "a.webp" is written as JPEG.
        Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A false from compress means encoding failed and is passed on; quality changes JPEG
            // output, while PNG is lossless and ignores it.
            return bitmap.compress(format, quality, out);
        } catch (IOException e) {
            LogUtils.e("BitmapChecker", "saveBitmap: e = " + e);
            return false;
        }
    }

    public static boolean save(Bitmap bitmap, String path, int quality) {
        return saveBitmap(bitmap, path, quality);
    }

    public static boolean saveBitmap(Bitmap bitmap, String dir, String fileName, int quality) {
        // Joins dir and fileName with the platform separator, so dir should not already end in
        // one.
        return saveBitmap(bitmap, dir + File.separator + fileName, quality);
    }

    public static boolean saveBitmap(Context context, Bitmap bitmap, String dir, String fileName, int quality) {
        return saveBitmap(bitmap, dir, fileName, quality);
    }

    /** A copy with its corners rounded by the given radius. */
    public static Bitmap roundCorners(Bitmap bitmap, float radius) {
        // ARGB_8888 keeps an alpha channel, so the cut corners can be transparent. The input is
        // left unchanged and must be usable, since nothing here checks it.
        Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), radius, radius, paint);
        // SRC_IN keeps the bitmap's pixels only where the rounded mask was painted, so the corners
        // outside it stay transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return out;
    }
}
