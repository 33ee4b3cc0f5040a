/*
 * Draws a bitmap into a new bitmap through a rotation-and-scale Matrix. resizeWithRotation shrinks
 * a rotated, optionally ratio-cropped image to fit within bounds, using computeCropRect for the
 * centred crop; transformBitmap scales a rotated image to cover a fixed output anchored by a MODE_
 * constant; centerBitmapRotated stretches it to the exact output. Each of the three first swaps
 * width and height when the rotation is not a multiple of 180, so all later sizing uses the
 * rotated frame, and none of them recycles its input.
 */
package cn.garmevio.tianutils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;

public class ImageTransform
{
	/**
	 * Anchors for transformBitmap: MODE_CORNER pins the rotated image to the top-left, MODE_CENTER
	 * to the centre and MODE_ROTATE_CORNER to the bottom-right; any other value draws the bitmap
	 * untransformed at the origin.
	 */
	public static final int MODE_CORNER = 256;
	public static final int MODE_CENTER = 512;
	public static final int MODE_ROTATE_CORNER = 1024;
	
	/**
	 * A region in the rotated image's coordinates: its offset from the top-left corner plus its
	 * size.
	 */
	public static class CropRect
	{
		public float offsetX;
		public float offsetY;
		public float width;
		public float height;
	}

	public static Bitmap resizeWithRotation(Bitmap bitmap, int outWidth, int outHeight, float cropRatio, int rotation, Bitmap.Config config)
	{
		Bitmap output = null;
		if (bitmap != null)
		{
			int height, width = bitmap.getWidth();
			// Swaps the two values without a temporary: width 400 and height 300 give 700, then
			// height 400, then width 300. A rotation such as 45 also swaps, because it is not a
			// multiple of 180.
			if (rotation % 180 != 0)
			{
				width = width + (height = bitmap.getHeight());
				height = width - height;
				width = width - height;
			}
			else
			{
				height = bitmap.getHeight();
			}
			ImageTransform.CropRect cropRect = null;
			// cropRatio is the width over the height of the kept region; a value of zero or less
			// keeps the whole rotated image.
			if(cropRatio > 0)
			{
				cropRect = ImageTransform.computeCropRect(width, height, cropRatio);
			}
			else
			{
				cropRect = new ImageTransform.CropRect();
				cropRect.offsetX = 0;
				cropRect.offsetY = 0;
				cropRect.width = width;
				cropRect.height = height;
			}
			// The scale only ever shrinks the image: it stays 1 unless a positive bound is smaller
			// than the crop, and with both bounds it takes the smaller ratio so the crop fits
			// inside both.
			float maxScale = 1.0f;
			if (outWidth > 0 && outHeight > 0)
			{
				if (outWidth < cropRect.width || outHeight < cropRect.height)
				{
					maxScale = outWidth / cropRect.width;
					float scaleY = outHeight / cropRect.height;
					if (maxScale > scaleY)
					{
						maxScale = scaleY;
					}
				}
			}
			else if (outWidth > 0)
			{
				if (outWidth < cropRect.width)
				{
					maxScale = outWidth / cropRect.width;
				}
			}
			else if (outHeight > 0)
			{
				if (outHeight < cropRect.height)
				{
					maxScale = outHeight / cropRect.height;
				}
			}
			// The output takes the scaled crop size, never below 1 pixel, so it can be smaller
			// than the requested bounds in one direction.
			int reWidth = Math.round(cropRect.width * maxScale);
			if(reWidth < 1)
			{
				reWidth = 1;
			}
			int reHeight = Math.round(cropRect.height * maxScale);
			if(reHeight < 1)
			{
				reHeight = 1;
			}
			float pX = reWidth / 2.0f;
			float pY = reHeight / 2.0f;
			Matrix matrix = new Matrix();
			// The bitmap is centred on the output, then rotated and scaled about that centre;
			// because the crop is centred too, everything outside it falls off the canvas. For
			// example, 400x300 at 90 degrees with ratio 1 and outWidth 150 gives a 300x300 crop,
			// scale 0.5 and a 150x150 output, where the 150x200 image loses 25 pixels at top and
			// bottom.
			matrix.postTranslate((reWidth - bitmap.getWidth()) / 2.0f, (reHeight - bitmap.getHeight()) / 2.0f);
			matrix.postRotate(rotation, pX, pY);
			matrix.postScale(maxScale, maxScale, pX, pY);

			output = Bitmap.createBitmap(reWidth, reHeight, config);
			Canvas canvas = new Canvas(output);
			canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
			canvas.drawBitmap(bitmap, matrix, paint);
		}
		return output;
	}

	// 按宽高比计算居中的最大裁剪区域
	public static ImageTransform.CropRect computeCropRect(float width, float height, float ratio)
	{
		ImageTransform.CropRect cropRect = new ImageTransform.CropRect();
		cropRect.width = width;
		cropRect.height = width / ratio;
		if (cropRect.height > height)
		{
			cropRect.height = height;
			cropRect.width = height * ratio;
		} 
		cropRect.offsetX = (width - cropRect.width) / 2.0f;
		cropRect.offsetY = (height - cropRect.height) / 2.0f;
		return cropRect;
	}

