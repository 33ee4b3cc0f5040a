/*
 * A View that previews a frame sequence from a GifFrameMgr. A background DrawThread repeatedly
 * takes nextFrame, posts an invalidate and sleeps for that frame's time. onDraw decodes the
 * current frame's bytes, scales and centers it in the padded area, rotates it if needed, and
 * overlays an optional photo-frame bitmap placed by an align code. play, stop and clear set
 * mIsRun, mPause and mDrawThread while holding the view's monitor. A thread exits once mIsRun is
 * false or it is no longer the current mDrawThread. onMeasure reads the frame data's size unless
 * both setWidth and setHeight were given nonzero values, so setGifData must be called before the
 * first measure.
 */
package cn.garmevio.Gif;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

public class GifEditor extends View
{
	public interface OnPlayProgress
	{
		void onProgress(int index);
	}

	private GifFrameMgr mGifFrameData = null;

	/**
	 * Read by onDraw on the UI thread and written by the draw thread, the setters and lockCanvas.
	 */
	private GifFrame mCurrentFrame = null;

	/**
	 * Both flags are volatile because the draw thread polls them without taking the lock.
	 */
	private volatile boolean mIsRun = false;

	private volatile boolean mPause = false;

	private OnPlayProgress mProgressListener;

	/**
	 * The thread's identity is compared in its loop, so clearing or replacing this reference
	 * retires a running thread.
	 */
	private volatile DrawThread mDrawThread = null;

	public GifEditor(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);

