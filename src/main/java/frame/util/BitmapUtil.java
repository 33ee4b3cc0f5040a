/*
 * Shrinks an image file to roughly a requested size and writes it back out. saveBitmap creates the
 * target's parent directories, opens the output stream, then calls decodeSampledBitmap. That
 * method reads only the image bounds first, picks a power-of-two sample factor through
 * calculateInSampleSize, decodes at that factor and rotates the pixels to match the EXIF
 * orientation tag. The class keeps no state.
 */
package frame.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 将过大的图片压缩成指定尺寸
 */
class BitmapUtil {
    /**
     * Private, so the helpers are only reached statically through the class.
     */
    private BitmapUtil() {
    }

    /**
     * @param image      要压缩的图片
     * @param reqWidth   压缩后的图片宽度
     * @param reqHeight  压缩后的图片高度
     * @param format     压缩后的图片格式,如 {@link Bitmap.CompressFormat#JPEG}
     * @param quality    图片质量 (0~100)
     * @param targetPath 目标图片路径
     * @return 压缩后的图片文件
     */
    static File saveBitmap(File image, int reqWidth, int reqHeight, Bitmap.CompressFormat format,
                           int quality, String targetPath) throws IOException {
        File result = new File(targetPath);
        File parentFile = result.getParentFile();
        if (!parentFile.exists()) {
            parentFile.mkdirs();
        }
        FileOutputStream fos = null;
        try {
            // The stream is opened before decoding, so the target file already exists, possibly
            // empty, when a failed decode throws below.
            fos = new FileOutputStream(targetPath);
            Bitmap bitmap = decodeSampledBitmap(image, reqWidth, reqHeight);
            if (bitmap == null) {
                throw new IOException("Failed to decode image: " + image.getAbsolutePath());
            }
            // Encodes with the caller's format and quality; the finally block flushes and closes
            // the stream even if decoding or encoding throws.
            bitmap.compress(format, quality, fos);
        } finally {
            if (fos != null) {
                fos.flush();
                fos.close();
            }
        }
        result = new File(targetPath);
        return result;
    }

    /**
     * 将过大的图片压缩成指定尺寸
     *
     * @param image     要压缩的图片
     * @param reqWidth  压缩后的图片宽度
     * @param reqHeight 压缩后的图片高度
     * @return 压缩后的图片
     */
    static Bitmap decodeSampledBitmap(File image, int reqWidth, int reqHeight) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass fills only outWidth and outHeight without allocating pixels, so even a
        // very large file is measured cheaply.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(image.getAbsolutePath(), options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth,
                reqHeight);
        options.inJustDecodeBounds = false;
        // The second pass decodes at the chosen sample factor; a null result means the file could
        // not be decoded, and null is returned as is.
        Bitmap bitmap = BitmapFactory.decodeFile(image.getAbsolutePath(), options);

        //解决某些图片是反转90等度的问题
        if (bitmap != null) {
            ExifInterface orientation = new ExifInterface(image.getAbsolutePath());
            int orientationAttr = orientation.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);

            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();
            Matrix m = new Matrix();
            // Only the three pure rotations are handled; any other tag value, including mirrored
            // ones, leaves the matrix as identity. For 90 and 270 the result's width and height
            // swap.
            if (orientationAttr == ExifInterface.ORIENTATION_ROTATE_90) {
                m.postRotate(90);
            } else if (orientationAttr == ExifInterface.ORIENTATION_ROTATE_270) {
                m.postRotate(270);
            } else if (orientationAttr == ExifInterface.ORIENTATION_ROTATE_180) {
                m.postRotate(180);
            }
            // Runs for every decoded image, with filtering on, so the returned bitmap is the one
            // built from the matrix.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight, m, true);
        }

        return bitmap;
    }

    /**
     * 计算inSampleSize的值
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth,
                                             int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;

        // Worked example: a 4000x3000 image with a 1000x750 request gives halves 2000x1500. The
        // loop doubles to 2 (2000>=1000, 1500>=750), then to 4 (1000>=1000, 750>=750), and stops
        // at 500<1000, so decoding yields about 1000x750. An image no larger than the request in
        // either dimension keeps 1.
        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;

            while ((halfHeight / inSampleSize) >= reqHeight
                    && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

}
