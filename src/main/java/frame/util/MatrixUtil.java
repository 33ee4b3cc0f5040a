/*
 * Builds Matrix objects that place a bitmap in a view of a given size. Fit-inside scales so the
 * whole image shows and centres it in the spare space. Centre-crop scales so the view is filled
 * and shifts the overflow evenly off both sides. The centre variant applies a scale the caller
 * passes in. A small in-place float sort is also provided.
 */
package frame.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;

public class MatrixUtil {



    /**
     * 从小到大排序
     */
    public static float[] sortFloats(float[] floats) {

        //冒泡排序从小到大排序
        for (int j = 0; j < floats.length - 1; j++) {

            // After pass j the last j+1 slots hold the largest values, so the inner bound shrinks
            // by one each pass; arrays of length 0 or 1 skip the loops.
            for (int i = 0; i < floats.length - 1 - j; i++) {
                if (floats[i] > floats[i + 1]) {
                    float temp = floats[i];
                    floats[i] = floats[i + 1];
                    floats[i + 1] = temp;
                }
            }
        }

        // The caller's array itself is reordered; the return value is the same reference.
        return floats;
    }

    /**
     * 尚未实现，始终返回 null
     */
    public static Point getPoint(float[] matrix) {
        return null;
    }


    /**
     * 适应全部显示
     * 显示全部图片
     */
    public static Matrix getFitInsideMatrix(Bitmap bitmap, int viewWidth, int viewHeight) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        Matrix bitmapMatrix = new Matrix();
        //针对图片在viewWidth的判断 .放大缩小屏幕显示需要的值
        float scale;//缩放值
        int offset;//偏移量
        // Worked example: a 400x200 bitmap (ratio 2.0) in a 300x300 view (1.0) takes the else
        // branch. The scale is 300/400 = 0.75, the scaled height 150 and the offset (300-150)/2 =
        // 75, so the image sits 75 px down. A narrower image matches height and shifts right
        // instead.
        if ((width * 1.0f) / height < (viewWidth * 1.0f) / viewHeight) {
            scale = (1.0f * viewHeight) / (1.0f * height);
            // The scaled size is truncated to int and halved with integer division, so the
            // centring can be off by up to a pixel.
            offset = (viewWidth - (int) (width * scale)) / 2;
            bitmapMatrix.postScale(scale, scale);
            bitmapMatrix.postTranslate(offset, 0);
        } else {
            scale = (1.0f * viewWidth) / (1.0f * width);
            offset = (viewHeight - (int) (height * scale)) / 2;
            bitmapMatrix.postScale(scale, scale);
            bitmapMatrix.postTranslate(0, offset);
        }
        return bitmapMatrix;
    }

    /**
     * 压缩裁剪
     * 都要充满屏幕，只有一边可能显示全部，另一边只能显示一半
     * <p>
     * 中间图片填充框中间
     */
    public static Matrix getCenterCropMatrix(Bitmap bitmap, int viewWidth, int viewHeight) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        Matrix bitmapMatrix = new Matrix();
        //针对图片在viewWidth的判断 .放大缩小屏幕显示需要的值
        float scale;//缩放值

        int offsetX;
        int offsetY;
        //针对图片在viewWidth的判断 .放大缩小屏幕显示需要的值
        if ((width * 1.0f) / height > (viewWidth * 1.0f) / viewHeight) {
            scale = (1.0f * viewHeight) / (1.0f * height);
            offsetX = ((int) (width * scale) - viewWidth) / 2;
            bitmapMatrix.postScale(scale, scale);
            bitmapMatrix.postTranslate(-offsetX, 0);
        } else {
            scale = (1.0f * viewWidth) / (1.0f * width);
            offsetY = ((int) (height * scale) - viewHeight) / 2;
            bitmapMatrix.postScale(scale, scale);
            bitmapMatrix.postTranslate(0, -offsetY);
        }
        return bitmapMatrix;
    }


    /**
     * 图片横或纵中布局 不做多余的处理
     */
    public static Matrix getCenterMatrix(Bitmap bitmap, float scale, int viewWidth, int viewHeight) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        Matrix bitmapMatrix = new Matrix();
        //不对图片做多余的处理
        float offsetX = (viewWidth - width * scale) / 2;
        float offsetY = (viewHeight - height * scale) / 2;
        bitmapMatrix.postScale(scale, scale);
        bitmapMatrix.postTranslate(offsetX, offsetY);
        return bitmapMatrix;
    }


}
