/*
 * Bitmap helpers that share no state: compressImage steps JPEG quality down until the bytes fit
 * about 100 KB and decodes them, reduce scales by per-axis ratios with an option to keep the
 * aspect ratio, and toConformBitmap returns a new bitmap with a colour fill drawn over the source.
 */
package com.elnenor.missionhall.utils.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;

public class ImageUtils {
    /**
     * Re-encodes as JPEG at falling quality (100, then 90, 80, and so on) until the output is no
     * more than 100 KB or quality 0 has been tried, then decodes those bytes into a new bitmap.
     */
    public static Bitmap compressImage(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int options = 90;
        // Size is tested in whole kilobytes, so 103,423 bytes (101 × 1024 − 1) counts as 100 and
        // ends the loop; after quality 0, options drops to −10 and the loop ends whatever the
        // size.
        while (baos.toByteArray().length / 1024 > 100 && options >= 0) {
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
            options -= 10;
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        return BitmapFactory.decodeStream(isBm, null, null);
    }

    /**
     * 对图片进行指定格式的缩图
     */
    public static Bitmap reduce(Bitmap source, int newWidth, int newHeight, boolean isAdjust) {
        // Scaling is skipped only when both sides are smaller than the target; if just one is,
        // that axis gets a ratio above 1 and is enlarged unless isAdjust picks the smaller ratio.
        if (source.getWidth() < newWidth && source.getHeight() < newHeight) {
            return source;
        }
        // Ratios are cut to four decimals, not rounded: a 1000×500 source with target 300×300
        // gives 0.3 and 0.6, so isAdjust yields 300×150 and no adjust yields 300×300.
        BigDecimal widthRatio = new BigDecimal(newWidth).divide(new BigDecimal(source.getWidth()), 4, BigDecimal.ROUND_DOWN);
        BigDecimal heightRatio = new BigDecimal(newHeight).divide(new BigDecimal(source.getHeight()), 4, BigDecimal.ROUND_DOWN);
        float wrf = widthRatio.floatValue();
        float hrf = heightRatio.floatValue();
        if (isAdjust) {
            //如果需要保持图片比例不变形
            if (wrf < hrf) {
                hrf = wrf;
            } else {
                wrf = hrf;
            }
        }
        Matrix matrix = new Matrix();
        matrix.postScale(wrf, hrf);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    public static Bitmap toConformBitmap(Bitmap oldBitmap) {
        return toConformBitmap(oldBitmap, "#99232323");
    }

    /** The bitmap under a fill of the given colour (#AARRGGBB). */
    public static Bitmap toConformBitmap(Bitmap oldBitmap, String color) {
        if (oldBitmap == null)
            return null;
        int w = oldBitmap.getWidth();
        int h = oldBitmap.getHeight();
        Bitmap blankBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // Color.parseColor throws IllegalArgumentException on a string it cannot parse.
        blankBitmap.eraseColor(Color.parseColor(color));
        //生成合成后的图片
        Bitmap conformBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // 生成画布
        Canvas canvas = new Canvas(conformBitmap);
        // 画源位图
        canvas.drawBitmap(oldBitmap, 0, 0, null);
        // 画效果背景
        canvas.drawBitmap(blankBitmap, 0, 0, null);
        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();
        return conformBitmap;
    }
}
