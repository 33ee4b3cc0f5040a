/*
 * Plays a list of frames as a bitmap animation inside a View. start() shows the first frame at
 * once. After each frame that is not a hold frame, showNextFrame queues the following one on a
 * FrameLoader, which decodes it on a background HandlerThread while a delay of the current frame's
 * duration runs on the thread that built the loader. The loader hands the frame back only when
 * both have finished. The listener swaps in the bitmap, redraws and chains the next request, so
 * only one request is in flight at a time. Hold frames wait for a tap, a null frame at the end
 * reports onFinish, and stop() releases the loader, which start() rebuilds.
 */
package cn.garmevio.tianutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import java.util.ArrayList;

public class AnimationView extends View
{
	/**
	 * Frame now on screen, or, right after a tap on a hold frame, the frame being loaded next.
	 */
	public Frame currentFrame;

	protected ArrayList<? extends Frame> frames;
	protected FrameLoader loader;
	/**
	 * Position in frames of the frame most recently requested; showNextFrame advances it before
	 * enqueuing.
	 */
	protected int index;
	/**
	 * Picks the decode path in loadBitmap: true decodes the whole image, false scales file images
	 * by the screen ratio. It is copied into the loader because the loader decodes off this
	 * thread.
	 */
	protected boolean scaled;
	protected boolean loop;
	/**
	 * When false, the loader listener recycles arriving bitmaps instead of showing them. playing
	 * gates tap handling; start sets both and stop clears both.
	 */
	protected boolean active;
	protected boolean playing;
	protected AnimationCallback callback;

	/**
	 * Bitmap drawn by onDraw; the previous one is recycled when a new frame arrives or on stop.
	 */
	public Bitmap bitmap;
	/**
	 * Gravity flags: one horizontal and one vertical value, both read in onDraw.
	 */
	public int gravity;
	Matrix matrix = new Matrix();

	public interface AnimationCallback
	{
		void onTap();
		void onFinish();
	}

	public static class Frame
	{
		public Object source;
		public long duration;
		public boolean hold;

		/**
		 * Pre-incremented class-wide counter, so the first Frame gets serial 2 and each later one
		 * the next value.
		 */
		protected static int idCounter = 1;
		protected int serial;

		public Frame()
		{
			hold = false;
			serial = ++idCounter;
		}

		public Frame(Object source, long duration, boolean hold)
		{
			this.source = source;
			this.duration = duration;
			this.hold = hold;
			serial = ++idCounter;
		}
	}

	public AnimationView(Context context)
	{
		super(context);
		init();
	}

