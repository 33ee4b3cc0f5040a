/*
 * Creates and reshapes Android bitmaps: picking the nearest value in a list, cropping a picture to
 * fill a target size inside a rounded-rectangle mask, filling a rounded shape with a colour,
 * testing whether a file decodes as an image, and rotating plus scaling a photo. roundCorners and
 * loadRoundedResource both go through centerCropRounded, which draws an opaque mask first and then
 * the picture with SRC_IN, so only masked pixels survive. Only loadRoundedResource and
 * applyExifRotationAndScale recycle a source bitmap; the other methods leave their input to the
 * caller.
 */
package cn.garmevio.tianutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import java.io.File;
import java.util.List;

public class BitmapUtils
{
	/**
	 * Returns the index of the element nearest to value, or -1 for an empty list; the strict
	 * comparison keeps the first index on ties. For example, value 2.4 with [1, 3, 2] gives diffs
	 * 1.4, 0.6 and 0.4, so it returns 2.
	 */
	public static int findClosestIndex(final float value, final List<Float> list)
	{
		int index = -1;
		final int len = list.size();
		if(len > 0)
		{
			index = 0;
			float diffMin = Math.abs(value - list.get(0));
			for(int i = 1; i < len; i++)
			{
				float x = Math.abs(value - list.get(i));
				if(x < diffMin)
				{
					index = i;
					diffMin = x;
				}
			}
		}
		return index;
	}
	
	public static float hypot(float x, float y)
	{
		return (float) Math.sqrt((x * x) + (y * y));
	}
	
	/**
	 * Round the corners of the bitmap at its own size; returns the bitmap itself when roundRadius is not positive
	 * @param bitmap
	 * @param roundRadius
	 * @return
	 */
	public static Bitmap roundCorners(Bitmap bitmap,  float roundRadius)
	{
		Bitmap output = bitmap;
		if(bitmap != null && roundRadius > 0)
		{
			// Passing the bitmap's own size makes the scale 1 and the shift 0, so the result is a
			// new same-size copy with clipped corners, and the input is not recycled.
			output = centerCropRounded(bitmap, bitmap.getWidth(), bitmap.getHeight(), roundRadius);
		}
		return output;
	}


	/**
	 * Crop the bitmap to the center keeping the aspect ratio and fit the ratio of the output size and fill the output size, with rounded corners
	 * @param bitmap
	 * @param outWidth
	 * @param outHeight
	 * @param roundRadius
	 * @return
	 */
	public static Bitmap centerCropRounded(Bitmap bitmap, int outWidth, int outHeight, float roundRadius)
	{
		Bitmap output = null;
		if(bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0 && outWidth > 0 && outHeight > 0)
		{
			output = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(output);

			final Paint paint = new Paint();
			paint.setColor(0xFFFFFFFF);
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
			paint.setStyle(Paint.Style.FILL);

			// The white shape is only a mask: its alpha decides which pixels the SRC_IN pass
			// keeps, so a radius of 0 or less keeps the whole rectangle.
			if(roundRadius > 0)
			{
				RectF oval = new RectF(0, 0, outWidth, outHeight);
				canvas.drawRoundRect(oval, roundRadius, roundRadius, paint);
			}
			else
			{
				canvas.drawRect(0, 0, outWidth, outHeight, paint);
			}

			// reset drops the white fill before the picture pass, and the xfermode then lets the
			// bitmap land only where the mask has alpha.
			paint.reset();
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

			Matrix matrix = new Matrix();
			float maxScale;
			float tempScale = outWidth / (float) bitmap.getWidth();
			// The larger ratio makes the picture cover the output in both directions, so the
			// excess is cut evenly from both sides. For example, 200x100 into 100x100 gives ratios
			// 0.5 and 1.0, so the scale is 1.0 and the middle 100 columns remain.
			if(tempScale > (outHeight / (float) bitmap.getHeight()))
			{
				maxScale = tempScale;
			}
			else
			{
				maxScale = outHeight / (float) bitmap.getHeight();
			}
			// Translating first puts the bitmap's centre on the output's centre, so scaling about
			// that same point keeps the picture centred.
			matrix.postTranslate((outWidth - bitmap.getWidth()) / 2.0f, (outHeight - bitmap.getHeight()) / 2.0f);
			matrix.postScale(maxScale, maxScale, outWidth / 2f, outHeight / 2f);

			canvas.drawBitmap(bitmap, matrix, paint);
		}
		return output;
	}

	public static Bitmap loadRoundedResource(Context context, int resId, int outWidth, int outHeight, float roundRadius)
	{
		Bitmap out = null;
		if (context != null && outWidth > 0 && outHeight > 0)
		{
			Bitmap src = BitmapFactory.decodeResource(context.getResources(), resId);
			if(src != null)
			{
				out = BitmapUtils.centerCropRounded(src, outWidth, outHeight, roundRadius);
				// centerCropRounded allocates a new bitmap whenever it succeeds, so the decoded
				// source is recycled here; the source is also recycled when the crop returned
				// null.
				if(src != out)
				{
					src.recycle();
				}
			}
		}
		return out;
	}
	
	public static Bitmap createRoundedFill(int color, int outWidth, int outHeight, float roundRadius)
	{
		Bitmap result = null;
		if (outWidth > 0 && outHeight > 0)
		{
			result = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(result);
			canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
			paint.setColor(color);
			paint.setStyle(Paint.Style.FILL);
			// A non-positive radius fills the whole bitmap; a positive one leaves the corners
			// transparent, because a new ARGB_8888 bitmap starts fully transparent.
			if (roundRadius > 0)
			{
				RectF oval = new RectF(0, 0, outWidth, outHeight);
				canvas.drawRoundRect(oval, roundRadius, roundRadius, paint);
			}
			else
			{
				canvas.drawRect(0, 0, outWidth, outHeight, paint);
			}
		}
		return result;
	}

	public static boolean isImageFile(String path) {
		boolean flag = false;
		if(new File(path).exists()) {
			final BitmapFactory.Options options = new BitmapFactory.Options();
			// Only the header is read: no pixels are returned, but outWidth and outHeight are
			// filled in, and they stay non-positive when the file is not a decodable image.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			if (options.outWidth > 0 && options.outHeight > 0) {
				flag = true;
			}
		}
		return flag;
	}

	/**
	 * 按文件的旋转元数据矫正图片并放大
	 * @param path 图片路径
	 * @param bitmap 图片
	 * @param oWidth 最终图片要放大的宽度（锁定放大比例）
	 * @param oHeight 最终图片要放大的高度（锁定放大比例）
	 * @return 放大矫正后的图片
	 */
	public static Bitmap applyExifRotationAndScale(String path, Bitmap bitmap, int oWidth, int oHeight) {
		Bitmap output = null;
		if (bitmap != null) {
			Matrix matrix = new Matrix();
			// The rotation comes from the picture's EXIF orientation; without one, or when the file
			// cannot be read, it is 0 and the bitmap is only scaled.
			int degrees = AppUtils.getRotationAndFlip(path)[0];

			matrix.postRotate(degrees);
			// The larger ratio, measured on the unrotated bitmap, makes the result cover oWidth x
			// oHeight. For example, 100x50 with 300x300 gives ratios 3 and 6, so a 600x300 result
			// when degrees is 0.
			float scale = Math.max(oWidth / (float) bitmap.getWidth(), oHeight / (float) bitmap.getHeight());
			matrix.postScale(scale, scale);

			output = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			// The input is recycled on every non-null call, so callers must not use it afterwards.
			bitmap.recycle();
		}

		return output;
	}
}
