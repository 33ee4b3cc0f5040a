/*
 * Builds new bitmaps from a source image by composing a Matrix of quarter-turn rotations, mirror
 * flips, crop offsets and scaling, then drawing the source through it onto a newly allocated
 * bitmap with anti-aliasing and bitmap filtering. computeFitRect finds the largest rectangle of a
 * given aspect ratio inside a region, plus an alignment offset, and transformBitmap and
 * decodeAndTransform use it to decide what to crop and how far to shrink. The decoding paths
 * compare the output size against a heap budget set by memoryFraction, which the static block
 * fixes once, and raise the sample size when that budget would be exceeded. Flip flags combine
 * bitwise, and any align value other than ALIGN_START or ALIGN_END acts as centred.
 */
package cn.garmevio.tianutils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.os.Build;
import android.util.TypedValue;

import cn.garmevio.imagecore.Utils;

import java.io.InputStream;

public class BitmapUtils2
{
	/**
	 * 图像适配
	 * @param bmp 原图像
	 * @param degrees 旋转角度
	 * @param flipMode 翻转模式【MODE_FLIP_H, MODE_FLIP_V】
	 * @param ratio 绘制区域宽高比
	 * @param align 对齐方式
	 * @param reqWidth 目标宽度
	 * @param reqHeight 目标高度
	 * @param config 色彩模式
	 */
	public static Bitmap transformBitmap(Bitmap bmp, int degrees, int flipMode, float ratio, int align, int reqWidth, int reqHeight, Bitmap.Config config)
	{
		Bitmap out = null;
		// Integer division truncates toward zero, so 135 becomes 90 and -100 becomes -90; angles
		// are never rounded up to the next quarter turn.
		degrees = (degrees / 90) * 90;
		if(bmp != null)
		{
			//变换系数
			float factor = 1f;
			int cx = bmp.getWidth();
			int cy = bmp.getHeight();
			Matrix m = new Matrix();

			//旋转操作
			if(degrees != 0)
			{
				// Rotating about the source centre leaves an odd quarter turn off-origin; for
				// 200x100 rotated 90 the box spans x 50..150, y -50..150, and translating by
				// ((cy-cx)/2, (cx-cy)/2) = (-50, 50) moves it to 0..100, 0..200.
				m.postRotate(degrees, (float)cx / 2f, (float)cy / 2f);
				if(degrees % 180 != 0)
				{
					m.postTranslate((float)(cy - cx) / 2f, (float)(cx - cy) / 2f);
					// Width and height are swapped so the flip, fit rect and output size all work
					// in rotated dimensions.
					int t = cx;
					cx = cy;
					cy = t;
				}
			}

			//翻转操作
			if(flipMode != MODE_NONE)
			{
				// The flip comes after rotation, so H and V refer to the rotated image; a negative
				// scale about its centre mirrors it in place.
				m.postScale((flipMode & MODE_FLIP_H) == 0 ? 1f : -1f, (flipMode & MODE_FLIP_V) == 0 ? 1f : -1f, (float)cx / 2f, (float)cy / 2f);
			}

			//绘制区域计算
			FitRect fitRect = computeFitRect(cx, cy, ratio, align);

			//缩放操作
			if(reqWidth > 0 && reqHeight > 0 && (((float)reqWidth < fitRect.drawWidth) || ((float)reqHeight < fitRect.drawHeight)))
			{
				float s0 = (float)reqWidth / fitRect.drawWidth;
				float s1 = (float)reqHeight / fitRect.drawHeight;
				factor = s0 <= s1 ? s0 : s1;
			}
			else if(reqWidth > 0 && ((float)reqWidth < fitRect.drawWidth))
			{
				factor = reqWidth / fitRect.drawWidth;
			}
			else if(reqHeight > 0 && ((float)reqHeight < fitRect.drawHeight))
			{
				factor = reqHeight / fitRect.drawHeight;
			}

			// The fit rect's top-left is moved to the origin before scaling, so the crop offset
			// stays in unscaled pixels and the scale about the origin keeps it there.
			m.postTranslate(-fitRect.offsetX, -fitRect.offsetY);
			m.postScale(factor, factor);
			// Each side is clamped to at least 1 because Bitmap.createBitmap rejects zero sizes.
			cx = Math.round(fitRect.drawWidth * factor);
			if(cx < 1) cx = 1;
			cy = Math.round(fitRect.drawHeight * factor);
			if(cy < 1) cy = 1;

			//创建用于绘制的位图
			out = Bitmap.createBitmap(cx, cy, config);

			//创建Canvas，并设置抗锯齿
			Canvas canvas = new Canvas(out);
			// The draw filter and the paint flags both turn on anti-aliasing and bilinear
			// filtering for the scaled draw.
			canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);

			//绘图
			canvas.drawBitmap(bmp, m, paint);
		}

