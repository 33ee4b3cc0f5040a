package cn.garmevio.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

/** Decodes a picture (file path String or resource id Integer) no bigger than the memory needs. */
public class MyBitmapFactoryV2
{
	/** Share of the heap one decoded picture may take. */
	public static final float MEM_SCALE = 0.25f;

	/**
	 * Decodes res sampled down as far as it stays at least w x h, turned by rotation.
	 * ratio is the wanted width/height (below 0: the picture's own); w or h below 1: full size.
	 */
	public static Bitmap MyDecodeImage(Context context, Object res, int rotation, float ratio, int w, int h)
	{
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		decode(context, res, opts);
		if(opts.outWidth < 1 || opts.outHeight < 1) return null;
		if(ratio > 0 && h > 0) w = Math.max(w, (int)(h * ratio));
		int sample = 1;
		while(w > 0 && h > 0 && opts.outWidth / (sample * 2) >= w && opts.outHeight / (sample * 2) >= h) sample *= 2;
		while((long)(opts.outWidth / sample) * (opts.outHeight / sample) * 4 > Runtime.getRuntime().maxMemory() * MEM_SCALE) sample *= 2;
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		Bitmap bmp = decode(context, res, opts);
		if(bmp != null && rotation % 360 != 0)
		{
			Matrix m = new Matrix();
			m.postRotate(rotation);
			Bitmap t = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), m, true);
			if(t != bmp) bmp.recycle();
			bmp = t;
		}
		return bmp;
	}

	/** As MyDecodeImage, then scaled to exactly w x h. */
	public static Bitmap MyDecodeImage2(Context context, Object res, int rotation, float ratio, int w, int h)
	{
		Bitmap bmp = MyDecodeImage(context, res, rotation, ratio, w, h);
		if(bmp == null || w < 1 || h < 1 || (bmp.getWidth() == w && bmp.getHeight() == h)) return bmp;
		Bitmap t = Bitmap.createScaledBitmap(bmp, w, h, true);
		bmp.recycle();
		return t;
	}

	private static Bitmap decode(Context context, Object res, BitmapFactory.Options opts)
	{
		if(res instanceof String) return BitmapFactory.decodeFile((String)res, opts);
		if(res instanceof Integer) return BitmapFactory.decodeResource(context.getResources(), (Integer)res, opts);
		return null;
	}
}
