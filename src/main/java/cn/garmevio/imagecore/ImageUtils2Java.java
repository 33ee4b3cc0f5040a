/*
 * Guards around the ImageUtils JPEG reader and writer: the reader checks the file type first, and
 * the writer prepares the folder and pixel format before encoding.
 */
package cn.garmevio.imagecore;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

public class ImageUtils2Java {
    public static Bitmap ReadJpgAndCount(String path, int sampling) {
        // 只读取尺寸信息，判断是否为jpg
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        // The bounds-only decode reads the MIME type without allocating pixels, so unreadable or
        // non-JPEG files yield null.
        BitmapFactory.decodeFile(path, opts);
        if(opts.outMimeType == null || opts.outMimeType.equals("") || !opts.outMimeType.equals("image/jpeg")) return null;

        if(sampling < 1) sampling = 1;
	    return ImageUtils.ReadJpg(path, sampling);
    }

    public static int WriteJpgAndCount(Bitmap bmp, int qua, String path) {
        // Returns -1 for a null bitmap, an empty path, or a path ending in a separator, which
        // names a directory.
        if(bmp == null || path == null || path.equals("") || path.endsWith(File.separator)) return -1;

        // 创建父级文件夹
        File file = new File(path);
        File parent = file.getParentFile();
        if(parent != null) parent.mkdirs();

        // 确保bitmap是ARGB8888
        if(bmp.getConfig() != Bitmap.Config.ARGB_8888) bmp = bmp.copy(Bitmap.Config.ARGB_8888, true);

        // 编码jpg
        int jpgSize = ImageUtils.WriteJpg(bmp, qua, path);

        return jpgSize;
    }
}
