/*
 * Makes a half-size, lower-quality copy of an unpacked image beside it, under the same prefix with
 * a .reduce suffix. reducePicture reserves the target by creating an empty file and then calls
 * decodeAndSave. decodeAndSave decodes the image at sample size 2 and deletes the placeholder when
 * decoding fails. saveBitmap then writes the compressed bitmap over the placeholder.
 */
package cn.garmevio.pMix.material;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.garmevio.imagecore.Utils;

import com.elnenor.frame.util.LogUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PictureReducer {
    /**
     * @param dirPath  文件所在文件夹
     * @param fileName 文件名
     * @param isJpeg   本件是否为jpeg或jpg
     * @return boolean
     * @description 对图片进行处理，若已存在对应缩小版，直接返回
     */
    public static boolean reducePicture(String dirPath, String fileName,boolean isJpeg) {
        // Returns true only when a new copy has just been decoded. An existing .reduce file, a
        // failed create or an IOException all give false, so false does not mean the copy is
        // missing.
        String filePath = dirPath + File.separator + fileName;
        // The prefix stops at the first dot, so "bg.img" maps to dir/bg.reduce.
        String prefix = fileName.split("\\.")[0];
        String reducePath = dirPath + File.separator + prefix + ".reduce";
        LogUtils.d("PictureReduceTask", "pictureReduce: reduceFilePath = " + reducePath);
        File file = new File(reducePath);
        if (!file.exists()) {
            try {
                // The empty placeholder is created first, and decodeAndSave deletes it if decoding
                // fails, so a later call tries again instead of treating it as done.
                if (file.createNewFile()) {
                    return decodeAndSave(filePath, reducePath,isJpeg);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    private static boolean decodeAndSave(String filePath, String reduceFilePath,boolean isJpeg) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        // Sample size 2 halves both sides, so a 1080×1920 image decodes to 540×960.
        options.inSampleSize = 2; // width，hight设为原来的1/2
        Bitmap bitmap = Utils.DecodeFile(false, filePath, options, false);
        if (bitmap == null) {
            new File(reduceFilePath).delete();
            return false;
        }
        // saveBitmap catches its own write errors, so true here means only that decoding
        // succeeded.
        saveBitmap(bitmap, reduceFilePath,isJpeg);
        return true;
    }

    private static void saveBitmap(Bitmap bitmap, String path,boolean isJpeg) {
        try (FileOutputStream fileOutputStream = new FileOutputStream(path)) {
            Bitmap.CompressFormat format = isJpeg? Bitmap.CompressFormat.JPEG:Bitmap.CompressFormat.PNG;
            // Quality 40 applies to JPEG output. The PNG encoder is lossless and ignores it.
            bitmap.compress(format, 40, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //  限制大小
    private static Bitmap compressToSizeLimit(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int options = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);        //质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
        while ((baos.toByteArray().length / 1024) > 100 && options >= 0) { //循环判断如果压缩后图片是否大于限制大小,大于继续压缩
            baos.reset();//重置baos即清空baos
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中
            options -= 10;//每次都减少10
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());//把压缩后的数据baos存放到ByteArrayInputStream中
        Bitmap ret = BitmapFactory.decodeStream(isBm, null, null);//把ByteArrayInputStream数据生成图片
        return ret;
    }
}
