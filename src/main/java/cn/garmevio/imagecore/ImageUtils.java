/*
 * Reads and writes image files for the image core. JPEG and PNG go through the platform decoder
 * and encoder, and FASTBMP is parsed by hand. The type checks look at the file's contents, never
 * at its name. Every reader treats a sampling step below 1 as 1.
 */
package cn.garmevio.imagecore;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * Image file reading and writing of the image core, in Java: JPEG and PNG through the platform
 * codecs, and the raw "FASTBMP\0" format (little-endian height, width, then ARGB pixels). The
 * Check* methods answer 1 or 0; sampling keeps every n-th pixel.
 */
public class ImageUtils {
    /**
     * Only the header is decoded, so no pixels are allocated; outMimeType stays null when the
     * decoder cannot read the file, which makes both checks answer 0.
     */
    private static String mime(String path) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        return o.outMimeType;
    }

    private static BitmapFactory.Options sampled(int sampling) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        // The platform decoder may round this down to a power of two, so a step of 3 can give a
        // half-size picture, unlike ReadFastBmp's exact step.
        o.inSampleSize = Math.max(1, sampling);
        o.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return o;
    }

    public static int CheckIfJpg(String path) {
        return "image/jpeg".equals(mime(path)) ? 1 : 0;
    }

    public static int CheckIfPng(String path) {
        return "image/png".equals(mime(path)) ? 1 : 0;
    }

    public static int CheckIfFastBmp(String path) {
        try (FileInputStream in = new FileInputStream(path)) {
            byte[] head = new byte[8];
            // The first seven bytes must read "FASTBMP" at one byte per character, and the eighth
            // must be zero; a missing file lands in the catch and gives 0.
            return in.read(head) == 8 && new String(head, 0, 7, "ISO-8859-1").equals("FASTBMP") && head[7] == 0 ? 1 : 0;
        } catch (Exception e) {
            return 0;
        }
    }

    public static Bitmap ReadJpg(String path, int sampling) {
        return BitmapFactory.decodeFile(path, sampled(sampling));
    }

    public static Bitmap ReadPng(String path, int sampling) {
        return BitmapFactory.decodeFile(path, sampled(sampling));
    }

    public static Bitmap DecodeJpg(byte[] data, int sampling) {
        return BitmapFactory.decodeByteArray(data, 0, data.length, sampled(sampling));
    }

    public static Bitmap ReadFastBmp(String path, int sampling) {
        int step = Math.max(1, sampling);
        try (DataInputStream in = new DataInputStream(new java.io.BufferedInputStream(new FileInputStream(path)))) {
            in.skipBytes(8);
            int h = Integer.reverseBytes(in.readInt()), w = Integer.reverseBytes(in.readInt());
            // Output sizes round up so the first row and column are always kept: a width of 5 with
            // step 2 gives 3 columns, taken from x = 0, 2 and 4.
            int ow = (w + step - 1) / step, oh = (h + step - 1) / step;
            int[] pixels = new int[ow * oh];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    int argb = Integer.reverseBytes(in.readInt());
                    if (y % step == 0 && x % step == 0) pixels[(y / step) * ow + x / step] = argb;
                }
            }
            return Bitmap.createBitmap(pixels, ow, oh, Bitmap.Config.ARGB_8888);
        } catch (Exception e) {
            return null;
        }
    }

    /** Writes the bitmap as a JPEG; the file's size, or -1 when it cannot be written. */
    public static int WriteJpg(Bitmap bmp, int quality, String path) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (Exception e) {
            return -1;
        }
        // The length is read after the stream has been closed, so every written byte is counted.
        return (int) new File(path).length();
    }
}
