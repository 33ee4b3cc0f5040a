/*
 * Loads a picture path into an animated Movie or, when that fails or has no duration, a still
 * Bitmap, then draws whichever is set, optionally fitted and centred in the view. While a Movie is
 * set it redraws every 50 ms, so its frames advance with elapsed uptime.
 */
package cn.garmevio.Gif;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.view.View;

/** Shows a picture file: a GIF plays its frames (android.graphics.Movie), any other image stands still. */
public class GifView extends View
{
	public interface OnLoadFinishListener
	{
		void finish();
	}

	private Movie mMovie;
	private Bitmap mBmp;
	private long mStart;
	private int mShowW, mShowH;
	private int mScaleType;
	private OnLoadFinishListener mListener;

	public GifView(Context context)
	{
		super(context);
	}

	public void setOnLoadListener(OnLoadFinishListener l)
	{
		mListener = l;
	}

	/** 0 draws at natural size, any other value fits the picture into the view keeping its ratio. */
	public void setScaleType(int type)
	{
		mScaleType = type;
	}

	public void setShowDimension(int w, int h)
	{
		mShowW = w;
		mShowH = h;
	}

	public void setGifImage(String path)
	{
		clear();
		mMovie = Movie.decodeFile(path);
		// A duration of zero or less is treated as a still picture, so the file is decoded again
		// as a plain bitmap.
		if(mMovie == null || mMovie.duration() <= 0)
		{
			mMovie = null;
			mBmp = BitmapFactory.decodeFile(path);
		}
		mStart = SystemClock.uptimeMillis();
		if(mListener != null) mListener.finish();
		invalidate();
	}

	public void clear()
	{
		mMovie = null;
		if(mBmp != null) mBmp.recycle();
		mBmp = null;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		if(mShowW > 0 && mShowH > 0) setMeasuredDimension(mShowW, mShowH);
		else super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		int w = mMovie != null ? mMovie.width() : mBmp != null ? mBmp.getWidth() : 0;
		int h = mMovie != null ? mMovie.height() : mBmp != null ? mBmp.getHeight() : 0;
		if(w <= 0 || h <= 0) return;
		canvas.save();
		if(mScaleType != 0)
		{
			// Fit ratio with centring: a 200x100 picture in a 400x300 view gives s = min(2, 3) =
			// 2, so it is drawn at 400x200 and shifted down by 50.
			float s = Math.min(getWidth() / (float)w, getHeight() / (float)h);
			canvas.translate((getWidth() - w * s) / 2, (getHeight() - h * s) / 2);
			canvas.scale(s, s);
		}
		if(mMovie != null)
		{
			// The playback position loops on the time elapsed since loading: with a duration of
			// 1000 and 2350 ms elapsed, it shows 350.
			mMovie.setTime((int)((SystemClock.uptimeMillis() - mStart) % mMovie.duration()));
			mMovie.draw(canvas, 0, 0);
			postInvalidateDelayed(50);
		}
		else canvas.drawBitmap(mBmp, 0, 0, null);
		canvas.restore();
	}
}
