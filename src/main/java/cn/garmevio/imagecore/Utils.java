/*
 * Decodes images from a file path, resource id, byte array or existing Bitmap into a mutable
 * ARGB_8888 Bitmap capped to a maximum size, with optional rotation, flip and target aspect ratio.
 * DecodeFinalImage and DecodeShowImage set the limits and call DecodeImage. DecodeImage runs a
 * bounds-only pass to pick inSampleSize, checks that against a memory budget, then decodes,
 * retrying with larger samples on OutOfMemoryError. DecodeFinalImage then reshapes the result
 * through MakeBmpV3 or BitmapUtils2 when needed. DecodeFile and DecodeByteArr serve both passes,
 * either filling only outWidth and outHeight or routing to the FASTBMP, JPEG or PNG readers in
 * ImageUtils, or to BitmapFactory.
 */
package cn.garmevio.imagecore;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import cn.garmevio.tianutils.AppUtils;
import cn.garmevio.tianutils.BitmapUtils2;
import cn.garmevio.tianutils.ScreenUtils;

import java.io.FileInputStream;

public class Utils {

    /**
     * Upper bound per side for DecodeFinalImage and DecodeImage: a limit below zero or above it is
     * replaced by this value. Being public and non-final, a change affects every later call.
     */
    public static int MAX_SIZE = 4096;

