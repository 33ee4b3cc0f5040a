/*
 * Lets the user paint onto a bitmap by stamping brush bitmaps along the finger's path.
 * setSourceBitmap wraps the target in a ScalableShape that is fitted and centered in the view, and
 * it opens a Canvas on it. Touches are mapped back into bitmap coordinates and fed through
 * StrokeSmoother; each returned point gets one brush bitmap, drawn with a random choice of brush,
 * scale and rotation in SCREEN blend mode. onDraw shows the bitmap with the shape's scale and
 * offset, and the StrokeListener receives the bitmap when a gesture starts and ends. Touches draw
 * nothing until setSourceBitmap and setBitmaps have been called.
 */
package cn.garmevio.graffiti;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.view.View;

import cn.garmevio.graphics.ScalableShape;

import java.util.ArrayList;

public class GraffitiViewV2 extends View
{
	public interface StrokeListener
	{
		void onStrokeStart(Bitmap bmp);
		void onStrokeEnd(Bitmap bmp);
	}

	/**
	 * Holds the target bitmap and its placement in the view, used both to draw it and to map
	 * touches back onto it.
	 */
	public ScalableShape shape;

	protected boolean enabled;
	protected boolean drawing;
	protected StrokeSmoother smoother;
	protected StrokeListener history;

	protected int viewWidth;
	protected int viewHeight;

	/**
	 * Brush images, one of which is chosen at random for each stamp; bitmapScale multiplies every
	 * random stamp scale.
	 */
	protected Bitmap[] bitmaps;
	protected float bitmapScale;
	/**
	 * Draws into shape.bitmap; setCanvasBitmap replaces it whenever the target changes.
	 */
	protected Canvas canvas;

	protected float minScale;
	protected float maxScale;
	protected int minRotation;
	protected int maxRotation;

	protected PaintFlagsDrawFilter drawFilter;
	protected PorterDuffXfermode xfermode;
	/**
	 * Shared by onDraw and stamp, and reset before each use, so no transform or paint setting
	 * carries over between them.
	 */
	protected Matrix matrix;
	protected Paint paint;

	public GraffitiViewV2(Context context, int viewWidth, int viewHeight, StrokeListener stroke)
	{
		super(context);
		drawing = false;
		drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG);
		xfermode = new PorterDuffXfermode(PorterDuff.Mode.SCREEN);
		matrix = new Matrix();
		paint = new Paint();

		// Instantiate our stroke smoother
		smoother = new StrokeSmoother();

		// Keep track of view size
		this.viewWidth = viewWidth;
		this.viewHeight = viewHeight;

		// Keep reference to history listener
		history = stroke;