	public AnimationView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	public AnimationView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init();
	}

	protected void init()
	{
		// During playback a tap reports onTap. On a hold frame it moves on with a 1 ms delay, or
		// reports onFinish if the hold frame is the last one.
		setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(playing)
				{
					if(callback != null)
						callback.onTap();

					if(currentFrame != null && currentFrame.hold)
					{
						int tmp = index + 1;
						if(frames != null && tmp < frames.size())
						{
							currentFrame = frames.get(tmp);
							showNextFrame(1);
						}
						else
						{
							if(callback != null)
								callback.onFinish();
						}
					}
				}
			}
		});

		// The loader takes scaled as it is at this moment, and setFrames updates it later.
		// onFrameLoaded runs on the thread that built the loader.
		loader = new FrameLoader(getContext(), scaled, new FrameListener()
		{
			@Override
			public void onFrameLoaded(Frame f, Bitmap b)
			{
				if(active)
				{
					if(bitmap != null)
					{
						bitmap.recycle();
						bitmap = null;
					}
					// A null frame is the end marker that showNextFrame queues when the index runs
					// past the last frame without loop.
					if(f != null)
					{
						currentFrame = f;
						bitmap = b;
						invalidate();
						if(!currentFrame.hold)
							showNextFrame(currentFrame.duration);
					}
					else
					{
						if(callback != null)
							callback.onFinish();
					}
				}
				else
				{
					// After stop, a bitmap that was still decoding is recycled here rather than
					// shown.
					if(b != null)
					{
						b.recycle();
					}
				}
			}
		});
	}

	public void setLoop(boolean loop)
	{
		this.loop = loop;
	}

	/**
	 * Keeps the list by reference and selects full decoding; call before start. setFramesUnscaled
	 * does the same with screen-ratio decoding for file paths.
	 */
	public void setFrames(ArrayList<? extends Frame> frames, AnimationCallback callback)
	{
		this.frames = frames;
		this.scaled = true;
		this.callback = callback;
		if(loader != null)
			loader.scaled = true;
	}

	public void setFramesUnscaled(ArrayList<? extends Frame> frames, AnimationCallback callback)
	{
		this.frames = frames;
		this.scaled = false;
		this.callback = callback;
		if(loader != null)
			loader.scaled = false;
	}

	public void setGravity(int gravity)
	{
		this.gravity = gravity;
		invalidate();
	}

	/**
	 * Restarts at frame 0. The first frame is decoded synchronously on the calling thread so it
	 * appears at once; later frames go through the loader. A null or empty list reports onFinish
	 * right away.
	 */
	public void start()
	{
		playing = true;
		active = true;
		index = 0;
		// stop() drops the loader, so a restart rebuilds it through init, which also registers the
		// click listener again.
		if(loader == null)
			init();
		if(frames != null && index < frames.size())
		{
			currentFrame = frames.get(index);
			bitmap = loadBitmap(getContext(), currentFrame.source, scaled);
			invalidate();
			if(!currentFrame.hold)
				showNextFrame(currentFrame.duration);
		}
		else
		{
			if(callback != null)
				callback.onFinish();
		}
	}

	public void stop()
	{
		playing = false;
		// Clearing active before release makes any frame still delivered recycle its bitmap
		// instead of showing it.
		active = false;
		if(bitmap != null)
		{
			bitmap.recycle();
			bitmap = null;
		}
		if(loader != null)
		{
			loader.release();
			loader = null;
		}
	}

	/**
	 * duration is how long the current frame stays up. The next frame arrives only after both this
	 * delay and its decode finish: with a 100 ms delay, a 30 ms decode shows it after 100 ms and a
	 * 150 ms decode after 150 ms.
	 */
	protected void showNextFrame(long duration)
	{
		index++;
		// With loop set, stepping past the last frame wraps to 0, so the end marker is never
		// queued and playback never finishes on its own.
		if(loop && index >= frames.size())
			index = 0;
		if(frames != null && index < frames.size())
			loader.enqueue(frames.get(index), duration);
		else
			loader.enqueue(null, duration);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		if(bitmap != null && !bitmap.isRecycled())
		{
			int translateX = 0;
			int translateY = 0;
			float scaleX = 1;
			float scaleY = 1;

            // Center and right alignment take their offset from the unscaled bitmap width, and
            // FILL_HORIZONTAL stretches to the view width. Any other value keeps the bitmap at the
            // left edge.
            switch(this.gravity & Gravity.HORIZONTAL_GRAVITY_MASK)
			{
				case Gravity.CENTER_HORIZONTAL:
				{
					translateX = (this.getWidth() - this.bitmap.getWidth()) / 2;
					break;
				}
				case Gravity.RIGHT:
				{
					translateX = this.getWidth() - this.bitmap.getWidth();
					break;
				}
				case Gravity.FILL_HORIZONTAL:
				{
					int width = this.bitmap.getWidth();
					if (width > 0)
					{
						scaleX = (float) this.getWidth() / width;
					}
					break;
				}
				default:
				{
					break;
				}
			}

            // Same rules on the vertical axis; other values keep the bitmap at the top.
            switch(this.gravity & Gravity.VERTICAL_GRAVITY_MASK)
			{
				case Gravity.CENTER_VERTICAL:
				{
					translateY = (this.getHeight() - this.bitmap.getHeight()) / 2;
					break;
				}
				case Gravity.BOTTOM:
				{
					translateY = this.getHeight() - this.bitmap.getHeight();
					break;
				}
				case Gravity.FILL_VERTICAL:
				{
					int height = this.bitmap.getHeight();
					if (height > 0)
					{
						scaleY = (float) this.getHeight() / height;
					}
					break;
				}
				default:
				{
					break;
				}
			}

			// When only one axis was filled, the other axis copies its scale to keep the aspect
			// ratio, and its offset is recomputed from the scaled size. For a 1080x1920 view, a
			// 540x960 bitmap and FILL_HORIZONTAL|CENTER_VERTICAL, scaleY becomes 2 and translateY
			// becomes (1920-1920)/2 = 0. A fill that works out to exactly 1 counts as unscaled.
			if (scaleX == 1 && scaleY != 1)
			{
				scaleX = scaleY;
				switch (this.gravity & Gravity.HORIZONTAL_GRAVITY_MASK)
				{
					case Gravity.CENTER_HORIZONTAL:
					{
						translateX = (this.getWidth() - (int) (this.bitmap.getWidth() * scaleX)) / 2;
						break;
					}
					case Gravity.RIGHT:
					{
						translateX = this.getWidth() - (int) (this.bitmap.getWidth() * scaleX);
						break;
					}
					default:
					{
						break;
					}
				}
			}
			else if (scaleX != 1 && scaleY == 1)
			{
				scaleY = scaleX;
                switch(this.gravity & Gravity.VERTICAL_GRAVITY_MASK)
				{
					case Gravity.CENTER_VERTICAL:
					{
						translateY = (this.getHeight() - (int) (this.bitmap.getHeight() * scaleY)) / 2;
						break;
					}
					case Gravity.BOTTOM:
					{
						translateY = this.getHeight() - (int) (this.bitmap.getHeight() * scaleY);
						break;
					}
					default:
					{
						break;
					}
				}
			}

			// Scale is applied first and translation second, so the offsets are in view pixels.
			matrix.reset();
			matrix.postScale(scaleX, scaleY);
			matrix.postTranslate(translateX, translateY);
			canvas.drawBitmap(bitmap, matrix, null);
		}
	}

	/**
	 * A true flag decodes the whole image; false goes to loadScaledBitmap. Runs on the UI thread
	 * for the first frame and on the loader thread for the rest.
	 */
	protected static Bitmap loadBitmap(Context context, Object src, boolean decode)
	{
		if(decode)
			return decodeBitmap(context, src);
		else
			return loadScaledBitmap(context, src);
	}

	// 直接解码整张图片
	protected static Bitmap decodeBitmap(Context context, Object src)
	{
		// String and Integer sources go through BitmapUtils2, a Bitmap is returned as is, and any
		// other type yields null.
		if(src instanceof String || src instanceof Integer)
			return BitmapUtils2.decodeSampled(context, src, 0, -1, -1, -1, Bitmap.Config.ARGB_8888);
		else if(src instanceof Bitmap)
			return (Bitmap)src;
		else
			return null;
	}

	// 文件图片按屏幕比例缩放后解码
	protected static Bitmap loadScaledBitmap(Context context, Object src)
	{
		Bitmap result = null;

		// Only the file's bounds are read first. The target is that size times screenScale/2, at
		// least 1 pixel per side: screenScale 3 gives a ratio of 1.5, so a 200x100 file becomes
		// 300x150.
		if(src instanceof String)
		{
			float ratio = ScreenUtils.screenScale / 2f;

			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile((String)src, opts);
			int srcW = opts.outWidth;
			int srcH = opts.outHeight;
			// BitmapFactory reports non-positive bounds for a file it could not read, and the
			// result then stays null.
			if(srcW >= 1 && srcH >= 1)
			{
				float outW = srcW * ratio;
				if(outW < 1)
					outW = 1;
				float outH = srcH * ratio;
				if(outH < 1)
					outH = 1;

				Bitmap bmp1 = BitmapUtils2.decodeSampled(context, src, 0, -1, (int)outW, (int)outH, Bitmap.Config.ARGB_8888);
				if(bmp1 != null)
				{
					// The sampled decode is resized to the exact target, and the intermediate
					// bitmap is then recycled.
					result = ImageTransform.transformBitmap(bmp1, (int)outW, (int)outH, 512, 0, Bitmap.Config.ARGB_8888);
					bmp1.recycle();
				}
			}
		}
		else if(src instanceof Integer)
		{
			result = BitmapUtils2.decodeSampled(context, src, 0, -1, -1, -1, Bitmap.Config.ARGB_8888);
		}
		else if(src instanceof Bitmap)
		{
			result = (Bitmap)src;
		}

		return result;
	}

	/**
	 * Carries one frame and its delay to the worker thread, which fills in bitmap before passing
	 * the request back.
	 */
	protected static class FrameRequest
	{
		public Frame frame;
		public long duration;
		public Bitmap bitmap;

		public FrameRequest(Frame frame, long duration)
		{
			this.frame = frame;
			this.duration = duration;
		}
	}

	protected interface FrameListener
	{
		void onFrameLoaded(Frame f, Bitmap b);
	}

	protected static class FrameLoader
	{
		protected Context context;
		protected boolean scaled;
		protected FrameListener listener;
		protected HandlerThread thread;
		protected Handler resultHandler;
		protected Handler worker;

		/**
		 * Number of completions still outstanding for the pending request: scheduleNext sets 2
		 * (delay and decode), each completion decrements it, and 0 means idle.
		 */
		protected int busy = 0;
		protected ArrayList<FrameRequest> queue = new ArrayList<FrameRequest>();
		protected FrameRequest pending;
		protected boolean running;

		public FrameLoader(Context context, boolean scaled, FrameListener listener)
		{
			this.context = context;
			this.scaled = scaled;
			this.listener = listener;
			thread = new HandlerThread("my_anim_thread");
			thread.start();

			// Runs on the background thread. It decodes into the request and reports back even for
			// a null frame, so busy still reaches 0.
			worker = new Handler(thread.getLooper())
			{
				@Override
				public void handleMessage(Message msg)
				{
					if(msg.obj != null)
					{
						Message down = resultHandler.obtainMessage();

						// Pass the request object through
						down.obj = msg.obj;

						// Load the frame's bitmap
						if(msg.obj instanceof FrameRequest && ((FrameRequest)msg.obj).frame != null)
						{
							((FrameRequest)msg.obj).bitmap = loadBitmap(FrameLoader.this.context, ((FrameRequest)msg.obj).frame.source, FrameLoader.this.scaled);
						}

						// Send completion message
						resultHandler.sendMessage(down);
					}
				}
			};

			// The no-argument Handler binds to the constructing thread's looper, so results and
			// delays run on that thread.
			resultHandler = new Handler()
			{
				@Override
				public void handleMessage(Message msg)
				{
					if(msg.obj != null)
					{
						// Loading finished
						FrameLoader.this.busy--;
						onFrameDone();
					}
				}
			};

			running = true;
		}

		public void enqueue(Frame frame, long duration)
		{
			// put in the queue
			queue.add(new FrameRequest(frame, duration));

			// Take out and deal with it
			scheduleNext();
		}

		// Delivers the frame once both the load and the delay have finished
		protected void onFrameDone()
		{
			// Called after each of the two completions; only the second one delivers the frame and
			// starts the next queued request. Resetting busy to 0 keeps an extra decrement from
			// leaving it below zero.
			if(busy <= 0)
			{
				FrameRequest r = pending;
				pending = null;

				busy = 0;

				if(r != null)
					listener.onFrameLoaded(r.frame, r.bitmap);

				scheduleNext();
			}
		}

		protected void scheduleNext()
		{
			if(running && busy == 0 && queue.size() > 0)
			{
				busy = 2;
				// pending is set before the delay and the decode start, so both callbacks find it.
				pending = queue.remove(0);
				resultHandler.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						busy--;
						onFrameDone();
					}
				}, pending.duration);

				Message msg = worker.obtainMessage();
				msg.obj = pending;
				worker.sendMessage(msg);
			}
		}

		public void release()
		{
			// After release, a delayed callback still posted finds pending null and running false,
			// so it delivers nothing and schedules nothing.
			if(thread != null)
			{
				thread.quit();
				thread = null;
			}
			pending = null;
			running = false;
			queue.clear();
		}
	}
}
