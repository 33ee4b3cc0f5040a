/*
 * Decodes a drawable resource and rescales it to the screen against a reference width of 360
 * units.
 */
package my.Share;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PaintFlagsDrawFilter;

public class ShareFrame 
{
	/**
	 * scale = (screenWidth / dpi) / 360. For example, 1440 px at dpi 2 gives 2, so a 100x50 bitmap
	 * becomes 200x100. 1080 px at dpi 3 gives 1, and the decoded bitmap is returned unscaled. When
	 * scaled, the source is recycled. A null res or non-positive width returns null.
	 */
	public static Bitmap makeResourceByScreenScale(Resources res, int resId, int screenWidth, float dpi) {
		if (res == null || screenWidth <= 0) {
			return null;
		}
		float scale = ((float) screenWidth / dpi) / 360.0F;//按框的尺寸360算
		Bitmap bm = BitmapFactory.decodeResource(res, resId);
		if (scale != 1.0F) {
			Matrix matrix = new Matrix();
			matrix.postScale(scale, scale);
			Bitmap newBitmap = Bitmap.createBitmap((int) ((float) bm.getWidth() * scale),
					(int) ((float) bm.getHeight() * scale), Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(newBitmap);
			c.setDrawFilter(new PaintFlagsDrawFilter(0, 3));
			c.drawBitmap(bm, matrix, null);
			bm.recycle();
			bm = newBitmap;
			System.gc();
		}
		return bm;
	}
}