    /**
     * When options asks only for bounds, fills options.outWidth and outHeight and returns null;
     * otherwise decodes data into a mutable bitmap. JPEG data goes to ImageUtils.DecodeJpg, which
     * takes only inSampleSize from options; other formats go to BitmapFactory with options as
     * given.
     */
    public static Bitmap DecodeByteArr(byte[] data, BitmapFactory.Options options) {
        Bitmap bitmap = null;
        if (options == null || !options.inJustDecodeBounds) {
            if (data != null) {
                // Data starting with the eight-byte FASTBMP header yields null here; only the
                // bounds branch reads this format.
                if (data[0] == 'F' && data[1] == 'A' && data[2] == 'S' && data[3] == 'T' && data[4] == 'B' && data[5] == 'M' && data[6] == 'P' && data[7] == 0) {
                    bitmap = null;
                } else {
                    BitmapFactory.Options options1 = new BitmapFactory.Options();
                    options1.inJustDecodeBounds = true;
                    // This bounds pass only learns the MIME type, which chooses the decoder.
                    BitmapFactory.decodeByteArray(data, 0, data.length, options1);

                    if (options1.outMimeType != null && options1.outMimeType.equals("image/jpeg")) {
                        int inSampleSize = options == null ? 1 : options.inSampleSize;
                        bitmap = ImageUtils.DecodeJpg(data, inSampleSize);
                    } else {
                        bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
                    }
                }
            }
        } else {

            if (data != null) {
                try {
                    if (data[0] == 'F' && data[1] == 'A' && data[2] == 'S' && data[3] == 'T' && data[4] == 'B' && data[5] == 'M' && data[6] == 'P' && data[7] == 0) {
                        // The header stores height, then width, as little-endian 32-bit ints at
                        // bytes 8 to 11 and 12 to 15: bytes 0x20, 0x03, 0, 0 give 800.
                        options.outHeight = (data[8] & 0xff) | ((data[9] & 0xff) << 8) | ((data[10] & 0xff) << 16) | ((data[11] & 0xff) << 24);
                        options.outWidth = (data[12] & 0xff) | ((data[13] & 0xff) << 8) | ((data[14] & 0xff) << 16) | ((data[15] & 0xff) << 24);
                    } else {
                        BitmapFactory.decodeByteArray(data, 0, data.length, options);
                    }

                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

            // A sample size below 1 is raised to 1, so the options hold a usable value for the
            // full decode that follows.
            if (options.inSampleSize < 1) {
                options.inSampleSize = 1;
            }
        }

        // An immutable result is copied into a mutable ARGB_8888 bitmap so callers can draw on it;
        // the immutable original is dropped without recycling.
        if (bitmap != null && !bitmap.isMutable()) {
            bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        }

        return bitmap;
    }

    /**
     * Has the same two modes as DecodeByteArr, but for a file path. ImageUtils checks the format
     * in this order: FASTBMP, JPEG, PNG, then anything BitmapFactory reads. Only the JPEG path
     * applies transform, using the rotation and flip from AppUtils.getRotationAndFlip, through
     * MakeBmpV3 when poco_v3_so is set or BitmapUtils2 otherwise. An empty or null path returns
     * null.
     */
    public static Bitmap DecodeFile(boolean poco_v3_so, String filePath, BitmapFactory.Options options, boolean transform) {
        Bitmap bitmap = null;

        int isFastBmp;
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }

        if (options == null || !options.inJustDecodeBounds) {
            isFastBmp = ImageUtils.CheckIfFastBmp(filePath);
            if (isFastBmp != 0) {
                bitmap = ImageUtils.ReadFastBmp(filePath, options == null ? 1 : options.inSampleSize);
            } else {
                int isJpg = ImageUtils.CheckIfJpg(filePath);
                if (isJpg != 0) {
                    bitmap = ImageUtils.ReadJpg(filePath, options == null ? 1 : options.inSampleSize);

                    if (transform) {
                        int[] rotateFlip = AppUtils.getRotationAndFlip(filePath);
                        // A rotation that is a multiple of 360 with no flip leaves the bitmap as
                        // read.
                        if (rotateFlip[0] % 360 != 0 || rotateFlip[1] != 0) {
                            if (poco_v3_so) {
                                bitmap = cn.garmevio.imagecore.MakeBmpV3.CreateBitmap(bitmap, rotateFlip[0], rotateFlip[1], -1, -1, -1);
                            } else {
                                bitmap = BitmapUtils2.transformBitmap(bitmap, rotateFlip[0], rotateFlip[1], -1, -1, -1, Bitmap.Config.ARGB_8888);
                            }
                        }
                    }
                } else {
                    isJpg = ImageUtils.CheckIfPng(filePath);
                    if (isJpg != 0) {
                        //宽高都小于2000时用ReadPng读取，否则用系统解码
                        BitmapFactory.Options options1 = new BitmapFactory.Options();
                        options1.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(filePath, options1);
                        // A zero or negative bound means the size could not be read, so such files
                        // also go to the system decoder.
                        if (options1.outWidth > 0 && options1.outWidth < 2000 && options1.outHeight > 0 && options1.outHeight < 2000) {
                            int inSampleSize = options == null ? 1 : options.inSampleSize;
                            bitmap = ImageUtils.ReadPng(filePath, inSampleSize);
                        } else {
                            bitmap = BitmapFactory.decodeFile(filePath, options);
                        }
                    } else {
                        bitmap = BitmapFactory.decodeFile(filePath, options);
                    }
                }
            }
        } else {

            isFastBmp = ImageUtils.CheckIfFastBmp(filePath);
            if (isFastBmp != 0) {
                FileInputStream stream = null;
                try {
                    stream = new FileInputStream(filePath);
                    // Reads the same header layout as DecodeByteArr: eight magic bytes, then
                    // height and width as little-endian ints.
                    if (stream.read() == 'F' && stream.read() == 'A' && stream.read() == 'S' && stream.read() == 'T' && stream.read() == 'B' && stream.read() == 'M' && stream.read() == 'P' && stream.read() == 0) {
                        options.outHeight = stream.read() | (stream.read() << 8) | (stream.read() << 16) | (stream.read() << 24);
                        options.outWidth = stream.read() | (stream.read() << 8) | (stream.read() << 16) | (stream.read() << 24);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                } finally {
                    if (stream != null) {
                        try {
                            stream.close();
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                BitmapFactory.decodeFile(filePath, options);
            }

            if (options.inSampleSize < 1) {
                options.inSampleSize = 1;
            }
        }

        if (bitmap != null && !bitmap.isMutable()) {
            bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        }

        return bitmap;
    }

    /**
     * Clamps the limits and decodes through DecodeImage. It then reshapes the result when the
     * bitmap exceeds a positive limit, needs rotation, flip or a target ratio, or is not mutable
     * ARGB_8888. A limit of 0 passes the clamp and turns off that side's size check; negative
     * limits become MAX_SIZE.
     */
    public static Bitmap DecodeFinalImage(boolean poco_v3_so, Context context, Object src, int rotate, float ratio, int flip, int maxWidth, int maxHeight) {
        if (maxWidth < 0 || maxWidth > MAX_SIZE) {
            maxWidth = MAX_SIZE;
        }
        if (maxHeight < 0 || maxHeight > MAX_SIZE) {
            maxHeight = MAX_SIZE;
        }

        Bitmap bitmap = DecodeImage(context, src, rotate, ratio, maxWidth, maxHeight);
        if (bitmap != null) {
            // Any ratio above 0 forces a transform even when the aspect already matches. The
            // four-argument overload passes -1 to keep the source aspect.
            if (
                    (maxWidth > 0 && bitmap.getWidth() > maxWidth) ||
                            (maxHeight > 0 && bitmap.getHeight() > maxHeight) ||
                            (rotate != 0 || ratio > 0 || flip != 0) ||
                            !bitmap.isMutable() ||
                            bitmap.getConfig() != Bitmap.Config.ARGB_8888
                    ) {
                if (poco_v3_so) {
                    bitmap = cn.garmevio.imagecore.MakeBmpV3.CreateBitmap(bitmap, rotate, flip, ratio, maxWidth, maxHeight);
                } else {
                    bitmap = BitmapUtils2.transformBitmap(bitmap, rotate, flip, ratio, maxWidth, maxHeight, Bitmap.Config.ARGB_8888);
                }

            }
        }

        return bitmap;
    }

    /**
     * Returns a Bitmap source unchanged, skipping the mutable copy at the end. Otherwise it
     * decodes a path, resource id or byte array in two passes: bounds first to choose
     * inSampleSize, then the real decode. A null source or any other type gives null.
     */
    public static Bitmap DecodeImage(Context context, Object src, int rotate, float ratio, int maxWidth, int maxHeight) {
        Bitmap bitmap = null;
        if (src instanceof Bitmap) {
            return (Bitmap) src;
        } else {
            // Integer division snaps rotate toward zero to a multiple of 90: 100 becomes 90, and
            // -100 becomes -90.
            rotate = rotate / 90;
            rotate *= 90;
            if (maxWidth < 0 || maxWidth > MAX_SIZE) {
                maxWidth = MAX_SIZE;
            }
            if (maxHeight < 0 || maxHeight > MAX_SIZE) {
                maxHeight = MAX_SIZE;
            }

            if (src != null) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                if (src instanceof String) {
                    bitmap = DecodeFile(false, (String) src, options, false);
                } else if (src instanceof Integer) {
                    // Integer sources need a non-null context to reach its resources.
                    bitmap = BitmapFactory.decodeResource(context.getResources(), (Integer) src, options);
                } else if (src instanceof byte[]) {
                    byte[] data = (byte[]) src;
                    bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
                }

                int imageWidth = options.outWidth;
                int imageHeight = options.outHeight;
                // For 90 or 270 degrees, width and height are swapped through their sum, so the
                // limits apply to the rotated output.
                if (rotate % 180 != 0) {
                    int t = imageWidth + imageHeight;
                    imageHeight = t - imageHeight;
                    imageWidth = t - imageHeight;
                }
                // Both limits at 0 means no downsampling. A single 0 limit is set to twice the
                // image side, so it never constrains.
                if (maxWidth < 1 && maxHeight < 1) {
                    options.inSampleSize = 1;
                } else {
                    if (maxWidth < 1) {
                        maxWidth = imageWidth << 1;
                    }
                    if (maxHeight < 1) {
                        maxHeight = imageHeight << 1;
                    }
                    // Fits a box of the target ratio inside the limits, then samples by the
                    // smaller per-side factor, truncated. For example, 4000x3000 into 1280x1280
                    // with ratio 4/3 gives a 1280x960 box and factors of 3.125 each. That means
                    // inSampleSize 3 and a 1333x1000 decode, which DecodeFinalImage later shrinks
                    // to fit.
                    if (ratio <= 0) {
                        ratio = imageWidth / (float) imageHeight;
                    }
                    float scaleWidth = maxWidth;
                    float scaleHeight = maxHeight;
                    if (scaleHeight * ratio > scaleWidth) {
                        scaleHeight = scaleWidth / ratio;
                    } else {
                        scaleWidth = scaleHeight * ratio;
                    }
                    scaleWidth = imageWidth / scaleWidth;
                    scaleHeight = imageHeight / scaleHeight;
                    if (scaleWidth < scaleHeight) {
                        options.inSampleSize = (int) scaleWidth;
                    } else {
                        options.inSampleSize = (int) scaleHeight;
                    }
                    if (options.inSampleSize < 1) {
                        options.inSampleSize = 1;
                    }
                }
                //检查内存
                long memory = (long) (Runtime.getRuntime().maxMemory() * BitmapUtils2.memoryFraction);
                // The budget is maxMemory times BitmapUtils2.memoryFraction. If the ARGB_8888 size
                // at the chosen sample size exceeds it, the sample size is recomputed from the
                // full image. For example, 4000x3000 needs 48,000,000 bytes; against a
                // 32,000,000-byte budget, sqrt(1.5) rounds up to 2.
                long allocate = (long) imageWidth / options.inSampleSize * imageHeight / options.inSampleSize * 4;
                if (allocate > memory) {
                    double temp = Math.sqrt(((long) imageWidth * imageHeight * 4) / (double) memory);
                    options.inSampleSize = (int) Math.ceil(temp);
                }
                options.inJustDecodeBounds = false;
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;

                boolean success = false;
                // On OutOfMemoryError the sample size grows by one and the decode repeats. Once it
                // passes 10 the loop stops, leaving bitmap as it was before the failed attempt.
                while (!success){
                    try {
                        if (src instanceof String) {
                            // String sources go through DecodeFile without its transform, so
                            // orientation comes only from the rotate argument here and the flip
                            // applied later.
                            bitmap = DecodeFile(false, (String) src, options, false);
                        } else if (src instanceof Integer) {
                            bitmap = BitmapFactory.decodeResource(context.getResources(), (Integer) src, options);
                        } else if (src instanceof byte[]) {
                            byte[] data = (byte[]) src;
                            bitmap = DecodeByteArr(data, options);
                        }
                        success = true;
                    } catch (OutOfMemoryError e) {
                        options.inSampleSize++;
                        if (options.inSampleSize > 10) {
                            success = true;
                        }
                    }
                }
            }
        }
        if (bitmap != null && !bitmap.isMutable()) {
            bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        }
        return bitmap;
    }

    public static Bitmap DecodeFinalImage(Context context, Object src, int rotate, float ratio, int flip, int maxWidth, int maxHeight) {
        return DecodeFinalImage(false, context, src, rotate, ratio, flip, maxWidth, maxHeight);
    }

    public static Bitmap DecodeFinalImage(Context context, Object src, int rotate, float ratio, int maxWidth, int maxHeight) {
        return DecodeFinalImage(false, context, src, rotate, ratio, 0, maxWidth, maxHeight);
    }


    /**
     * Takes rotation and flip from AppUtils.getRotationAndFlip for path sources only; other
     * sources get none. A ratio of -1 keeps the decoded aspect.
     */
    public static Bitmap DecodeFinalImage(boolean poco_v3_so, Context context, Object src, int maxWidth, int maxHeight) {
        int rotate = 0;
        int flip = 0;
        if (src instanceof String) {
            int[] rotateFlip = AppUtils.getRotationAndFlip((String) src);
            rotate = rotateFlip[0];
            flip = rotateFlip[1];
        }
        return DecodeFinalImage(poco_v3_so, context, src, rotate, -1, flip, maxWidth, maxHeight);
    }

    /**
     * Bounds both sides by the same maxSize.
     */
    public static Bitmap DecodeFinalImage(boolean poco_v3_so, Context context, Object src, int maxSize) {
        return DecodeFinalImage(poco_v3_so, context, src, maxSize, maxSize);
    }

    /**
     * Default upper bound per side for DecodeShowImage; like MAX_SIZE, it is public and non-final.
     */
    public static int MAX_SHOW_SIZE = 1280;

    /**
     * Limits each side to the smaller of MAX_SHOW_SIZE and the screen size from ScreenUtils, which
     * init refreshes first: a 1080x2340 screen gives 1080x1280.
     */
    public static Bitmap DecodeShowImage(Activity activity, Object src, int rotate, float ratio, int flip) {
        ScreenUtils.init(activity);
        int maxWidth = MAX_SHOW_SIZE;
        if (ScreenUtils.width < maxWidth) {
            maxWidth = ScreenUtils.width;
        }

        int maxHeight = MAX_SHOW_SIZE;
        if (ScreenUtils.height < maxHeight) {
            maxHeight = ScreenUtils.height;
        }

        return DecodeFinalImage(false, activity, src, rotate, ratio, flip, maxWidth, maxHeight);
    }

    /**
     * Works like the five-argument overload, with maxSize in place of MAX_SHOW_SIZE; a maxSize of
     * zero or less falls back to MAX_SHOW_SIZE.
     */
    public static Bitmap DecodeShowImage(Activity activity, Object src, int rotate, float ratio, int flip, int maxSize) {
        ScreenUtils.init(activity);
        if (maxSize <= 0) {
            maxSize = MAX_SHOW_SIZE;
        }

        int maxWidth = maxSize;
        if (ScreenUtils.width < maxWidth) {
            maxWidth = ScreenUtils.width;
        }

        int maxHeight = maxSize;
        if (ScreenUtils.height < maxHeight) {
            maxHeight = ScreenUtils.height;
        }

        return DecodeFinalImage(false, activity, src, rotate, ratio, flip, maxWidth, maxHeight);
    }

}
