/*
 * Shows one image on a SurfaceView: either a still bitmap the user can drag and pinch-zoom, or a
 * GIF played as a Movie. Touch handlers on the UI thread change a ScalableShape and pass copies of
 * it to PreviewHandler, which draws on its own HandlerThread while holding the handler's lock.
 * When a gesture ends, the shape is clamped to the view, either at once or through precomputed
 * frames replayed by a FrameTimer. fitToView must run with a nonzero size before anything is
 * drawn, and release stops the thread and frees any bitmap this view decoded itself.
 */
package cn.garmevio.preview;

import app.anim.Tween;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Movie;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import cn.garmevio.graphics.ScalableShape;
import cn.garmevio.graphics.Shape;
import cn.garmevio.graphics.ShaderHandler;
import cn.garmevio.tianutils.BitmapUtils;
import cn.garmevio.tianutils.BitmapUtils2;
import cn.garmevio.tianutils.BoundedQueue;
import cn.garmevio.tianutils.FrameTimer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Registers itself as its own surface callback in init, so the surface lifecycle drives sizing and
 * turns drawing on and off.
 */
@Deprecated
public class SimplePreview extends SurfaceView implements SurfaceHolder.Callback {
	/**
	 * 图像间的留边
	 */
	public int padding = 5;

	/**
	 * Kept so release can tell a caller's Bitmap from one decoded here and recycle only the
	 * latter.
	 */
	protected Object source; // 当前显示的源图像
	/**
	 * Holds a PreviewHandler message code. At 0 nothing is loaded and redraw paints only the
	 * background.
	 */
	protected int contentType = 0; // 当前显示的是什么类型的图片，如：Bitmap,GIFmovie

	protected HandlerThread renderThread; // 图像绘制线程
	/**
	 * Built in init on the render thread's looper, so every draw runs off the UI thread.
	 */
	protected PreviewHandler handler;

	/**
	 * Cleared by setSource so that the next fitToView with a real size resets position and scale
	 * limits once.
	 */
	protected boolean initialized = false;

	/**
	 * Read and written only through synchronized methods, because the render thread reads it while
	 * surface callbacks change it.
	 */
	protected SurfaceHolder surfaceHolder;

	/**
	 * 要显示的图形信息
	 */
	protected ScalableShape shape;


	/**
	 * Position of the single finger at touch down, which becomes the drag anchor.
	 */
	protected float touchX, touchY;
	/**
	 * Both finger positions when the second finger goes down; beginPinch starts from these.
	 */
	protected float pointerX1, pointerY1, pointerX2, pointerY2;
	protected boolean gesturing;

	protected float anchorX, anchorY; // (anchorX, anchorY)指的是对象在生成一个手势时最初的触摸点
	protected float shapeStartX, shapeStartY; // 手势开始时对象的原位置
	protected float startDistance; // 手指初始间距
	protected float startScale, startRotation; // 手势开始时对象的X、Y缩放值

	/**
	 * Snapshots for the settle animation. The FrameTimer listener removes one from the front on
	 * each frame.
	 */
	protected ArrayList<Shape> animationFrames = new ArrayList<>();

	/**
	 * 动画序列
	 */
	protected FrameTimer animator;

	/**
	 * Each constructor calls init, so the render thread and handler exist before any source is
	 * set.
	 */
	public SimplePreview(Context context) {
		super(context);
		init();
	}

