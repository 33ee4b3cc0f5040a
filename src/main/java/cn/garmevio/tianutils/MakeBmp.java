package cn.garmevio.tianutils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

/** Scaling, cropping and turning of bitmaps into new bitmaps. */
public class MakeBmp
{
	/**
	 * Turns src by degree and fits it into w x h keeping its ratio (w or h below 1: the turned
	 * source size). scale above 0 scales the result once more.
	 */
	public static Bitmap CreateBitmap(Bitmap src, int w, int h, float scale, int degree, Bitmap.Config config)
	{
		if(src == null || src.isRecycled()) return null;
		Matrix m = new Matrix();
		m.postRotate(degree);
		android.graphics.RectF r = new android.graphics.RectF(0, 0, src.getWidth(), src.getHeight());
		m.mapRect(r);
		float s = 1f;
		if(w > 0 && h > 0) s = Math.min(w / r.width(), h / r.height());
		if(scale > 0) s *= scale;
		int ow = Math.max(1, Math.round(r.width() * s)), oh = Math.max(1, Math.round(r.height() * s));
		m.postTranslate(-r.left, -r.top);
		m.postScale(s, s);
		Bitmap out = Bitmap.createBitmap(ow, oh, config);
		new Canvas(out).drawBitmap(src, m, new Paint(Paint.FILTER_BITMAP_FLAG));
		return out;
	}

	/**
	 * Fills exactly w x h with src turned by degree, cutting off what sticks out: pos 1 keeps the
	 * start (left/top), 2 the centre, 3 the end.
	 */
	public static Bitmap CreateFixBitmap(Bitmap src, int w, int h, int pos, int degree, Bitmap.Config config)
	{
		if(src == null || src.isRecycled() || w < 1 || h < 1) return null;
		Matrix m = new Matrix();
		m.postRotate(degree);
		android.graphics.RectF r = new android.graphics.RectF(0, 0, src.getWidth(), src.getHeight());
		m.mapRect(r);
		float s = Math.max(w / r.width(), h / r.height());
		m.postTranslate(-r.left, -r.top);
		m.postScale(s, s);
		float k = pos == 1 ? 0f : pos == 3 ? 1f : 0.5f;
		m.postTranslate((w - r.width() * s) * k, (h - r.height() * s) * k);
		Bitmap out = Bitmap.createBitmap(w, h, config);
		new Canvas(out).drawBitmap(src, m, new Paint(Paint.FILTER_BITMAP_FLAG));
		return out;
	}
}