	// 缩放到铺满目标尺寸，超出的部分不绘制
	public static Bitmap transformBitmap(Bitmap bitmap, int outWidth, int outHeight, int mode, int rotation, Bitmap.Config config)
	{
		Bitmap output = null;
		if (bitmap != null)
		{
			int height, width = bitmap.getWidth();
			if (rotation % 180 != 0)
			{
				width = width + (height = bitmap.getHeight());
				height = width - height;
				width = width - height;
			} else
			{
				height = bitmap.getHeight();
			}
			float maxScale = 1;
			// Cover scaling: the width ratio is kept when it already makes the image at least as
			// tall as the output, otherwise the height ratio is used. For example, 200x100 into
			// 100x100 gives 0.5 and a height of 50, so the ratio 1.0 wins and the image overflows
			// sideways.
			float tempScale = outWidth / (float) width;
			if(tempScale * height >= outHeight)
			{
				maxScale = tempScale;
			}
			else
			{
				maxScale = outHeight / (float) height;
			}
			Matrix matrix = new Matrix();
			switch (mode)
			{
				case ImageTransform.MODE_CORNER:
					// Only 0, 90, 180 and 270 are matched after % 360; Java keeps the sign, so -90
					// or any other angle leaves the identity matrix.
					switch (rotation % 360)
					{
						case 0:
							matrix.postScale(maxScale, maxScale, 0, 0);
							break;
						case 90:
							// Shifting by the rotated width and then turning 90 degrees about
							// (width, 0) maps the bitmap onto [0, width] x [0, height], so the
							// image's top-left corner sits at the origin for the scale about (0,
							// 0).
							matrix.postTranslate(width, 0);
							matrix.postRotate(rotation, width, 0);
							matrix.postScale(maxScale, maxScale, 0, 0);
							break;
						case 180:
							matrix.postTranslate(width, height);
							matrix.postRotate(rotation, width, height);
							matrix.postScale(maxScale, maxScale, 0, 0);
							break;
						case 270:
							matrix.postTranslate(0, height);
							matrix.postRotate(rotation, 0, height);
							matrix.postScale(maxScale, maxScale, 0, 0);
							break;
					}
					break;
				case ImageTransform.MODE_CENTER:
					matrix.postTranslate((outWidth - bitmap.getWidth()) / 2.0f, (outHeight - bitmap.getHeight()) / 2.0f);
					matrix.postRotate(rotation, outWidth / 2.0f, outHeight / 2.0f);
					matrix.postScale(maxScale, maxScale,  outWidth / 2.0f, outHeight / 2.0f);
					break;
				case ImageTransform.MODE_ROTATE_CORNER:
					// The bitmap is turned about the origin and then shifted so its bottom-right
					// corner lands on (outWidth, outHeight); scaling about that corner keeps it
					// fixed, so overflow is cut at the left and top.
					switch (rotation % 360)
					{
						case 0:
							matrix.postTranslate(outWidth - width, outHeight - height);
							matrix.postScale(maxScale, maxScale, outWidth, outHeight);
							break;
						case 90:
							matrix.postRotate(rotation, 0, 0);
							matrix.postTranslate(outWidth, outHeight - height);
							matrix.postScale(maxScale, maxScale, outWidth, outHeight);
							break;
						case 180:
							matrix.postRotate(rotation, 0, 0);
							matrix.postTranslate(outWidth, outHeight);
							matrix.postScale(maxScale, maxScale, outWidth, outHeight);
							break;
						case 270:
							matrix.postRotate(rotation, 0, 0);
							matrix.postTranslate(outWidth - width, outHeight);
							matrix.postScale(maxScale, maxScale, outWidth, outHeight);
							break;
					}
					break;
				default:
					break;
			}
			output = Bitmap.createBitmap(outWidth, outHeight, config);
			Canvas canvas = new Canvas(output);
			canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
			canvas.drawBitmap(bitmap, matrix, paint);
		}
		return output;
	}

	public static Bitmap centerBitmapRotated(Bitmap bitmap, int outWidth, int outHeight, int rotation, Bitmap.Config config)
	{
		Bitmap output = null;
		if (bitmap != null)
		{
			int height, width = bitmap.getWidth();
			if (rotation % 180 != 0)
			{
				width = width + (height = bitmap.getHeight());
				height = width - height;
				width = width - height;
			} else
			{
				height = bitmap.getHeight();
			}

			Matrix matrix = new Matrix();
			matrix.postTranslate((outWidth - bitmap.getWidth()) / 2.0f, (outHeight - bitmap.getHeight()) / 2.0f);
			float tempWidth = outWidth / 2.0f;
			float tempHeight = outHeight / 2.0f;
			matrix.postRotate(rotation, tempWidth, tempHeight);
			// Separate x and y factors stretch the rotated image to exactly outWidth x outHeight
			// without keeping its aspect ratio. For example, 200x100 into 100x100 at 0 degrees
			// scales x by 0.5 and y by 1.0.
			matrix.postScale(outWidth / (float) width, outHeight / (float) height, tempWidth, tempHeight);

			output = Bitmap.createBitmap(outWidth, outHeight, config);
			Canvas canvas = new Canvas(output);
			canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
			canvas.drawBitmap(bitmap, matrix, paint);
		}
		return output;
	}
}
