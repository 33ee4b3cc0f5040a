/*
 * Checks whether external storage is mounted and turns an image file path into a fixed-size
 * thumbnail. The file is first decoded at reduced resolution. It is then scaled, centered, rotated
 * upright and cropped to fill the requested size, like CENTER_CROP.
 */
package cn.garmevio.PickImages;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.os.Environment;

import cn.garmevio.utils.Utils;

import java.io.File;

public  class ImageUtils {
	//SDCARD是否存在.
	public static boolean getSdCardStates() {
		boolean exist = false;
		String status = Environment.getExternalStorageState();
		// Only a read-write mount counts; MEDIA_MOUNTED_READ_ONLY returns false.
		exist = Environment.MEDIA_MOUNTED.equals(status);
		return exist;
	}
	/**
	 * 
	 * @Description:将存储路径转化为Bitmap，裁剪并且缩放到固定大小，主要用户相册和GridView.
	 * @param url
	 * @param outWidth
	 * @param outHight
	 * @return
	 */
	public static Bitmap loadImageFromStrOfUrl(String url, int outWidth, int outHight) {
		File mFile = new File(url);
		// A missing file returns null without any decoding.
		if (mFile.exists()) {
			return cropBitmapThumb(url, outWidth, outHight);
		} else {
			return null;
		}
	}
	
	/**
	 * 
	 * @Description:将存储路径转化为Bitmap，裁剪并且缩放到固定大小，主要用压缩，减小内存.
	 * @param path 
	 * @param outWidth:需要的裁剪的大小 
	 * @param outHight:需要的裁剪的大小
	 * @return
	 */
	public static  Bitmap cropBitmapThumb(String path, int outWidth, int outHight) {
		try {
			int sampleSize = 1;
			Bitmap inBmp = null;
			Bitmap bm = null;
			BitmapFactory.Options options = null;
			// Bitmap对应的属性的处理.
			int rotate = 0;
			//将图片翻转到正常放的状态.
			rotate = Utils.getJpgRotation(path);
			options = new BitmapFactory.Options();
			// The first pass reads only the dimensions, so the sample size is chosen without
			// allocating pixels.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			// For 0 or 180 degrees the stored sides are compared directly; for 90 or 270 the
			// target width and height are swapped. Example: 4000x3000 into 200x200 gives ratios 20
			// and 15, and the smaller, 15, keeps the decoded image at least as large as the target
			// on both sides; the decoder may round it down to a power of two.
			if (rotate%180 == 0) {
				if (options.outWidth > outWidth && options.outHeight > outHight) {
					int widthRadio = options.outWidth / outWidth;
					int heightRadio = options.outHeight / outHight;
					sampleSize = (widthRadio >= heightRadio) ? heightRadio : widthRadio;
					options.inSampleSize = sampleSize;
				}
			} else {
				if (options.outWidth > outHight && options.outHeight > outWidth) {
					int widthRadio = options.outWidth / outHight;
					int heightRadio = options.outHeight / outWidth;
					sampleSize = (widthRadio >= heightRadio) ? heightRadio : widthRadio;
					options.inSampleSize = sampleSize;
				}
			}
			options.inJustDecodeBounds = false;
			// RGB_565 uses 2 bytes per pixel and has no alpha, half the memory of ARGB_8888.
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			// 按照最佳方案压缩后的bitmap
			inBmp = BitmapFactory.decodeFile(path, options);
			if (inBmp == null) {
				return null;
			}
			float scale = 1.0f;
			if (rotate%180 == 0) {
				float scaleW = (float) outWidth / inBmp.getWidth();
				float scaleH = (float) outHight / inBmp.getHeight();
				// The larger factor makes the image cover the target on both sides and the excess
				// is cut. Example: a 500x375 decode into 200x200 gives 0.4 and 0.533, so 0.533
				// scales it to about 267x200 and the sides are cropped.
				scale = scaleW > scaleH ? scaleW : scaleH;
			} else {
				float scaleW = (float) outWidth / inBmp.getHeight();
				float scaleH = (float) outHight / inBmp.getWidth();
				scale = scaleW > scaleH ? scaleW : scaleH;
			}
			// 裁剪bitmap，按照ImageView.setScaleType(CENTER_CROP)的设定图片，并且位图是居中.
			bm = Bitmap.createBitmap(outWidth, outHight, Bitmap.Config.RGB_565);
			// Shifting by half the size difference puts the decoded image's center on the output
			// center, so the later scale and rotate about that center keep it centered.
			int ddx = (outWidth - inBmp.getWidth()) / 2;
			int ddy = (outHight - inBmp.getHeight()) / 2;
			Matrix matrix = new Matrix();
			matrix.postTranslate(ddx, ddy);
			//保持图片的中央保持不变
			matrix.postScale(scale, scale, outWidth / 2, outHight / 2);
			//保持图片的中央保持不变
			matrix.postRotate(rotate, outWidth / 2, outHight / 2);
			Canvas canvas = new Canvas(bm);
			canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
			canvas.drawBitmap(inBmp, matrix, null);
			return bm;
		} catch (Exception e) {
			return null;

		}
	}
}
