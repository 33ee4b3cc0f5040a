/*
 * Adds free rotation of the source image to ClipView. The loaded image is kept in previousBitmap,
 * and a rotated, enlarged copy of the same size is redrawn into imageBitmap whenever the image or
 * the rotation changes, so the base class draws and clips that copy. getClipParams captures flip
 * signs, angle, rotation and the clip rectangle; setClipImage rebuilds the view state from them,
 * and the static cropBitmap applies them to a bitmap without a view. calcRotatedMaxScale gives the
 * enlargement that lets a rotated image cover its original frame, and calcRotatedFitScale its
 * reciprocal.
 */
package cn.garmevio.display;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.RectF;

public class ClipViewV2 extends ClipView {
  	/**
  	 * Crop state: angle is the base view's angle, tested with % 180 to swap width and height;
  	 * rotationOffset is the free rotation in degrees; scaleX and scaleY are flip signs; and bounds
  	 * holds the clip edges, which setClipImage and cropBitmap read as fractions of the image.
  	 */
  	public static class ClipParams{
  		public float angle;
  		public float rotationOffset;
  		public float scaleX = 1;
  		public float scaleY = 1;
  		public RectF bounds;
  	}

	public ClipViewV2(Activity activity, int bit_count, int compression, BitmapLoader bitmapLoader)
	{
		super(activity, bit_count, compression, bitmapLoader);
	}

	/**
	 * The unrotated image; imageBitmap is a blank canvas of the same size that is redrawn from it.
	 */
	protected Bitmap previousBitmap;
	/**
	 * Free rotation in degrees, with no range limit; callers reduce it with % 180 or % 360.
	 */
	protected int rotation;

	@Override
	public void setImage(Object res, Bitmap srcBmp, boolean readableCache)
	{
		super.setImage(res, srcBmp, readableCache);
		Bitmap bitmap = this.imageBitmap;
		if(bitmap != null)
		{
			this.previousBitmap = bitmap;
			// Width and height come from the same bitmap, so the rotated canvas has exactly the
			// source size.
			this.imageBitmap = Bitmap.createBitmap(
					bitmap.getWidth(), previousBitmap.getHeight(),
					Bitmap.Config.ARGB_8888);
			drawRotatedBitmap(this.imageBitmap, previousBitmap, this.rotation);
		}
	}

	@Override
	public void release()
	{
		super.release();
		this.previousBitmap = null;
	}

	public void setRotationDegrees(int degrees)
	{
		this.rotation = degrees;
		// Redraws imageBitmap in place; if either bitmap is null, nothing is drawn.
		drawRotatedBitmap(this.imageBitmap, this.previousBitmap, degrees);
	}

	public void setZoom(float scale)
	{
		this.zoomTo(scale, false);
	}

	public ClipParams getClipParams()
	{
		ClipParams result = new ClipParams();

		result.angle = this.angle;
		result.rotationOffset = this.rotation;

		result.scaleX = Math.signum(this.imageScaleX);
		result.scaleY = Math.signum(this.imageScaleY);

		// signum gives 0 only for a zero scale; mapping that to 1 keeps each stored sign at -1 or
		// 1.
		if(result.scaleX == 0)
		{
			result.scaleX = 1;
		}
		if(result.scaleY == 0)
		{
			result.scaleY = 1;
		}

		result.bounds = this.getClipRect();

		return result;
	}

	@Override
	public Bitmap getClipBitmap(int target_width)
	{
		Bitmap result = null;
		if(target_width > 0)
		{
			// For a rotation such as 45 degrees on a 1000x1000 image the factor is about 1.414, so
			// a target of 500 becomes 707; multiples of 180 pass the width through unchanged.
			if(Math.abs(this.rotation % 180) != 0)
			{
				float scale = calcRotatedMaxScale(this.imageWidth, this.imageHeight, this.rotation);
				target_width = (int)(target_width * scale);
				if(target_width < 1)
				{
					target_width = 1;
				}
			}
			result = super.getClipBitmap(target_width);
		}
		return result;
	}

