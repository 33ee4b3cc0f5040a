package cn.garmevio.tianutils;

import android.graphics.Bitmap;

/** Fixed-size bitmaps for the backgrounds. */
public class MakeBmpV2
{
	/** src turned by rotation (flip 1 mirrors it), filling w x h centred (the crop modes all centre). */
	public static Bitmap CreateFixBitmapV2(Bitmap src, int rotation, int flip, int cropMode, int w, int h, Bitmap.Config config)
	{
		if(src == null || src.isRecycled()) return null;
		if(flip == 1)
		{
			android.graphics.Matrix m = new android.graphics.Matrix();
			m.postScale(-1, 1);
			src = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), m, true);
		}
		return MakeBmp.CreateFixBitmap(src, w, h, 2, rotation, config);
	}
}
