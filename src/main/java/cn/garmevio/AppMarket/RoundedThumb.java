/*
 * Fixed-size view that fills a white rounded rectangle, then draws its bitmap center-cropped to
 * cover the view, clipped to a rounded shape through a bitmap shader on a path. setImageBitmap
 * stores the bitmap and invalidates, and onDraw redoes the scaling and cropping on every draw.
 */
package cn.garmevio.AppMarket;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import cn.garmevio.utils.Utils;

public class RoundedThumb extends View
{
	/**
	 * May be null; then only the rounded background is drawn.
	 */
	protected Bitmap mBitmap = null;

	public RoundedThumb(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public RoundedThumb(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public RoundedThumb(Context context)
	{
		super(context);
	}

	public void setImageBitmap(Bitmap bitmap)
	{
		mBitmap = bitmap;
		invalidate();
	}

	public void setImageBitmap(int resId)
	{
		mBitmap = BitmapFactory.decodeResource(getResources(), resId);
		// Goes through the other overload so the view is invalidated.
		setImageBitmap(mBitmap);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		// Turns on anti-aliasing and bitmap filtering for all drawing on this canvas.
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		int sw = getWidth();
		int sh = getHeight();

		//背景
		Paint paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRoundRect(new RectF(0, 0, sw, sh), 10, 10, paint);

		//绘图
		if(mBitmap != null)
		{
			//缩放
			float scale = ((float)sw) / ((float)mBitmap.getWidth());
			// Scales to cover the view: fit the width first, then fit the height if the height
			// would fall short. For a 200x100 bitmap in a 100x100 view, 0.5 gives height 50 < 100,
			// so the scale becomes 1.0.
			if(mBitmap.getHeight() * scale < sh)
			{
				scale = ((float)sh) / ((float)mBitmap.getHeight());
			}

			// Crop size in bitmap pixels; rounding up can overshoot, so both sides are clamped to
			// the bitmap.
			int tempW = (int)Math.ceil(((float)sw) / scale);
			int tempH = (int)Math.ceil(((float)sh) / scale);
			if(tempW < 0)
			{
				tempW = 0;
			}
			if(tempW > mBitmap.getWidth())
			{
				tempW = mBitmap.getWidth();
			}
			if(tempH < 0)
			{
				tempH = 0;
			}
			if(tempH > mBitmap.getHeight())
			{
				tempH = mBitmap.getHeight();
			}
			Matrix m = new Matrix();
			m.postScale(scale, scale);

			// Takes the centered region, e.g. offset (50, 0) and size 100x100 in the example
			// above, and scales it to about view size. A new bitmap is made on every draw.
			Bitmap tempBmp = Bitmap.createBitmap(mBitmap,
					(mBitmap.getWidth() - tempW) / 2, (mBitmap.getHeight() - tempH) / 2,
					tempW, tempH,
					m, true);

			//图像
			Path path = new Path();
			// Inset by one pixel with the same radius of 10 as the background; the shader replaces
			// the paint's white color.
			path.addRoundRect(new RectF(1, 1, sw - 1, sh - 1), 10, 10, Path.Direction.CW);
			BitmapShader tempShader = new BitmapShader(tempBmp, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
			paint.setShader(tempShader);
			canvas.drawPath(path, paint);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// Ignores the parent's measure specs; both sides are always Utils.getRealPixel2(72).
		int width = Utils.getRealPixel2(72);    //寬
		int height = Utils.getRealPixel2(72);   //高
		setMeasuredDimension(width, height);
	}
}