		return out;
	}

	public static Bitmap transformBitmap(Bitmap bmp, int degrees, int flipMode, float ratio, int reqWidth, int reqHeight, Bitmap.Config config)
	{
		// Same as the full version, with the fit rect centred in the rotated image.
		return transformBitmap(bmp, degrees, flipMode, ratio, ALIGN_CENTER, reqWidth, reqHeight, config);
	}

	/**
	 * 解码并变换图像
	 * @param data 图像数据
	 * @param degrees 旋转角度
	 * @param flip 翻转模式
	 * @param out_scale 输出宽高比
	 * @param shiftX 水平偏移比例
	 * @param shiftY 垂直偏移比例
	 * @param mode 方向模式（0~3）
	 * @param recheckAtoParams 未翻转时重新确定偏移方向
	 * @param reqWidth 目标宽度
	 * @param reqHeight 目标高度
	 * @param config 色彩模式
	 */
	public static Bitmap decodeAndTransform(byte[] data, int degrees, int flip, float out_scale, float shiftX, float shiftY, int mode, boolean recheckAtoParams, int reqWidth, int reqHeight, Bitmap.Config config)
	{
		Bitmap out = null;

		BitmapFactory.Options ops = new BitmapFactory.Options();
		// A null decode result skips everything, and the method returns null.
		Bitmap src = Utils.DecodeByteArr(data, ops);
		if(src != null)
		{
			int srcW = src.getWidth();
			int srcH = src.getHeight();

			// Only whole quarter turns are used; odd ones swap the dimensions so the fit rect is
			// computed for the rotated image.
			degrees = (degrees / 90) * 90;
			if(degrees % 180 != 0)
			{
				int tmp = srcW;
				srcW = srcH;
				srcH = tmp;
			}

			// Modes 0 and 2 use the reciprocal of out_scale, so 0.75 becomes about 1.333; modes 1
			// and 3 use it unchanged.
			if(mode == 0 || mode == 2)
			{
				out_scale = 1f / out_scale;
			}

			FitRect fitRect = computeFitRect(srcW, srcH, out_scale, ALIGN_CENTER);

			//缩放操作
			float scale = 1f;
			// Shrink-only choice of scale, the same as in transformBitmap.
			if(reqWidth > 0 && reqHeight > 0 && (((float)reqWidth < fitRect.drawWidth) || ((float)reqHeight < fitRect.drawHeight)))
			{
				float s0 = (float)reqWidth / fitRect.drawWidth;
				float s1 = (float)reqHeight / fitRect.drawHeight;
				scale = s0 <= s1 ? s0 : s1;
			}
			else if(reqWidth > 0 && ((float)reqWidth < fitRect.drawWidth))
			{
				scale = reqWidth / fitRect.drawWidth;
			}
			else if(reqHeight > 0 && ((float)reqHeight < fitRect.drawHeight))
			{
				scale = reqHeight / fitRect.drawHeight;
			}

			int iW = Math.round(fitRect.drawWidth * scale);
			if(iW < 1) iW = 1;
			int iH = Math.round(fitRect.drawHeight * scale);
			if(iH < 1) iH = 1;

			//解码器采样率
			int sampleSize = computeSampleSize(iW ,iH);
			// When the output would exceed the memory budget, the output size and the scale are
			// both divided by the sample size, e.g. 2 turns 1000x800 into 500x400 and halves the
			// scale.
			if(sampleSize > 1)
			{
				float inv_sample_size = 1f / sampleSize;
				iW = (int)(iW * inv_sample_size);
				iH = (int)(iH * inv_sample_size);
				scale *= inv_sample_size;
			}
			// These shifts place the source centre on the output centre (cx, cy), so the rotation,
			// flip and final scale can all pivot about that one point.
			float shiftX2 = (iW - src.getWidth()) / 2f;
			float shiftY2 = (iH - src.getHeight()) / 2f;
			float cx = iW / 2f;
			float cy = iH / 2f;

			//设置变换矩阵
			Matrix m = new Matrix();
			m.postTranslate(shiftX2, shiftY2);//translate
			m.postRotate(degrees, cx, cy);//rotate
			if(flip != MODE_NONE)
			{
				m.postScale((flip & MODE_FLIP_H) == 0 ? 1f : -1f, (flip & MODE_FLIP_V) == 0 ? 1f : -1f, cx, cy);
			}

			if(shiftX != 0f || shiftY != 0f)
			{
				// ew becomes the shorter side of the source and eh the longer, whatever its
				// orientation.
				int ew = src.getWidth();
				int eh = src.getHeight();
				if(ew > eh)
				{
					int tmp = ew;
					ew = eh;
					eh = tmp;
				}

				int flag = 1;
				if(mode == 2 || mode == 3)
				{
					flag = -1;
				}
				float offsetShiftX = shiftX;
				// In modes 1 and 3 the axes trade places, so the horizontal offset is taken from
				// -shiftY and the vertical from shiftX; with recheckAtoParams and no flip, the
				// sign flag is inverted for these modes.
				if(mode == 1 || mode == 3)
				{
					if(recheckAtoParams && flip == MODE_NONE)
					{
						if(mode == 1)
						{
							flag = -1;
						}
						else if(mode == 3)
						{
							flag = 1;
						}
					}
					//横竖交换时，偏移方向也交换
					offsetShiftX = -shiftY;
					shiftY = shiftX;
				}

				float offsetX = 0f;
				float offsetY = 0f;

				if(offsetShiftX != 0f)
				{
					// Example: ew 600, eh 800, out_scale 0.75, shift 0.25 gives (600*0.5 -
					// 800*0.75)/2 = -150 source pixels, times flag.
					offsetX = flag * (ew * (1f - offsetShiftX * 2f) - eh * out_scale) / 2f;
				}
				if(shiftY != 0f)
				{
					offsetY = flag * (eh * (1f - shiftY * 2f) - ew / out_scale) / 2f;
				}

				// The offset is added before the final scale, so it is expressed in source pixels
				// and shrinks with the image.
				if(offsetX != 0 || offsetY != 0)
					m.postTranslate(offsetX, offsetY);
			}

			// Scaling about the output centre keeps the centred, rotated image centred while it
			// shrinks to iW x iH.
			m.postScale(scale, scale, cx, cy);//resize

			//创建用于绘制的位图
			out = Bitmap.createBitmap(iW, iH, config);
			//创建Canvas，并设置抗锯齿
			Canvas canvas = new Canvas(out);
			canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);

			//绘图
			canvas.drawBitmap(src, m, paint);
		}

		return out;
	}

	/**
	 * 根据指定区域的尺寸计算合适的缩放
	 * @param regionW 区域宽度
	 * @param regionH 区域高度
	 * @return 采样率
	 */
	private static int computeSampleSize(int regionW, int regionH)
	{
		//最大可用内存
		long max_memory = (long)((float)Runtime.getRuntime().maxMemory() * memoryFraction);
		//计算所需内存
		long use_memory = (long)regionW * (long)regionH * 4;
		//计算缩放系数
		int out_sample_size = 1;
		// The budget assumes 4 bytes per pixel; since memory grows with the square of the sample
		// size, the sample is ceil(sqrt(need/budget)), e.g. a need of 64 MB against 16 MB gives 2.
		if(regionW * regionH * 4 > max_memory)
			out_sample_size = (int)Math.ceil(Math.sqrt((double)use_memory / (double)max_memory));

		// Returns 1 when the region already fits the budget.
		return out_sample_size;
	}

	/**
	 * Share of the maximum heap one decoded bitmap may use, read by computeSampleSize and
	 * decodeSampled; it is public and can be changed after the static block runs.
	 */
	public static float memoryFraction = 1f / 7f;

	static
	{
		// Below Lollipop the share is halved, then capped at 16 MB, and finally floored at 64/768
		// (1/12) of the heap. Because the floor comes last it wins on large heaps: with 512 MB,
		// 1/7 gives 73 MB, the cap gives 1/32, and the floor raises the budget to about 42.7 MB.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
			memoryFraction = memoryFraction * 0.5f;

		float maxMemorySize = (float)Runtime.getRuntime().maxMemory() / (float)(1024 * 1024);
		if(memoryFraction * maxMemorySize > 16f)
			memoryFraction = 16f / maxMemorySize;
		if(memoryFraction < 64f / 768f) memoryFraction = 64f / 768f;
	}

	/**
	 * 计算指定区域的绘制矩形
	 * @param regionWidth 区域宽度
	 * @param regionHeight 区域高度
	 * @param ratio 宽高比
	 * @param align 对齐方式
	 * @return 绘制区域
	 */
	public static FitRect computeFitRect(float regionWidth, float regionHeight, float ratio, int align)
	{
		FitRect out = new FitRect();
		// The rect starts at full width with height width/ratio and falls back to full height if
		// that is too tall, e.g. 1000x500 with ratio 1 gives 500x500 at offset (250, 0) when
		// centred. A ratio of zero or less uses the whole region.
		if(ratio > 0)
		{
			out.drawWidth = regionWidth;
			out.drawHeight = regionWidth / ratio;
			if(out.drawHeight > regionHeight)
			{
				out.drawHeight = regionHeight;
				out.drawWidth = regionHeight * ratio;
			}

			// ALIGN_START keeps the top-left corner, ALIGN_END the bottom-right, and any other
			// value centres the rect.
			if(align == ALIGN_START)
			{
				out.offsetX = 0;
				out.offsetY = 0;
			}
			else if(align == ALIGN_END)
			{
				out.offsetX = regionWidth - out.drawWidth;
				out.offsetY = regionHeight - out.drawHeight;
			}
			else
			{
				out.offsetX = (regionWidth - out.drawWidth) / 2f;
				out.offsetY = (regionHeight - out.drawHeight) / 2f;
			}
		}
		else
		{
			out.offsetX = 0;
			out.offsetY = 0;
			out.drawWidth = regionWidth;
			out.drawHeight = regionHeight;
		}

		return out;
	}

	/**
	 * 绘制区域
	 */
	public static class FitRect
	{
		/**
		 * Top-left of the draw rect inside the region, in the region's units; drawWidth and
		 * drawHeight are its size.
		 */
		public float offsetX;
		public float offsetY;
		public float drawWidth;
		public float drawHeight;
	}

	/**
	 * 图像适配（等比缩放，充满目标边框）
	 * @param bmp 原图像
	 * @param degrees 旋转角度
	 * @param flipMode 翻转模式
	 * @param align 对齐方式
	 * @param outWidth 输出宽度
	 * @param outHeight 输出高度
	 * @param config 色彩模式
	 */
	public static Bitmap placeBitmap(Bitmap bmp, int degrees, int flipMode, int align, int outWidth, int outHeight, Bitmap.Config config)
	{
		Bitmap out = null;
		degrees = (degrees / 90) * 90;
		if(bmp != null)
		{
			//变换系数
			float factor = 1f;
			int w = bmp.getWidth();
			int h = bmp.getHeight();
			Matrix m = new Matrix();

			//旋转操作
			if(degrees != 0)
			{
				m.postRotate(degrees, (float)w / 2f, (float)h / 2f);
				if(degrees % 180 != 0)
				{
					m.postTranslate((float)(h - w) / 2f, (float)(w - h) / 2f);
					int t = w;
					w = h;
					h = t;
				}
			}

			//翻转操作
			if(flipMode != MODE_NONE)
			{
				m.postScale((flipMode & MODE_FLIP_H) == 0 ? 1f : -1f, (flipMode & MODE_FLIP_V) == 0 ? 1f : -1f, (float)w / 2f, (float)h / 2f);
			}

			// Taking the larger factor makes the image cover the whole output and crop the
			// overflow: 200x100 into 100x100 gives factor 1, so 100 columns fall outside.
			float factorX = (float)outWidth / (float)w;
			float factorY = (float)outHeight / (float)h;
			factor = factorX > factorY ? factorX : factorY;

			float cx = 0f;
			float cy = 0f;
			float mx = 0f;
			float my = 0f;
			// The image's anchor (top-left, bottom-right or centre) is first moved onto the same
			// anchor of the output, and the scale then pivots on that point so the anchor stays
			// fixed.
			if(align == ALIGN_START)
			{
				//左上对齐，不偏移
			}
			else if(align == ALIGN_END)
			{
				cx = outWidth;
				cy = outHeight;
				mx = outWidth - w;
				my = outHeight - h;
			}
			else
			{
				cx = outWidth / 2f;
				cy = outHeight / 2f;
				mx = (outWidth - w) / 2f;
				my = (outHeight - h) / 2f;
			}

			m.postTranslate(mx, my);
			m.postScale(factor, factor, cx, cy);

			//创建用于绘制的位图
			out = Bitmap.createBitmap(outWidth, outHeight, config);
			//创建Canvas，并设置抗锯齿
			Canvas canvas = new Canvas(out);
			canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);

			//绘图
			canvas.drawBitmap(bmp, m, paint);
		}

		return out;
	}

	/**
	 * 图像适配（充满目标边框）
	 * @param bmp 原图像
	 * @param degrees 旋转角度
	 * @param flipMode 翻转模式
	 * @param outLenX 输出宽度
	 * @param outLenY 输出高度
	 * @param config 色彩模式
	 */
	public static Bitmap fillBitmap(Bitmap bmp, int degrees, int flipMode, int outLenX, int outLenY, Bitmap.Config config)
	{
		Bitmap out = null;
		degrees = (degrees / 90) * 90;
		if(bmp != null)
		{
			int w = bmp.getWidth();
			int h = bmp.getHeight();
			Matrix m = new Matrix();

			//旋转操作
			if(degrees % 180 != 0)
			{
				int t = w;
				w = h;
				h = t;
			}

			//翻转操作
			if(flipMode != MODE_NONE)
			{
				// The flip runs in the source frame before rotation, so for odd quarter turns H
				// and V are swapped to keep them meaning horizontal and vertical in the output.
				if(degrees % 180 != 0)
				{
					//横竖交换时，翻转方向也交换
					m.postScale((flipMode & MODE_FLIP_V) == 0 ? 1f : -1f, (flipMode & MODE_FLIP_H) == 0 ? 1f : -1f, (float)bmp.getWidth() / 2f, (float)bmp.getHeight() / 2f);
				}
				else
				{
					m.postScale((flipMode & MODE_FLIP_H) == 0 ? 1f : -1f, (flipMode & MODE_FLIP_V) == 0 ? 1f : -1f, (float)bmp.getWidth() / 2f, (float)bmp.getHeight() / 2f);
				}
			}

			// The source centre moves onto the output centre, then the image is rotated about it
			// and stretched per axis, so the aspect ratio is not kept: 100x200 rotated 90 into
			// 400x100 uses factors 2 and 1.
			float moveX = (outLenX - bmp.getWidth()) / 2f;
			float moveY = (outLenY - bmp.getHeight()) / 2f;

			m.postTranslate(moveX, moveY);
			float cx = (float)outLenX / 2f;
			float cy = (float)outLenY / 2f;

			m.postRotate(degrees, cx, cy);

			float factorX = (float)outLenX / w;
			float factorY = (float)outLenY / h;
			m.postScale(factorX, factorY, cx, cy);

			//创建用于绘制的位图
			out = Bitmap.createBitmap(outLenX, outLenY, config);
			//创建Canvas，并设置抗锯齿
			Canvas canvas = new Canvas(out);
			canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);

			//绘图
			canvas.drawBitmap(bmp, m, paint);
		}

		return out;
	}

	/**
	 * 图像解码，并符合实际用户体验
	 * @param context
	 * @param src_obj
	 *                  【描述对象，类型判断】
	 *                  String，文件路径【File】
	 *                  Integer: 资源Id【R.drawable.xxx】
	 *                  byte[]: 数据【Assets，Raw】
	 * @param degrees 旋转角度
	 * @param round_ratio 宽高比，用于计算解码尺寸
	 * @param reqWidth 目标宽度，可选
	 * @param reqHeight 目标高度，可选
	 * @param config 色彩模式，建议为【Bitmap.Config.RGB_565】与【Bitmap.Config.ARGB_8888】
	 */
	public static Bitmap decodeSampled(Context context, Object src_obj, int degrees, float round_ratio, int reqWidth, int reqHeight, Bitmap.Config config)
	{
		Bitmap out = null;
		degrees = (degrees / 90) * 90;

		if(src_obj != null)
		{
			final BitmapFactory.Options options = new BitmapFactory.Options();
			// The first pass reads only the size; an object that is not a String, Integer or
			// byte[] matches no decode branch, and the method returns null.
			options.inJustDecodeBounds = true;
			if(src_obj instanceof String)
				BitmapFactory.decodeFile((String)src_obj, options);
			else if(src_obj instanceof Integer)
				BitmapFactory.decodeResource(context.getResources(), (Integer)src_obj, options);
			else if(src_obj instanceof byte[])
				BitmapFactory.decodeByteArray((byte[])src_obj, 0, ((byte[])src_obj).length, options);

			int w = options.outWidth;
			int h = options.outHeight;

			if(degrees % 180 != 0)
			{
				int t = w;
				w = h;
				h = t;
			}

			if(reqWidth < 1 && reqHeight < 1)
			{
				options.inSampleSize = 1;
			}
			else
			{
				// A missing side is set to twice the rotated size so it never limits the draw box,
				// and a non-positive ratio falls back to the image's own.
				if(reqWidth < 1) reqWidth = w << 1;
				if(reqHeight < 1) reqHeight = h << 1;

				if(round_ratio <= 0) round_ratio = (float)w / (float)h;
				float draw_h = (float)reqHeight;
				float draw_w = (float)reqHeight * round_ratio;
				if(draw_w > reqWidth)
				{
					draw_h = (float)reqWidth / round_ratio;
					draw_w = (float)reqWidth;
				}

				// Taking the smaller ratio and truncating it keeps the decoded image at least as
				// large as the draw box on both axes: 4000x3000 with a 1000x1000 request and
				// default ratio gives a 1000x750 box and a sample size of 4.
				float scale_x = (float)w / draw_w;
				float scale_y = (float)h / draw_h;
				float scale = scale_x < scale_y ? scale_x : scale_y;

				options.inSampleSize = (int)scale;
				if(options.inSampleSize < 1) options.inSampleSize = 1;
			}

			//计算所需内存
			long max_memory = (long)((float)Runtime.getRuntime().maxMemory() * memoryFraction);
			int sampleLenPix = config == Bitmap.Config.ARGB_8888 ? 4 : 2;
			// Bytes per pixel follow config (4 for ARGB_8888, otherwise 2); if the sampled image
			// still exceeds the budget, the sample size is recomputed from the full size,
			// replacing the earlier value.
			if((long)w / options.inSampleSize * h / options.inSampleSize * sampleLenPix > max_memory)
				options.inSampleSize = (int)Math.ceil(Math.sqrt((double)((long)w * h * sampleLenPix) / (double)max_memory));

			options.inJustDecodeBounds = false;
			options.inPreferredConfig = config;

			// At most two attempts are made: success sets times past the limit, while an
			// OutOfMemoryError raises the sample size by one and retries once; a second failure
			// returns null.
			int times = 0;
			do
			{
				try
				{
					if(src_obj instanceof String)
						out = Utils.DecodeFile(false, (String)src_obj, options, false);
					else if(src_obj instanceof Integer)
						out = BitmapFactory.decodeResource(context.getResources(), (Integer)src_obj, options);
					else if(src_obj instanceof byte[])
						out = Utils.DecodeByteArr((byte[])src_obj, options);
					times = 100;
				}
				catch (OutOfMemoryError e)
				{
					options.inSampleSize++;
				}

				times++;
			}
			while (times < 2);
		}

		return out;
	}

	public static Bitmap loadScaledBitmap(Activity a, Object resID)
	{
		Bitmap out = null;

		// The bounds pass is checked first so a source that cannot be read is never fully decoded;
		// the target size is ScreenUtils.scaleSize of those bounds, clamped to at least 1.
		ScreenUtils.init(a);

		BitmapFactory.Options ops = new BitmapFactory.Options();
		ops.inJustDecodeBounds = true;
		Bitmap bmp = null;
		int w = 0;
		int h = 0;
		if(resID instanceof Integer)
		{
			BitmapFactory.decodeResource(a.getResources(), (Integer)resID, ops);
		}
		else if(resID instanceof String)
		{
			BitmapFactory.decodeFile((String)resID, ops);
		}
		else if(resID instanceof byte[])
		{
			BitmapFactory.decodeByteArray((byte[])resID, 0, ((byte[])resID).length, ops);
		}
		if(ops.outWidth > 0 && ops.outHeight > 0)
		{
			if(resID instanceof Integer)
			{
				bmp = BitmapFactory.decodeResource(a.getResources(), (Integer)resID);
			}
			else if(resID instanceof String)
			{
				bmp = BitmapFactory.decodeFile((String)resID);
			}
			else if(resID instanceof byte[])
			{
				bmp = BitmapFactory.decodeByteArray((byte[])resID, 0, ((byte[])resID).length);
			}
			if(bmp != null)
			{
				w = ScreenUtils.scaleSize(ops.outWidth);
				if(w <= 0) w = 1;
				h = ScreenUtils.scaleSize(ops.outHeight);
				if(h <= 0) h = 1;
				// A bitmap that already matches is returned as-is; otherwise the resized copy
				// replaces it and the decoded one is recycled.
				if(bmp.getWidth() == w && bmp.getHeight() == h)
				{
					out = bmp;
				}
				else
				{
					out = ImageTransform.transformBitmap(bmp, w, h, ALIGN_CENTER, 0, Bitmap.Config.ARGB_8888);
					bmp.recycle();
				}
			}
		}

		return out;
	}

	/**
	 * Flip flags are separate bits, so MODE_FLIP_H | MODE_FLIP_V mirrors both axes; align values
	 * are compared for equality, not as bit masks.
	 */
	public static final int MODE_NONE = 0;
	public static final int MODE_FLIP_H = 0x01;
	public static final int MODE_FLIP_V = 0x02;

	public static final int ALIGN_START = 0x100;
	public static final int ALIGN_CENTER = 0x200;
	public static final int ALIGN_END = 0x400;

	/**
	 * 以资源自身的密度解码，避免按屏幕密度缩放
	 * @param resources 资源
	 * @param id 资源Id
	 * @param opts 解码参数，可为null
	 */
	public static Bitmap decodeRawResource(Resources resources, int id, BitmapFactory.Options opts)
	{
		// The raw stream is opened only to fill value with the resource's own density, then
		// closed; setting inTargetDensity to it stops density scaling. A caller's opts object is
		// modified in place.
		TypedValue value = new TypedValue();
		InputStream is = resources.openRawResource(id, value);
		if (opts == null)
		{
			opts = new BitmapFactory.Options();
		}
		opts.inTargetDensity = value.density;

		if (is != null)
		{
			try
			{
				is.close();
			}
			catch (Throwable e)
			{
				e.printStackTrace();
			}
		}
		return BitmapFactory.decodeResource(resources, id, opts);
	}

	/** Scales the bitmap to fit inside w x h, keeping its proportions; the source is recycled when asked. */
	public static Bitmap scale(Bitmap bmp, int w, int h, boolean recycleSource)
	{
		// A null or already recycled bitmap gives null. The smaller factor keeps the whole image
		// inside w x h, e.g. 400x200 into 100x100 gives 100x50, and each side is at least 1.
		// createScaledBitmap can return the same instance when the size is unchanged, so the check
		// keeps that result from being recycled.
		if(bmp == null || bmp.isRecycled()) return null;
		float s = Math.min((float)w / bmp.getWidth(), (float)h / bmp.getHeight());
		Bitmap out = Bitmap.createScaledBitmap(bmp, Math.max(1, Math.round(bmp.getWidth() * s)), Math.max(1, Math.round(bmp.getHeight() * s)), true);
		if(recycleSource && out != bmp) bmp.recycle();
		return out;
	}

	public static Bitmap scaleBitmap(Bitmap bmp, int w, int h, boolean recycleSource)
	{
		// Plain alias of scale.
		return scale(bmp, w, h, recycleSource);
	}
}