		this.initialize();
	}

	public GifEditor(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		this.initialize();
	}

	public GifEditor(Context context)
	{
		super(context);

		this.initialize();
	}

	public void initialize()
	{

	}

	public void setGifData(GifFrameMgr data)
	{
		mGifFrameData = data;

		// Null or empty data is still stored, but the current frame and the display are left
		// unchanged.
		if(data != null && data.getFrameCount() > 0)
		{
			mCurrentFrame = data.getFrame(0);

			this.postInvalidate();
		}
	}

	public void update()
	{
		if(mGifFrameData != null && mGifFrameData.getFrameCount() > 0)
		{
			// The modulo keeps the index in range; with mIndex 7 and 5 frames, frame 2 is shown.
			mCurrentFrame = mGifFrameData.getFrame(mGifFrameData.mIndex % mGifFrameData.getFrameCount());

			this.postInvalidate();
		}
	}

	public void setProgressListener(OnPlayProgress l)
	{
		mProgressListener = l;
	}

	/**
	 * Intrinsic content size used by onMeasure; 0 means it is taken from the frame data.
	 */
	private int mWidth = 0;

	public void setWidth(int width)
	{
		mWidth = width;
	}

	private int mHeight = 0;

	public void setHeight(int height)
	{
		mHeight = height;
	}

	public boolean isPlaying()
	{
		return mIsRun && !mPause;
	}

	public void play()
	{
		synchronized(this)
		{
			mIsRun = true;
			// Clearing the pause also resumes a thread that is already running.
			mPause = false;

			// Only one thread runs at a time. play() on a running thread just clears the pause. If
			// play() comes after stop(), a new thread starts and the old one exits.
			if(mDrawThread == null)
			{
				mDrawThread = new DrawThread();
				mDrawThread.start();
			}
		}
	}

	public void stop()
	{
		synchronized(this)
		{
			// The old thread sees the change only at its next loop check, which comes after any
			// sleep it is in.
			mDrawThread = null;
			mIsRun = false;
			mPause = false;
		}
	}

	public void pause()
	{
		// Not synchronized; the draw thread notices within its 10 ms pause poll or after its
		// current frame sleep.
		mPause = true;
	}

	public void clear()
	{
		synchronized(this)
		{
			mDrawThread = null;
			mIsRun = false;
			mPause = false;
		}
	}

	public void lockCanvas()
	{
		if(mCurrentFrame != null)
		{
			// Replaces the current frame with a copy that has its own byte array, so the shown
			// frame no longer shares bytes with the frame manager's object.
			GifFrame frame = new GifFrame();

			frame.bytes = mCurrentFrame.bytes.clone();
			frame.time = mCurrentFrame.time;
			frame.width = mCurrentFrame.width;
			frame.height = mCurrentFrame.height;

			mCurrentFrame = frame;
		}
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		if(mGifFrameData == null)
		{
			super.onDraw(canvas);
		}
		else
		{
			if(mCurrentFrame != null && mCurrentFrame.bytes != null)
			{
				this.drawFrame(canvas, mCurrentFrame);

				// Progress is reported only while playing and not paused, using the data's own
				// frame index.
				if(mProgressListener != null && this.isPlaying())
				{
					mProgressListener.onProgress(mGifFrameData.getFrameIndex());
				}
			}
		}
	}

	public void drawFrame(Canvas canvas, GifFrame frame)
	{
		if(frame != null)
		{
			int gifWidth = mGifFrameData.getWidth();

			int gifHeight = mGifFrameData.getHeight();

			int gifFrame = mGifFrameData.getFrameIndex();

			boolean cycle = mGifFrameData.getCycle();

			int direction = mGifFrameData.getDirection();

			int rotation = mGifFrameData.getRotation();

			if(cycle)
			{
				int count = mGifFrameData.getFrameCount();

				// 往回播放时换算成循环序列中的帧序号
				if(direction == -1 && gifFrame != 0)
				{
					// Maps a backward frame to its position in the forward-then-back cycle
					// sequence; with 5 frames, frame 3 played backward becomes position 5 - 3 + 5
					// - 2 = 5. This matches how GifEncoder numbers cycle positions.
					gifFrame = count - gifFrame + count - 2;
				}
			}

			canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

			int pl = this.getPaddingLeft();
			int pt = this.getPaddingTop();
			int pr = this.getPaddingRight();
			int pb = this.getPaddingBottom();

			int sw = this.getWidth();
			int sh = this.getHeight();
			sw -= pr + pl;
			sh -= pt + pb;

			// When padding uses up the whole view, nothing is drawn, not even the black
			// background.
			if(sw <= 0 || sh <= 0) return;

			// Scales the frame by the ratio of the content area to the GIF size; for example, a
			// 100x50 frame in a 200x100 GIF drawn into a 400x200 area gives w=200, h=100,
			// x=pl+100.
			int w = frame.width * sw / gifWidth;
			int h = frame.height * sh / gifHeight;

			int x = pl + (sw - w) / 2;
			int y = pt + (sh - h) / 2;

			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inPreferredConfig = Bitmap.Config.ARGB_8888;

			Bitmap bitmap = BitmapFactory.decodeByteArray(frame.bytes, 0, frame.bytes.length, opts);
			// Any multiple of 360, including 0, skips the rotation.
			if(rotation % 360 != 0)
			{
				Matrix m = new Matrix();
				m.setRotate(rotation);
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, false);
			}

			// The black fill clears the previous frame and makes the areas around a smaller frame
			// solid black.
			canvas.drawColor(0xFF000000);
			canvas.drawBitmap(bitmap, null, new Rect(x, y, x  + w, y + h), null);

			GifPhotoFrame photoFrame = mGifFrameData.getPhotoFrame();
			if(photoFrame != null)
			{
				int frameCount = photoFrame.frames.size();

				// The overlay image is chosen by cycle position modulo the overlay count; position
				// 5 with 3 overlay images uses image 2.
				Bitmap bmp = photoFrame.frames.get(gifFrame % frameCount);;

				w = bmp.getWidth() * sw / gifWidth;
				h = bmp.getHeight() * sh / gifHeight;

				// Align codes: 0 stretches over the whole content area, 1 centers, 2 top-left, 3
				// top-right, 4 bottom-left, 5 bottom-right; any other code draws no overlay.
				switch(photoFrame.align)
				{
					case 0:
					{
						canvas.drawBitmap(bmp, null, new Rect(pl, pt, pl + sw, pt + sh), null);
					}
					break;
					case 1:
					{
						x = pl + (sw - w) / 2;
						y = pt + (sh - h) / 2;

						canvas.drawBitmap(bmp, null, new Rect(x, y, x + w, y + h), null);
					}
					break;
					case 2:
					{
						canvas.drawBitmap(bmp, null, new Rect(pl, pt, pl + w, pt + h), null);
					}
					break;
					case 3:
					{
						canvas.drawBitmap(bmp, null, new Rect(pl + sw - w, pt, pl + sw, pt + h), null);
					}
					break;
					case 4:
					{
						canvas.drawBitmap(bmp, null, new Rect(pl, pt + sh - h, pl + w, pt + sh), null);
					}
					break;
					case 5:
					{
						canvas.drawBitmap(bmp, null, new Rect(pl + sw - w, pt + sh - h, pl + sw, pt + sh), null);
					}
					break;
					default:
					{
						//保留
					}
					break;
				}
			}
		}
	}

	private boolean mIsMove = false;

	private boolean mIsRelease = true;

	private int mHitIndex = -1;

	private int mDownCount = 0;

	/**
	 * Decrements mDownCount, and then resets it to 0 whatever the result was.
	 */
	protected Runnable mLongPressRunnable = new Runnable() {
		public void run()
		{
			--mDownCount;
			if(mDownCount == 0 && mHitIndex != -1)
			{
				if(!mIsMove)
				{

				}
			}
			mDownCount = 0;
		}
	};

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int pleft = this.getPaddingLeft();
		int pright = this.getPaddingRight();
		int ptop = this.getPaddingTop();
		int pbottom = this.getPaddingBottom();

		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		// The fallback writes into the fields, so the first data's size stays in use for later
		// measures until setWidth or setHeight changes it.
		if(mWidth == 0 || mHeight == 0)
		{
			mWidth = mGifFrameData.getWidth();
			mHeight = mGifFrameData.getHeight();
		}

		// Steps 2 and 3 - determine the width and height of the contents

		int contentWidth = mWidth;
		int contentHeight = mHeight;

		// Step 4 - Figure out our final size

		int measuredWidth;
		int measuredHeight;

		// Step 4a - don't expand beyond the contents +padding
		measuredWidth = contentWidth + pleft + pright;
		measuredHeight = contentHeight + ptop + pbottom;

		// Step 4b - Try and match the desired (intrinsic) size of the contents
		// (only if unconstrained)
		measuredWidth = Math.max(measuredWidth, getSuggestedMinimumWidth());
		measuredHeight = Math.max(measuredHeight, getSuggestedMinimumHeight());

		// Step 4c - if constrained, enforce constraints
		widthSize = resolveSize(measuredWidth, widthMeasureSpec);
		heightSize = resolveSize(measuredHeight, heightMeasureSpec);

		// Step 5: Save the final values
		setMeasuredDimension(widthSize, heightSize);
	}

	private class DrawThread extends Thread
	{
		@Override
		public void run()
		{
			// With no data, the thread skips the loop and only clears its own reference.
			if(mGifFrameData != null)
			{
				while(mIsRun && mDrawThread == this)
				{
					if(!mPause)
					{
						// nextFrame decides which frame comes next; a null frame skips both the
						// redraw and the sleep.
						mCurrentFrame = mGifFrameData.nextFrame();
						{
							if(mCurrentFrame != null)
							{
								long sp = mCurrentFrame.time;

								postInvalidate();

								// Each frame stays on screen for its own time in milliseconds
								// before the next one is fetched.
								SystemClock.sleep(sp);
							}
						}
					}
					else
					{
						// While paused, the thread checks the flags every 10 ms instead of
						// exiting, so play() can resume it without starting a new thread.
						SystemClock.sleep(10);
					}
				}

			}

			synchronized(GifEditor.this)
			{
				// The reference is cleared only if it still points to this thread, so a newer
				// thread started by play() is kept.
				if(mDrawThread == this) mDrawThread = null;
			}
		}
	}

	/**
	 * Converts a rectangle from the content size (mWidth, mHeight) to GIF pixels; with a 400-wide
	 * GIF and mWidth 200, left 10 becomes 20. Point2MapPoint applies the inverse ratios.
	 */
	private Rect MapRect2Rect(Rect rect) {
		float rw = (float)mGifFrameData.getWidth() / mWidth;
		float rh = (float)mGifFrameData.getHeight() / mHeight;

		return new Rect((int)(rect.left * rw), (int)(rect.top * rh), (int)(rect.right * rw), (int)(rect.bottom * rh));
	}

	private Point Point2MapPoint(Point pt) {
		float rw = (float) mWidth / mGifFrameData.getWidth();
		float rh = (float) mHeight / mGifFrameData.getHeight();

		return new Point((int)(pt.x * rw), (int)(pt.y * rh));
	}
}