	public static float calcRotatedMaxScale(int width, int height, int degrees)
	{
		float result = 1;
		if(width > 0 && height > 0)
		{
			// The angle is folded so that -30, 30 and 150 all end up at 30 degrees, because 150 is
			// turned into 180 - 150 below.
			degrees = Math.abs(degrees % 180);
			if(degrees != 0) //不为180的倍数
			{
				if(degrees == 90)
				{
					if(width > height)
					{
						result = (float)width / (float)height;
					}
					else
					{
						result = (float)height / (float)width;
					}
				}
				else
				{
					double temp = 0, min_ang;
					if(degrees > 90)
					{
						degrees = 180 - degrees;
					}
					min_ang = degrees * Math.PI / 180.0;
					if(width > height)
					{
						temp = Math.atan(width / (double)height);
					}
					else
					{
						temp = Math.atan(height / (double)width);
					}
					temp = Math.abs(min_ang - temp);
					// Twice the half-diagonal times the cosine of the gap between the rotation and
					// the diagonal's angle, divided by the short side: for 100x100 at 45 degrees
					// the gap is 0, giving 70.71 * 2 / 100 = 1.414.
					temp = Math.sqrt(Math.pow(width/2.0f, 2) + Math.pow(height/2.0f, 2)) * Math.cos(temp) * 2;
					if(width > height)
					{
						temp /= height;
					}
					else
					{
						temp /= width;
					}
					result = (float)temp;
				}
			}
		}
		return result;
	}

	public static float calcRotatedFitScale(int width, int height, int degrees)
	{
		float result = 1;
		if(width > 0 && height > 0)
		{
			degrees = Math.abs(degrees % 180);
			if(degrees != 0) //不为180的倍数
			{
				if(degrees == 90)
				{
					if(width < height)
					{
						result =  (float)width / (float) height;
					}
					else
					{
						result = (float) height / (float)width;
					}
				}
				else
				{
					if(degrees > 90) {
						degrees = 180 - degrees;
					}
					double min_ang = degrees * Math.PI/180.0;
					double temp_ang;
					if(width > height) {
						temp_ang = Math.atan(width/(double)height);
					}else {
						temp_ang = Math.atan(height/(double)width);
					}
					temp_ang = Math.abs(min_ang-temp_ang);
					double diagnal = Math.sqrt(Math.pow(width/2.0f,2) + Math.pow(height/2.0f,2));

					if(width > height) {
						// This is the reciprocal of calcRotatedMaxScale: 100x100 at 45 degrees
						// gives 100 / (1 * 2 * 70.71) = 0.707, and at 90 degrees 400x200 gives
						// 0.5.
						temp_ang = height / (Math.cos(temp_ang) * 2 * diagnal);
					}else {
						temp_ang = width / (Math.cos(temp_ang) * 2 * diagnal);
					}
					result = (float)temp_ang;
				}
			}
		}
		return result;
	}

	public void zoomTo(float scale, boolean absolute)
	{
		// Inside 0.5 to 2, the scale is flipped so that it is above 1 for wide images and below 1
		// for tall ones: 0.5 on a wide image becomes 2. Square images and values outside the range
		// pass through unchanged.
		if(0.5F <= scale && scale <= 2)
		{
			float w = imageWidth;
			float h = imageHeight;
			if(angle % 180 != 0)
			{
				w = imageHeight;
				h = imageWidth;
			}
			if(w > h)
			{
				if(scale < 1)
				{
					scale = 1 / scale;
				}
			}
			else if(h > w)
			{
				if(scale > 1)
				{
					scale = 1 / scale;
				}
			}
		}

		applyScale(scale, absolute);
	}

	public static void drawRotatedBitmap(Bitmap boxBmp, Bitmap srcBmp, int rotation)
	{
		if(boxBmp != null && srcBmp != null)
		{
			float scale = 1;
			scale = calcRotatedMaxScale(srcBmp.getWidth(), srcBmp.getHeight(), rotation);
			// Covers the box with the rotated source: a 1000-wide source drawn into a 707-wide box
			// at 45 degrees gets 1.414 * 0.707, which is about 1.0.
			scale *= boxBmp.getWidth() / (float)srcBmp.getWidth();

			Matrix matrix = new Matrix();
			matrix.reset();
			// Centers the source on the box, then scales and rotates it about the box center, so
			// the rotation pivots on the middle of the image.
			matrix.postTranslate((boxBmp.getWidth() - srcBmp.getWidth()) / 2.0f, (boxBmp.getHeight() - srcBmp.getHeight()) / 2.0f);
			matrix.postScale(scale, scale, boxBmp.getWidth() / 2.0f, boxBmp.getHeight() / 2.0f);
			matrix.postRotate(rotation, boxBmp.getWidth() / 2.0f, boxBmp.getHeight() / 2.0f);

			Canvas canvas = new Canvas(boxBmp);
			// Clears to transparent first, because setRotationDegrees redraws into the same bitmap
			// and the pixels of the earlier angle would otherwise remain.
			canvas.drawColor(0, PorterDuff.Mode.CLEAR);
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
			canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
			canvas.drawBitmap(srcBmp, matrix, paint);
		}
	}

