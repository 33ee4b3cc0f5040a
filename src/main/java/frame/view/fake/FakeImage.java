package frame.view.fake;

import android.graphics.Bitmap;

/**
 * A captured picture of a view, shown in place of the view while a page opens.
 */
public class FakeImage
{
	public Bitmap bitmap;

	public boolean hasBitmap()
	{
		return bitmap != null && !bitmap.isRecycled();
	}

	public void recycle()
	{
		if(hasBitmap())
		{
			bitmap.recycle();
		}
		bitmap = null;
	}
}
