/*
 * Extends ChoseImageView with a second picture that is drawn over the main image only while chosen
 * and fitted with the same center-crop matrix.
 */
package frame.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.util.Log;

import frame.util.BitmapUtils;

public class ChosePicImageView extends ChoseImageView {
	private Bitmap picBitmap;
	private Matrix picMatrix;

	public ChosePicImageView(Context context) {
		this(context, null);
	}

	@Override
	public void recycleBitmap() {
		super.recycleBitmap();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (chosen) {
			if (picBitmap != null && picMatrix != null && !picBitmap.isRecycled()) {
				// A null Paint draws the picture fully opaque, unaffected by the base class fade.
				canvas.drawBitmap(picBitmap, picMatrix, null);
			}
		}
	}

	public void setPic(Bitmap picBitmap) {
		BitmapUtils.recycleBitmap(this.picBitmap);
		this.picBitmap = Bitmap.createBitmap(picBitmap);
		Log.e("fuck", "setPic: w " + this.picBitmap.getWidth() + " h  " + this.picBitmap.getHeight());
		// The fit matrix comes from the current measured size, so setPic gives the right crop only
		// once the view has a size.
		this.picMatrix = computeFitMatrix(this.picBitmap);
		invalidate();
	}

	public ChosePicImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}


	public ChosePicImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
