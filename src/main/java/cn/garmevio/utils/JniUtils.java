/*
 * Loads the native utilitys library, then exposes its native bitmap reader.
 */
package cn.garmevio.utils;

import android.graphics.Bitmap;

public class JniUtils {
    static {
        System.loadLibrary("utilitys");
    }

    public static native Bitmap readAlphaBitmap(byte[] resArr,int rotate);
}