		// Initialize the view
		setSmoothing(10f);
		// With these defaults every stamp is drawn at scale 1 with no rotation until the ranges
		// are changed.
		setScaleRange(1f, 1f);
		setRotationRange(0, 0);
		setInteractive(true);
	}

	public void setSourceBitmap(Bitmap bmp)
	{
		shape = new ScalableShape();
		shape.bitmap = bmp;
		shape.width = shape.bitmap.getWidth();
		shape.height = shape.bitmap.getHeight();
		shape.pivotX = shape.width / 2f;
		shape.pivotY = shape.height / 2f;
		// Centering uses the unscaled size; because scaling pivots on the bitmap center, the
		// center still lands on the view center after scaling.
		shape.translateX = (viewWidth - shape.width) / 2f;
		shape.translateY = (viewHeight - shape.height) / 2f;

		// Fit the bitmap inside the view
		float sx = (float) viewWidth / (float) shape.width;
		float sy = (float) viewHeight / (float) shape.height;
		if (sx > sy)
			sx = sy;
		shape.scaleX = sx;
		shape.scaleY = shape.scaleX;

		setCanvasBitmap(shape.bitmap);
	}

	public void setCanvasBitmap(Bitmap bmp)
	{
		// Does nothing until setSourceBitmap has created the shape.
		if (shape != null) {
			shape.bitmap = bmp;
			canvas = new Canvas(shape.bitmap);
		}
	}

	/**
	 * Set the minimum distance between two stamped points of a stroke.
	 */
	public void setSmoothing(float minSpacing)
	{
		smoother.setMinDistance(minSpacing);
	}

	public void setBitmaps(Bitmap[] bitmaps, float scale)
	{
		this.bitmaps = bitmaps;
		bitmapScale = scale;
	}

	public void setScaleRange(float min, float max)
	{
		minScale = min;
		maxScale = max;
	}

	public void setRotationRange(int min, int max)
	{
		minRotation = min;
		maxRotation = max;
	}

	public void setInteractive(boolean enable)
	{
		enabled = enable;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (enabled) {
			if (shape != null) {
				// The action is masked so that secondary pointer events, which carry a pointer
				// index in the upper bits, match these cases.
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
					case MotionEvent.ACTION_DOWN:
						if (history != null && shape != null)
							history.onStrokeStart(shape.bitmap);
						beginStroke(event.getX(0), event.getY(0));
						break;
					case MotionEvent.ACTION_POINTER_UP:
						// When the first finger lifts while another stays down, the stroke ends
						// and a new one begins at pointer index 1, so the two strokes are not
						// joined by the smoother.
						int index = event.getActionIndex();
						if (index == 0) {
							endStroke(event.getX(index), event.getY(index));
							beginStroke(event.getX(1), event.getY(1));
						}
						break;
					case MotionEvent.ACTION_MOVE:
						// Only the first pointer is followed while moving.
						continueStroke(event.getX(0), event.getY(0));
						break;
					case MotionEvent.ACTION_CANCEL:
					case MotionEvent.ACTION_OUTSIDE:
					case MotionEvent.ACTION_UP:
						endStroke(event.getX(0), event.getY(0));
						if (history != null && shape != null)
							history.onStrokeEnd(shape.bitmap);
						break;
				}
			}
		}

		return true;
	}

	protected void beginStroke(float x, float y)
	{
		drawing = true;
		float ix = toImageX(x);
		float iy = toImageY(y);
		smoother.reset();
		// The smoother's return is ignored here, because the first point is stamped directly under
		// the finger.
		smoother.addPoint(ix, iy);
		stamp(ix, iy);
		invalidate();
	}

	protected void continueStroke(float x, float y)
	{
		if (drawing) {
			float ix = toImageX(x);
			float iy = toImageY(y);
			// The list is empty when the move is shorter than about half the minimum spacing, and
			// then nothing is stamped.
			ArrayList<PointF> points = smoother.addPoint(ix, iy);
			int len = points.size();
			for (int i = 0; i < len; i++) {
				PointF pointF = points.get(i);
				stamp(pointF.x, pointF.y);
			}
			invalidate();
		}
	}

	protected void endStroke(float x, float y)
	{
		// Only clears the flag; the final position is not stamped, and continueStroke ignores
		// moves until the next beginStroke.
		drawing = false;
	}

	protected void handleEvent(MotionEvent event)
	{
	}

	protected void stamp(float x, float y)
	{
		Bitmap bmp = randomBitmap();
		if (bmp != null) {
			if (!bmp.isRecycled()) {
				int w = bmp.getWidth();
				int h = bmp.getHeight();
				float px = (float)w / 2f;
				float py = (float)h / 2f;

				// Draw the brush bitmap into the canvas bitmap
				paint.reset();
				paint.setFilterBitmap(true);
				paint.setAntiAlias(true);
				paint.setXfermode(xfermode);
				matrix.reset();
				// Scale and rotation happen about the brush center, and the translation then moves
				// that center onto (x, y); a 40x40 brush stamped at (100, 60) is shifted by (80,
				// 40).
				float scale = randomScale() * bitmapScale;
				matrix.postScale(scale, scale, px, py);
				matrix.postRotate(randomRotation(), px, py);
				matrix.postTranslate(x - px, y - py);

				canvas.drawBitmap(bmp, matrix, paint);
			}
		}
	}

	protected Bitmap randomBitmap()
	{
		Bitmap result = null;

		if (bitmaps != null) {
			if (bitmaps.length > 0) {
				// Math.random is below 1, so the index is always within 0..length-1.
				int index = (int)(Math.random() * (double) bitmaps.length);
				result = bitmaps[index];
			}
		}

		return result;
	}

	protected float randomScale()
	{
		// Gives a value from min up to max; with the default range of 1..1 it is always 1.
		return (float)(Math.random() * (maxScale - minScale) + minScale);
	}

	protected int randomRotation()
	{
		// The int cast truncates, so a range of 0..90 yields 0 to 89.
		return (int)(Math.random() * (double)(maxRotation - minRotation) + minRotation);
	}

	public void release()
	{
		// Recycles the brushes and drops the shape, after which touches are ignored and onDraw
		// draws nothing.
		if (bitmaps != null) {
			for (int i = 0; i < bitmaps.length; i++) {
				Bitmap bmp = bitmaps[i];
				if (bmp != null)
					bmp.recycle();
			}
			bitmaps = null;
		}

		shape = null;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		// A recycled bitmap is skipped because drawing it would fail.
		if (shape != null && shape.bitmap != null && !shape.bitmap.isRecycled()) {
			canvas.save();
			canvas.setDrawFilter(drawFilter);

			// Generate a display matrix
			matrix.reset();
			// This is the forward transform that toImageX and toImageY invert.
			matrix.postScale(shape.scaleX, shape.scaleY, shape.pivotX, shape.pivotY);
			matrix.postTranslate(shape.translateX, shape.translateY);

			// Draw image to canvas
			paint.reset();
			paint.setFilterBitmap(true);
			paint.setAntiAlias(true);
			canvas.drawBitmap(shape.bitmap, matrix, paint);

			canvas.restore();
		}
	}

	/**
	 * Translate x coordinate from the view to the actual location in the canvas bitmap.
	 */
	protected float toImageX(float x)
	{
		// Undoes the offset, then the scale about the pivot: with offset 0, pivot 270 and scale 2,
		// view x 540 gives (540 - 0 - 270) / 2 + 270 = 405.
		return (x - shape.translateX - shape.pivotX) / shape.scaleX + shape.pivotX;
	}

	/**
	 * Translate y coordinate from the view to the actual location in the canvas bitmap.
	 */
	protected float toImageY(float y)
	{
		return (y - shape.translateY - shape.pivotY) / shape.scaleY + shape.pivotY;
	}

}