	@Override
	public Bitmap clipBitmap(Bitmap bmp)
	{
		Bitmap result = null;

		if(bmp != null)
		{
			if(Math.abs(this.rotation % 360) != 0)
			{
				Bitmap temp = null;

				float scale = calcRotatedFitScale(bmp.getWidth(), bmp.getHeight(), this.rotation);
				int w = (int)(bmp.getWidth() * scale);
				if(w < 1)
				{
					w = 1;
				}
				int h = (int)(bmp.getHeight() * scale);
				if(h < 1)
				{
					h = 1;
				}
				// For 1000x1000 at 45 degrees the fit scale gives a 707x707 canvas, which the
				// source fills at about its own size: the largest upright square that lies inside
				// the rotated image.
				temp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
				drawRotatedBitmap(temp, bmp, this.rotation);

				result = super.clipBitmap(temp);

				if(temp != null)
				{
					// The temporary canvas is freed right after the base class clips it; only the
					// bitmap returned by the base class is kept.
					temp.recycle();
					temp = null;
				}
			}
			else
			{
				result = super.clipBitmap(bmp);
			}
		}

		return result;
	}

	public void setClipImage(Object res, ClipParams params, Bitmap pre_bmp, boolean readableCache)
	{
		if(params == null)
		{
			this.setImage(res, pre_bmp, readableCache);
		}
		else
		{
			this.imageRes = res;
			if(pre_bmp != null)
			{
				this.imageBitmap = pre_bmp;
			}
			else
			{
				// Loads the bitmap at the view size less the frame padding.
				this.imageBitmap = this.bitmapLoader.loadBitmap(res, (int)(this.viewWidth - this.framePadding), (int)(this.viewHeight - this.framePadding));
			}

			if(this.imageBitmap == null)
			{
				invalidate();
				return;
			}

			this.imageWidth = this.imageBitmap.getWidth();
			this.imageHeight = this.imageBitmap.getHeight();
			this.halfWidth = this.imageWidth / 2.0f;
			this.halfHeight = this.imageHeight / 2.0f;
			// offsetX plus halfWidth equals viewWidth / 2, so the image rectangle below is
			// centered on the view.
			this.offsetX = (this.viewWidth - this.imageWidth) / 2.0f;
			this.offsetY = (this.viewHeight - this.imageHeight) / 2.0f;

			this.angle = (int) params.angle;
			this.touchMode = -1;

			int w, h;
			if(this.angle % 180 == 0)
			{
				w = this.imageWidth;
				h = this.imageHeight;
			}
			else
			{
				w = this.imageHeight;
				h = this.imageWidth;
			}

			float scale_x = (this.viewWidth - this.framePadding) / (float)w;
			float scale_y = (this.viewHeight - this.framePadding) / (float)h;
			float scale;
			// Picks the smaller scale so that the turned image fits both ways: a 1000x1000 area
			// and a 500x250 image at angle 0 give min(2, 4) = 2.
			if(scale_x > scale_y)
			{
				scale = scale_y;
			}
			else
			{
				scale = scale_x;
			}

			this.imageScaleX = scale;
			this.imageScaleY = scale;
			this.imageScaleX *= params.scaleX;
			this.imageScaleY *= params.scaleY;
			this.cachedScale = -1;

			float tempWidth = Math.abs(this.halfWidth * this.imageScaleX);
			float tempHeight = Math.abs(this.halfHeight * this.imageScaleY);

			if(this.angle % 180 != 0)
			{
				// Swaps the half extents without a spare variable: with 3 and 5, temp is 8,
				// tempHeight becomes 3 and tempWidth becomes 5.
				float temp = tempWidth + tempHeight;
				tempHeight = temp - tempHeight;
				tempWidth = temp - tempHeight;
			}

			this.imageLeft = this.offsetX + this.halfWidth - tempWidth;
			this.imageTop = this.offsetY + this.halfHeight - tempHeight;
			this.imageRight = this.offsetX + this.halfWidth + tempWidth;
			this.imageBottom = this.offsetY + this.halfHeight + tempHeight;

			// params.bounds must be non-null here. Each fraction is clamped to 0..1 and mapped
			// into the image rectangle: in the 500x250 example the rectangle is 40..1040 wide, so
			// a left bound of 0.25 lands at 40 + 1000 * 0.25 = 290.
			this.clipPoints[0] = this.imageLeft + tempWidth * 2 * clampUnit(params.bounds.left);
			this.clipPoints[1] = this.imageTop + tempHeight * 2 * clampUnit(params.bounds.top);
			this.clipPoints[2] = this.imageLeft + tempWidth * 2 * clampUnit(params.bounds.right);
			this.clipPoints[3] = this.imageTop + tempHeight * 2 * clampUnit(params.bounds.bottom);

			if(this.imageBitmap != null)
			{
				// Sets up the same pair as setImage, the original plus a blank canvas, so that
				// setRotationDegrees can draw the saved rotation.
				this.previousBitmap = this.imageBitmap;
				this.imageBitmap = Bitmap.createBitmap(this.imageBitmap.getWidth(), this.previousBitmap.getHeight(), Bitmap.Config.ARGB_8888);
			}
			this.setRotationDegrees((int) params.rotationOffset);

			invalidate();
		}
	}