	public SimplePreview(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SimplePreview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * 指定要显示的图像
	 */
	public void setSource(Object obj) {
		// Clearing initialized makes fitToView recompute placement and scale limits for the new
		// image.
		this.source = obj;
		this.initialized = false;

		if (obj instanceof String) {
			// Decoding bounds only reads the header, which gives the MIME type without allocating
			// pixels.
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			String path = (String) obj;
			BitmapFactory.decodeFile(path, options);
			// Returns with contentType and shape unchanged when the file is not a decodable image.
			if (options.outMimeType == null || options.outMimeType.equals("")) return;

			// GIFs go through Movie so their animation plays. The whole file is read into memory
			// because decodeByteArray takes a byte array.
			if (options.outMimeType.equals("image/gif")) {
				this.contentType = PreviewHandler.MSG_MOVIE;
				try {
					InputStream is = new FileInputStream((String) this.source);
					byte[] data = readStream(is);
					is.close();
					this.handler.setMovie(Movie.decodeByteArray(data, 0, data.length));
					// While the view has no size yet, fitToView does nothing and surfaceChanged
					// repeats the call later.
					this.fitToView(getWidth(), getHeight());
				} catch (Throwable e) {
					e.printStackTrace();
				}
			} else {
				// Still images get a new shape whose pivot is the image centre, so scaling and
				// rotation happen about the middle.
				this.contentType = PreviewHandler.MSG_BITMAP;
				this.handler.setMovie(null);
				this.shape = new ScalableShape();
				this.shape.bitmap = BitmapUtils2.decodeSampled(getContext(), path, 0, -1.0f, -1, -1, Bitmap.Config.ARGB_8888);
				this.shape.width = this.shape.bitmap.getWidth();
				this.shape.height = this.shape.bitmap.getHeight();
				this.shape.pivotX = this.shape.width / 2.0f;
				this.shape.pivotY = this.shape.height / 2.0f;
				this.fitToView(this.getWidth(), this.getHeight());
			}
		} else if (obj instanceof Bitmap) {
			// The caller's Bitmap is assigned directly, and release leaves it alone.
			this.contentType = PreviewHandler.MSG_BITMAP;
			this.handler.setMovie(null);
			this.shape = new ScalableShape();
			this.shape.bitmap = (Bitmap) obj;
			this.shape.width = this.shape.bitmap.getWidth();
			this.shape.height = this.shape.bitmap.getHeight();
			this.shape.pivotX = this.shape.width / 2.0f;
			this.shape.pivotY = this.shape.height / 2.0f;
			this.fitToView(this.getWidth(), this.getHeight());
		} else if (obj instanceof Integer) {

		}
	}

	/**
	 * 将对象移动到新坐标
	 */
	protected void translateShape(float x, float y) {
		// Moves the shape by how far the finger has travelled since the anchor. For example,
		// anchor (100,100), start translation (20,30) and finger at (150,90) give a translation of
		// (70,20).
		this.shape.translateX = x - this.anchorX + this.shapeStartX;
		this.shape.translateY = y - this.anchorY + this.shapeStartY;
	}

	/**
	 * 第二个手指抬起，以第一个手指的位置重新开始拖动
	 */
	protected void onPointerDown(MotionEvent event) {
		// Re-anchors the drag at pointer index 0, so the shape does not jump when dragging
		// continues.
		this.touchX = event.getX(0);
		this.touchY = event.getY(0);
		this.setAnchor(this.touchX, this.touchY);
	}

	/**
	 * 第一个手指抬起，以第二个手指的位置重新开始拖动
	 */
	protected void onPointerUp(MotionEvent event) {
		// Same as onPointerDown, but anchors at pointer index 1.
		this.touchX = event.getX(1);
		this.touchY = event.getY(1);
		this.setAnchor(this.touchX, this.touchY);
	}

	protected void init() {
		// The thread is started before its looper is fetched; HandlerThread.getLooper waits until
		// the looper exists.
		this.renderThread = new HandlerThread("preview");
		this.renderThread.start();
		// Surface callbacks supply the holder, the size and the enabled state used by the handler.
		this.getHolder().addCallback(this);
		this.handler = new PreviewHandler(this.renderThread.getLooper());
	}

	/**
	 * 申请刷新画面，这会唤醒画图线程绘制画面
	 */
	protected void redraw() {
		// The result of shape.copy() is queued, not the live shape that touch handlers keep
		// changing.
		if (this.contentType == PreviewHandler.MSG_BITMAP) {
			if (this.shape != null && this.handler != null) {
				this.handler.enqueueShape(this.contentType, (ScalableShape) this.shape.copy());
			}
		} else {
			// Movie and empty modes only post a draw message; after that, drawMovie keeps
			// reposting itself.
			this.handler.scheduleRedraw(this.contentType);
		}
	}

	protected void onDragStart(MotionEvent event) {
		// Stopping the settle animation first keeps its frames from overwriting the position the
		// finger now controls.
		this.gesturing = true;
		this.stopFrameAnimation();
		this.setAnchor(this.touchX, this.touchY);
		this.redraw();
	}

	protected void onDragEnd(MotionEvent event) {
		// Settles the shape after a gesture: it picks a target scale, clamps the translation, then
		// animates or snaps to the result.
		this.gesturing = false;

		float scale;
		float translateX, translateY;
		float left, right, top, bottom;

		// Zoom past maxScale falls back to maxScale, zoom at or below the fitted scale returns to
		// minScale, and anything in between is kept.
		if (this.shape.scaleX > this.shape.maxScale) {
			scale = this.shape.maxScale;
		} else if (this.shape.scaleX > this.shape.scale) {
			scale = this.shape.scaleX;
		} else {
			scale = this.shape.minScale;
		}

		// When the scaled image is wider than the padded view, its centre (translateX + pivotX) is
		// kept within [left, right] so no edge moves inside the padding. For example, view width
		// 100, padding 5 and image width 200 at scale 1 give left -5 and right 105.
		if (this.shape.width * scale > this.getWidth() - (this.padding << 1)) {
			left = this.getWidth() - this.padding - this.shape.width * scale / 2;
			right = this.padding + this.shape.width * scale / 2;

			if (this.shape.translateX + this.shape.pivotX < left) {
				translateX = left - this.shape.pivotX;
			} else if (this.shape.translateX + this.shape.pivotX > right) {
				translateX = right - this.shape.pivotX;
			} else {
				translateX = this.shape.translateX;
			}
		} else {
			// A narrower image is centred horizontally.
			translateX = this.getWidth() / 2.0f - this.shape.pivotX;
		}
		// The vertical axis uses the same rule, with top and bottom.
		if (this.shape.height * scale > this.getHeight() - (this.padding << 1)) {
			top = this.getHeight() - this.padding - this.shape.height * scale / 2;
			bottom = this.padding + this.shape.height * scale / 2;
			if (this.shape.translateY + this.shape.pivotY < top) {
				translateY = top - this.shape.pivotY;
			} else if (this.shape.translateY + this.shape.pivotY > bottom) {
				translateY = bottom - this.shape.pivotY;
			} else {
				translateY = this.shape.translateY;
			}
		} else {
			translateY = this.getHeight() / 2.0f - this.shape.pivotY;
		}

		/**
		 * 如果对象最终移动的距离较远，则生成动画序列
		 * 注意：
		 * 1.onDragEnd是在手指提起时执行的。
		 * 2.onDragEnd里所谓的生成动画序列，所指的并不是生成一段连续的动画，而是生成所有画面需要的帧。
		 */
		if (Math.abs(this.shape.scaleX - scale) > 0.1 || Math.abs(this.shape.translateX - translateX) > 5.0f || Math.abs(this.shape.translateY - translateY) > 5.0f) {
			// All three tweens are sampled with the same arguments, and the loop below indexes all
			// three arrays by the length of scaleSamples.
			Tween tween = new Tween();
			tween.start(this.shape.scaleX, scale, 500);
			float[] scaleSamples = tween.sample(258, 30);

			tween.start(this.shape.translateX, translateX, 500);
			float[] moveXSamples = tween.sample(258, 30);

			tween.start(this.shape.translateY, translateY, 500);
			float[] moveYSamples = tween.sample(258, 30);

			int size = scaleSamples.length;

			// Frames left over from an earlier settle are dropped before the new sequence is
			// built.
			this.animationFrames.clear();
			for (int i = 0; i < size; i++) {
				Shape m = new Shape();
				m.translateX = moveXSamples[i];
				m.translateY = moveYSamples[i];
				m.scaleX = scaleSamples[i];
				m.scaleY = scaleSamples[i];
				this.animationFrames.add(m);
			}

			this.startFrameAnimation();
		} else {
			this.shape.translateX = translateX;
			this.shape.translateY = translateY;
			this.shape.scaleX = scale;
			this.shape.scaleY = scale;
		}

		// Draws the snapped state, or the starting state when frames were queued.
		this.redraw();
	}

	protected void onDrag(MotionEvent event) {
		this.translateShape(event.getX(), event.getY());
		this.redraw();
	}

	protected void onTouchUp(MotionEvent event) {
		this.onDragEnd(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches are consumed but ignored unless a still image is loaded.
		if (this.contentType != PreviewHandler.MSG_BITMAP || this.shape == null) {
			return true;
		}

		int count = event.getPointerCount();

		if (count == 1) {
			int eventAction = event.getAction();
			// Masking removes the pointer index bits, so one-finger actions match the plain
			// constants.
			int action = eventAction & MotionEvent.ACTION_MASK;

			switch (action) {

				case MotionEvent.ACTION_DOWN:
					this.touchX = event.getX();
					this.touchY = event.getY();
					this.onDragStart(event);
					break;
				case MotionEvent.ACTION_MOVE:
					this.onDrag(event);
					break;
				case MotionEvent.ACTION_UP:
					this.onDragEnd(event);
					break;
				// Other actions, such as cancel, settle the shape as if the finger had lifted.
				default:
					this.onTouchUp(event);
					break;
			}
		} else if (count == 2) {
			// 保留指针索引，以区分是哪个手指按下或抬起
			int action = event.getAction();

			switch (action) {

				case MotionEvent.ACTION_POINTER_DOWN:
				case MotionEvent.ACTION_POINTER_2_DOWN:
					this.pointerX1 = event.getX(0);
					this.pointerY1 = event.getY(0);
					this.pointerX2 = event.getX(1);
					this.pointerY2 = event.getY(1);
					this.onPinchStart(event);
					break;
				case MotionEvent.ACTION_MOVE:
					this.onPinchMove(event);
					break;
				case MotionEvent.ACTION_POINTER_UP:
					this.onPointerUp(event);
					break;
				case MotionEvent.ACTION_POINTER_2_UP:
					this.onPointerDown(event);
					break;
			}
		}
		// Always claims the event so that later moves and ups keep arriving.
		return true;
	}

	/**
	 * 设置背景图像（显示为View的背景图片）
	 */
	public void setBackgroundBitmap(Bitmap bmp) {
		if (this.handler != null) {
			this.handler.setBitmap(bmp);
		}
	}

	@Override
	public void setBackgroundColor(int color) {
		// The colour is handed to the render thread, which paints it on the surface.
		if (this.handler != null) {
			this.handler.setColor(color);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// Every size change reaches fitToView, which updates the handler's size and redraws;
		// placement is reset only while initialized is false.
		this.fitToView(width, height);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		this.setSurfaceHolder(holder);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (this.handler != null) {
			// Turning drawing off before the holder is cleared keeps queued messages from drawing
			// on a destroyed surface.
			this.handler.setEnabled(false);
		}

		this.setSurfaceHolder(null);
	}

	/**
	 * 更新双指缩放时的状态 <br/>
	 * (x1, y1), (x2, y2)分别为两个手指的当前位置 <br/>
	 * <em>注意：此方法会更新对象的平移和缩放目标值，但<strong>不会</strong>刷新画面</em>
	 */
	protected void updatePinch(float x1, float y1, float x2, float y2) {
		float w = 0, h = 0;
		// Current distance between the two fingers.
		float dr = BitmapUtils.hypot(x1 - x2, y1 - y2);

		// A spacing of 10 px or less skips the zoom step; scale keeps its last value and only the
		// midpoint moves the shape.
		if (dr > 10) {
			float ofs = dr / this.startDistance;
			// w and h keep the point under the pinch midpoint in place. For example, a pivot 50 px
			// right of the anchor with the spacing doubled (ofs 2) adds 50, so the pivot ends up
			// 100 px from the anchor.
			float ofsX = this.shapeStartX + this.shape.pivotX - this.anchorX;
			float ofsY = this.shapeStartY + this.shape.pivotY - this.anchorY;
			w = ofsX * (ofs - 1);
			h = ofsY * (ofs - 1);
			this.shape.scaleX = this.shape.scaleY = this.startScale * ofs;
		}

		float x = (x1 + x2) / 2.0f;
		float y = (y1 + y2) / 2.0f;

		// Translation follows the midpoint's travel since beginPinch, plus the zoom offset.
		this.shape.translateX = x - this.anchorX + this.shapeStartX + w;
		this.shape.translateY = y - this.anchorY + this.shapeStartY + h;
	}

	public synchronized SurfaceHolder getSurfaceHolder() {
		return this.surfaceHolder;
	}

	/**
	 * 双指缩放开始
	 */
	protected void onPinchStart(MotionEvent event) {
		this.gesturing = true;
		this.stopFrameAnimation();
		this.beginPinch(this.pointerX1, this.pointerY1, this.pointerX2, this.pointerY2);
		this.redraw();
	}

	/**
	 * 双指缩放过程中
	 */
	protected void onPinchMove(MotionEvent event) {
		this.updatePinch(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
		this.redraw();
	}

	protected void startFrameAnimation() {
		// A running timer is stopped first, so two timers never consume the same frame list.
		this.stopFrameAnimation();

		int duration = this.animationFrames.size();
		if (duration > 0) {
			// The listener ignores callbacks once stopFrameAnimation has cleared animator or the
			// list is empty.
			this.animator = new FrameTimer(30, duration, new FrameTimer.FrameListener() {
				@Override
				public void onFrame(int frame) {
					if (SimplePreview.this.shape == null) return;
					if (SimplePreview.this.animator != null) {
						if (SimplePreview.this.animationFrames.size() > 0) {
							// Frames are taken from the front, so the list empties as the
							// animation plays.
							Shape s = SimplePreview.this.animationFrames.remove(0);
							SimplePreview.this.shape.translateX = s.translateX;
							SimplePreview.this.shape.translateY = s.translateY;
							SimplePreview.this.shape.scaleX = s.scaleX;
							SimplePreview.this.shape.scaleY = s.scaleY;
							SimplePreview.this.redraw();
						}
					}
				}
			});
			this.animator.start();
		}
	}

	protected void stopFrameAnimation() {
		if (this.animator != null) {
			this.animator.stop();
			this.animator = null;
		}
	}

	/**
	 * 手势开始，记录当前状态
	 */
	protected void setAnchor(float x, float y) {
		// Records where the gesture starts and the shape's translation at that moment;
		// translateShape and updatePinch measure from these.
		this.anchorX = x;
		this.anchorY = y;
		this.shapeStartX = this.shape.translateX;
		this.shapeStartY = this.shape.translateY;
	}

	/**
	 * A pinch anchors at the fingers' midpoint and records their spacing and the current scale as
	 * baselines for updatePinch.
	 */
	protected void beginPinch(float x1, float y1, float x2, float y2) {
		float x = (x1 + x2) / 2.0f;
		float y = (y1 + y2) / 2.0f;
		this.setAnchor(x, y);
		this.startDistance = BitmapUtils.hypot(x1 - x2, y1 - y2);
		this.startScale = this.shape.scaleX;
		this.startRotation = this.shape.scaleY;
	}

	protected void fitToView(int viewW, int viewH) {
		// Does nothing until the handler exists and the view has a positive width and height.
		if (this.handler != null && viewW > 0 && viewH > 0) {
			if (!this.initialized) {
				if (this.shape != null) {
					// Centres the image by placing its pivot at the view centre.
					this.shape.translateX = viewW / 2.0f - this.shape.pivotX;
					this.shape.translateY = viewH / 2.0f - this.shape.pivotY;

					// The fitted scale is the smaller of the padded width and height ratios,
					// capped at 1, and it also becomes the minimum. For example, a 1080x1920 view
					// with padding 5 and a 4000x3000 image gives 1070/4000 = 0.2675.
					float scaleW = (float) (viewW - (this.padding << 1)) / this.shape.width;
					float scaleH = (float) (viewH - (this.padding << 1)) / this.shape.height;
					float scale = scaleW > scaleH ? scaleH : scaleW;
					if (scale > 1.0f) scale = 1.0f;

					this.shape.scale = scale;
					this.shape.scaleX = scale;
					this.shape.scaleY = scale;
					this.shape.minScale = scale;

					// Maximum zoom is the larger of twice the view size over the image size, and
					// at least 1. The same case gives max(0.54, 1.28) = 1.28.
					scaleW = (float) (viewW << 1) / this.shape.width;
					scaleH = (float) (viewH << 1) / this.shape.height;
					this.shape.maxScale = scaleW > scaleH ? scaleW : scaleH;

					if (this.shape.maxScale < 1.0f) this.shape.maxScale = 1.0f;
				}

				this.initialized = true;
			}

			// Size and enabled state are sent on every call, so later surface changes still resize
			// the drawing.
			this.handler.setSize(viewW, viewH);
			this.handler.setEnabled(true);
			this.redraw();
		}
	}

	public synchronized void setSurfaceHolder(SurfaceHolder holder) {
		this.surfaceHolder = holder;
	}

	private static byte[] readStream(InputStream is) {
		ByteArrayOutputStream bytestream = new ByteArrayOutputStream(1024);
		int ch;
		// Reads 1 KB chunks until the end of the stream. On an error it prints the trace and
		// returns the bytes read so far.
		try {
			byte[] buffer = new byte[1024];
			while ((ch = is.read(buffer)) >= 0) {
				bytestream.write(buffer, 0, ch);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return bytestream.toByteArray();
	}

	public void release() {
		if (this.renderThread != null) {
			// HandlerThread.quit stops the looper and discards pending draw messages.
			this.renderThread.quit();
		}

		this.stopFrameAnimation();

		// Only a bitmap decoded here is recycled; when the shape holds the caller's own Bitmap, it
		// is left alone.
		if (this.shape != null && this.shape.bitmap != null && this.shape.bitmap != this.source) {
			if (this.handler != null) {
				// Recycling under the handler lock waits for any draw in progress to finish, and
				// drawBitmap skips recycled bitmaps afterwards.
				synchronized (this.handler.lock) {
					this.shape.bitmap.recycle();
					this.shape.bitmap = null;
				}
			}
		}
	}

	/**
	 * 用来处理绘制线程的消息
	 */
	protected class PreviewHandler extends ShaderHandler {
		/**
		 * Movie类型的消息
		 */
		public static final int MSG_MOVIE = 32;

		/**
		 * Bitmap类型的消息
		 */
		public static final int MSG_BITMAP = 16;

		/**
		 * 什么都不做
		 */
		public static final int MSG_NONE = 0;

		/**
		 * Uptime of the first movie frame; 0 means playback has not started.
		 */
		protected long movieStartTime;
		protected Movie movie;
		/**
		 * Shape snapshots from redraw wait here until a MSG_BITMAP message takes one.
		 */
		protected BoundedQueue shapeQueue = new BoundedQueue();
		/**
		 * Turns on anti-aliasing and bitmap filtering for every draw it is applied to.
		 */
		protected PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		/**
		 * The paint and the matrix are reused on every frame instead of being created per draw.
		 */
		protected Paint paint = new Paint();
		protected Matrix matrix = new Matrix();

		public PreviewHandler(Looper looper) {
			super(looper);
		}

		protected void drawEmpty(SurfaceHolder holder) {
			Canvas canvas = holder.lockCanvas();
			if (canvas != null) {
				this.drawBackground(canvas);
				holder.unlockCanvasAndPost(canvas);
			}
		}

		protected void drawBitmap(SurfaceHolder holder) {
			// Each bitmap message draws one queued shape. Nothing is posted when the queue is
			// empty or the bitmap has been recycled.
			ScalableShape shape = (ScalableShape) this.shapeQueue.poll();
			if (shape != null && shape.bitmap != null && !shape.bitmap.isRecycled()) {
				Canvas canvas = holder.lockCanvas();
				if (canvas != null) {
					this.drawBackground(canvas);
					canvas.save();
					canvas.setDrawFilter(this.drawFilter);
					this.paint.reset();
					this.paint.setAntiAlias(true);
					this.paint.setFilterBitmap(true);
					// Translates first, then scales and rotates about the pivot in view
					// coordinates, so zoom centres on the image pivot.
					this.matrix.reset();
					this.matrix.postTranslate(shape.translateX, shape.translateY);
					this.matrix.postScale(shape.scaleX, shape.scaleY, shape.translateX + shape.pivotX, shape.translateY + shape.pivotY);
					this.matrix.postRotate(shape.rotation, shape.translateX + shape.pivotX, shape.translateY + shape.pivotY);
					canvas.drawBitmap(shape.bitmap, this.matrix, this.paint);
					canvas.restore();
					holder.unlockCanvasAndPost(canvas);
				}
			}
		}

		protected void drawMovie(SurfaceHolder holder) {
			if (this.movie != null) {
				Canvas canvas = holder.lockCanvas();
				if (canvas != null) {
					// A single timestamp drives both the movie time and the measured draw time.
					long now = SystemClock.uptimeMillis();
					this.drawBackground(canvas);
					canvas.save();
					canvas.setDrawFilter(this.drawFilter);

					if (this.movieStartTime == 0) {
						this.movieStartTime = now;
					}

					int duration = this.movie.duration();
					// A duration of 0 would make the modulo below divide by zero, so 1000 ms is
					// used instead.
					if (duration == 0) {
						duration = 1000;
					}
					// Playback position loops: 2500 ms after start, a 1000 ms movie shows its
					// frame at 500 ms.
					int relTime = (int) ((now - this.movieStartTime) % duration);
					this.movie.setTime(relTime);

					// Movies larger than the view are shrunk uniformly about the view centre;
					// smaller ones are drawn at natural size.
					if (this.viewWidth < this.movie.width() || this.viewHeight < this.movie.height()) {
						float scaleW = (float) this.viewWidth / this.movie.width();
						float scaleH = (float) this.viewHeight / this.movie.height();
						float scale = scaleW < scaleH ? scaleW : scaleH;
						canvas.scale(scale, scale, this.viewWidth / 2.0f, this.viewHeight / 2.0f);
					}

					// The offsets centre the unscaled movie, and the canvas scale above keeps it
					// centred.
					this.movie.draw(canvas, (this.viewWidth - this.movie.width()) / 2, (this.viewHeight - this.movie.height()) / 2);
					canvas.restore();
					int drawTime = (int) (SystemClock.uptimeMillis() - now);

					/**
					 * 按约30fps刷新界面，扣除本次绘制所用的时间后再延迟发送下一帧，
					 * 延迟时间至少为1毫秒
					 */
					if (drawTime > 33) {
						drawTime = 33;
					}
					// The next frame is posted before the canvas is released. For example, 10 ms
					// of drawing gives a 24 ms delay.
					this.sendEmptyMessageDelayed(MSG_MOVIE, 34 - drawTime);
					holder.unlockCanvasAndPost(canvas);
				}
			}
		}

		@Override
		public void handleMessage(Message msg) {
			// Holding the lock makes drawing wait for setMovie and for release's recycling, and
			// the reverse.
			synchronized (this.lock) {
				// enabled is set by fitToView and cleared by surfaceDestroyed.
				if (this.enabled) {
					try {
						SurfaceHolder holder = SimplePreview.this.getSurfaceHolder();
						if (holder != null) {
							switch (msg.what) {
								case MSG_MOVIE:
									this.drawMovie(holder);
									break;
								case MSG_BITMAP:
									this.drawBitmap(holder);
									break;
								default:
									this.drawEmpty(holder);
									break;
							}
						}
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
			}
		}

		protected void drawBackground(Canvas canvas) {
			canvas.save();
			// Clears the surface first, so a transparent colour or shader does not leave the
			// previous frame showing.
			canvas.drawColor(0, PorterDuff.Mode.CLEAR);

			// A shader held by the base handler fills the view rect; otherwise its colour is
			// painted.
			if (this.shader != null) {
				canvas.setDrawFilter(this.drawFilter);
				this.paint.reset();
				this.paint.setAntiAlias(true);
				this.paint.setFilterBitmap(true);
				this.paint.setShader(this.shader);
				canvas.drawRect(0, 0, this.viewWidth, this.viewHeight, this.paint);
			} else {
				canvas.drawColor(this.color);
			}

			canvas.restore();
		}

		public void setMovie(Movie movie) {
			// Taken under the lock so the movie never changes in the middle of a draw.
			synchronized (this.lock) {
				this.movie = movie;
			}
		}

		/**
		 * 申请绘制一幅画面
		 */
		public void scheduleRedraw(int msg) {
			this.sendEmptyMessageDelayed(msg, 1);
		}

		public void enqueueShape(int msg, ScalableShape shape) {
			// The shape is queued before the message is sent, so the draw it triggers can find it.
			this.shapeQueue.push(shape);
			this.sendEmptyMessageDelayed(msg, 1);
		}
	}
}
