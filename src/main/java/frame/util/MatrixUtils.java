/*
 * Provides the same two scale-type matrices as MatrixUtil for a bitmap shown in a box of the given
 * width and height. Centre-crop fills the box and cuts the overflow equally; fit-centre shows the
 * whole image and centres it. Each call returns a new Matrix and reads only the bitmap's
 * dimensions.
 */
package frame.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * 适用于图片的缩放的矩阵，方便获取图片信息
 * <p>
 * 例如 图片编辑时，可能需要获取到图片的坐标点信息以及图片大小，所以理解相关矩阵工具方法及类 作用将很有用
 */
public class MatrixUtils {
    /**
     * 压缩裁剪 适用于getScaleType ScaleType.CENTER_CROP
     * 都要充满屏幕, 其中有一边可能显示全部，另一边只能显示一半
     */
    public static Matrix getCenterCropMatrix(Bitmap src, int width, int height) {
        int srcWidth = src.getWidth();
        int srcHeight = src.getHeight();

        Matrix bitmapMatrix = new Matrix();
        float scale;
        //针对图片在viewWidth的判断 .放大缩小屏幕显示需要的值
        if ((srcWidth * 1.0f) / srcHeight > (width * 1.0f) / height) {
            scale = (1.0f * height) / (1.0f * srcHeight);
            int offset = ((int) (srcWidth * scale) - width) / 2;
            bitmapMatrix.postScale(scale, scale);
            bitmapMatrix.postTranslate(-offset, 0);
        } else {
            scale = (1.0f * width) / (1.0f * srcWidth);
            int offset = ((int) (srcHeight * scale) - height) / 2;
            bitmapMatrix.postScale(scale, scale);
            bitmapMatrix.postTranslate(0, -offset);
        }
        return bitmapMatrix;
    }


    /**
     * 适应全部显示 适用于getScaleType ScaleType.FIT_CENTER模式
     * 适应宽或者高，缺少的部分就空
     */
    public static Matrix getFitCenterMatrix(Bitmap src, int width, int height) {
        int srcWidth = src.getWidth();
        int srcHeight = src.getHeight();

        Matrix bitmapMatrix = new Matrix();
        float scale;
        //针对图片在viewWidth的判断 .放大缩小屏幕显示需要的值
        if ((srcWidth * 1.0f) / srcHeight < (width * 1.0f) / height) {
            scale = (1.0f * height) / (1.0f * srcHeight);
            int offset = ((int) (srcWidth * scale) - width) / 2;
            bitmapMatrix.postScale(scale, scale);
            bitmapMatrix.postTranslate(-offset, 0);
        } else {
            scale = (1.0f * width) / (1.0f * srcWidth);
            int offset = ((int) (srcHeight * scale) - height) / 2;
            bitmapMatrix.postScale(scale, scale);
            bitmapMatrix.postTranslate(0, -offset);
        }
        return bitmapMatrix;
    }
}