	protected float clampUnit(float value)
	{
  		float result = value;
  		if(value > 1) {
  			result = 1;
		}
		else if(value < 0) {
  			result = 0;
		}
  		return result;
	}

	public static Bitmap cropBitmap(Bitmap bmp, ClipParams params)
	{
		Bitmap result = null;

		if(bmp != null && !bmp.isRecycled() && params != null)
  		{
  			//有旋转参数时先按适应比例旋转再裁剪
			int rotation = Math.round(params.rotationOffset);
  			// The rotated pre-crop is the same one clipBitmap uses, so the crop matches what the
  			// view showed; the caller's bitmap is left untouched.
  			if(Math.abs(rotation % 360) != 0)
			{
				Bitmap temp = null;

				float scale = calcRotatedFitScale(bmp.getWidth(), bmp.getHeight(), rotation);
				int w = (int)(bmp.getWidth() * scale);
				if(w < 1)
				{
					w = 1;
				}
				int h = (int)(bmp.getHeight() * scale);
				if(h < 1)
				{
					h = 1;
				}
				temp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
				drawRotatedBitmap(temp, bmp, rotation);

				bmp = temp;
			}

			RectF rect = new RectF(params.bounds);
			// These start swapped, for angles that are not multiples of 180, because the bounds
			// then refer to the turned image, whose width is the bitmap's height.
			float height = bmp.getWidth();
			float width = bmp.getHeight();
			if(params.angle % 180 == 0)
			{
				width = bmp.getWidth();
				height = bmp.getHeight();
			}
			// Each edge is scaled to pixels and rounded half up: with 400x200 at angle 90, bounds
			// of 0.25 and 0.75 give a rect from 50,100 to 150,300, so the output is 100x200.
			rect.left *= width; rect.left = (int)(rect.left + 0.5f);
			rect.top *= height; rect.top = (int)(rect.top + 0.5f);
			rect.right  *= width; rect.right = (int)(rect.right + 0.5f);
			rect.bottom  *= height; rect.bottom = (int)(rect.bottom + 0.5f);

			int w = (int)Math.abs(rect.left - rect.right);
			if(w < 1)
			{
				w = 1;
			}
			int h = (int)Math.abs(rect.top - rect.bottom);
			if(h < 1)
			{
				h = 1;
			}
			result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);



			width = bmp.getWidth();
			height = bmp.getHeight();

			Matrix matrix = new Matrix();
			// Flips and turns about the bitmap center; for quarter turns, the next translate moves
			// the turned image's top-left to the origin, for example by (200 - 400) / 2 = -100 in
			// x for 400x200.
			matrix.postScale(params.scaleX, params.scaleY, width / 2f, height / 2f);
			matrix.postRotate(params.angle, width / 2f, height / 2f);
			if(params.angle % 180 != 0)
			{
				matrix.postTranslate((height - width) / 2f, (width - height) / 2f);
			}
			// Moves the crop corner to the origin so that only the chosen region lands inside the
			// result bitmap.
			matrix.postTranslate(-rect.left, -rect.top);

			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
			Canvas canvas = new Canvas(result);
			canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
			canvas.drawBitmap(bmp, matrix, paint);

			if(Math.abs(rotation % 360) != 0)
			{
				// bmp is the temporary rotated copy here; result has its own pixels.
				bmp.recycle();
			}
		}

		return result;
	}
}
