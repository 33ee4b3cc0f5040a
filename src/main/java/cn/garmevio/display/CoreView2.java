/*
 * Holds an editable layered picture and composites it for display and export. Layers are a
 * background color or repeating tile, a middle image, a top image that usually sets the frame, and
 * a list of stickers in paint order; each layer is a ScalableShape with translate, pivot, scale,
 * rotation and flip. Touch callbacks pick a shape according to editMode and then move, scale or
 * rotate it through state shared with the base class: offsets, start values, base distance and
 * base angle. Every edit sets needRedraw, and onDraw then recomposes into resultBitmap through
 * drawToCanvas. exportBitmap and renderToBitmap swap in a temporary baseShape transform, draw, and
 * restore it.
 */
package cn.garmevio.display;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.view.MotionEvent;

import cn.garmevio.graphics.ScalableShape;
import cn.garmevio.graphics.Shape;
import cn.garmevio.imagecore.ProcessorV2;
import cn.garmevio.tianutils.BitmapUtils;

import java.util.ArrayList;

/**
 * Edits geometry held by the inherited baseShape, frameShape and currentShape. It also uses start
 * values the base class keeps between a gesture's start and its moves, and the inherited mapPoint,
 * inverseMapPoint and getShowMatrix to convert between shape and screen coordinates.
 */
@Deprecated
public class CoreView2 extends BaseView2
{
	/**
	 * Drawable resource ids for the front and back selection handles. setImageLoader decodes them
	 * only when they are nonzero, so they must be set before that call.
	 */
	public int frontResId = 0;
	public int backResId = 0;
	/**
	 * Fraction of the frame's longer scaled side that onTouchUp uses as the margin test for the
	 * middle shape. For a frame 1000 wide at scale 0.5, 0.25 gives 125.
	 */
	public float scaleLimit = 0.25f;

	/**
	 * Supplies every layer bitmap from an opaque tag. The load...Bitmap methods give working
	 * bitmaps when a layer is set, sized from baseShape or the frame. The load...Output methods
	 * give bitmaps at the exact pixel size renderToBitmap asks for, and that method recycles each
	 * one after drawing it, so each call must return a bitmap nothing else still holds.
	 */
	public interface ImageLoader
	{
		Bitmap loadTileOutput(Object tag, int width, int height);
		Bitmap loadTopOutput(Object tag, int width, int height);
		Bitmap loadMiddleOutput(Object tag, int width, int height);
		Bitmap loadMiddleBitmap(Object tag, int width, int height);
		Bitmap loadShapeBitmap(Object tag, int width, int height);
		Bitmap loadShapeOutput(Object tag, int width, int height);
		Bitmap loadTopBitmap(Object tag, int width, int height);
		Bitmap loadTileBitmap(Object tag, int width, int height);
		/**
		 * Receives the new selected index, or -1 when nothing is selected. selectIndex and
		 * addShape change the selection state without calling it.
		 */
		void onSelectChanged(int index);
	}

	/**
	 * The values are bit flags, but every check compares with ==, so one mode applies at a time.
	 * MODE_PAIR, the default, reaches only the default branches of the touch switches, so touches
	 * edit nothing in that mode.
	 */
	public static final int MODE_SINGLE = 0x01;
	public static final int MODE_PAIR = 0x02;
	public static final int MODE_SCALE = 0x04;
	public static final int MODE_ROTATE = 0x08;
	
	/**
	 * Records in onTouchStart which handle started a MODE_ROTATE drag. DRAG_FRONT rotates and
	 * scales uniformly; DRAG_BACK scales each axis on its own.
	 */
	public static final int DRAG_FRONT = 0x01;
	public static final int DRAG_BACK = 0x02;
	
	/**
	 * Offscreen copy of the last composition at baseShape size; onDraw blits it and redraws it
	 * only when needRedraw is set.
	 */
	protected Bitmap resultBitmap;
	protected ImageLoader imageLoader;
	protected ScalableShape backShape;
	protected ScalableShape frontShape;
	protected Matrix inverseMatrix;
	/**
	 * Evaluated once at construction from the heap limit; getShapeCount subtracts the current list
	 * size from it.
	 */
	protected int maxShapeCount = getMemoryShapeCount();
	public int bgColor = Color.WHITE;
	public ScalableShape tileShape = null;
	public ScalableShape middleShape = null;
	public ScalableShape topShape = null;
	/**
	 * List order is paint order, so the last element draws on top. Selecting a shape by touch
	 * moves it to the end.
	 */
	public ArrayList<ScalableShape> shapes = new ArrayList<ScalableShape>();
	/**
	 * Index into shapes, or -1 for none. Every path that sets it either checks it against
	 * shapes.size() or sets it to the last index.
	 */
	protected int selectedIndex = -1;
	/**
	 * True between a touch start and its end or cancel; while set, drawToCanvas draws the outline
	 * but not the handles.
	 */
	protected boolean touching = false;
	protected boolean shapeDragging = false;
	protected boolean needRedraw = true;
	protected int editMode = MODE_PAIR;
	protected int dragType;
	protected boolean showFrontHandle = true;
	protected boolean showBackHandle = true;
	/**
	 * Asks each canvas it is set on to draw with antialiasing and bitmap filtering.
	 */
	protected PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	protected Paint paint = new Paint();
	protected Matrix tempMatrix = new Matrix();
	/**
	 * Scratch arrays holding four x,y corners in the order top-left, top-right, bottom-right,
	 * bottom-left, as drawToCanvas fills them.
	 */
	protected float[] dstPoints = new float[8];
	protected float[] srcPoints = new float[8];
	protected Path selectPath = new Path();
	protected PorterDuffXfermode clearXfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
	/**
	 * Reusable two-float buffers for one point and its mapped result. drawToCanvas also uses them,
	 * so their contents do not survive a redraw.
	 */
	protected float[] touchPoint = new float[]{0,0};
	protected float[] mappedPoint = new float[]{0,0};
	/**
	 * Used only by the back-handle drag: pointBuffer holds the finger plus offset, and
	 * mappedPoints holds that point in the selected shape's local space.
	 */
	protected float[] mappedPoints = new float[]{0, 0};
	protected float[] pointBuffer = new float[]{0, 0};
	/**
	 * Screen position of the selected shape's center when a front-handle drag began; each move
	 * measures the angle and distance from it to the finger.
	 */
	private float startX;
	private float startY;

	public CoreView2(Context context, int width, int height)
	{
		super(context, width, height);
	}

	/**
	 * Frees the composition bitmap; onDraw then draws nothing until initBitmap runs again.
	 */
	public void recycleBitmap()
	{
		if(resultBitmap != null)
		{
			resultBitmap.recycle();
			resultBitmap = null;
		}
	}
	
	/**
	 * Call after baseShape has a size. With a zero width or height, resultBitmap stays null and
	 * the view shows nothing.
	 */
	public void initBitmap()
	{
		recycleBitmap();
		if(baseShape.width > 0 && baseShape.height > 0)
		{
			resultBitmap = Bitmap.createBitmap(baseShape.width, baseShape.height, Bitmap.Config.ARGB_8888);
		}
	}
	
	/**
	 * Also builds the two handle shapes from their resource ids, pivoted on their centers. Handle
	 * positions are only set later, when drawToCanvas places them.
	 */
	public void setImageLoader(ImageLoader imageLoader)
	{
		this.imageLoader = imageLoader;
		
		if(frontResId != 0)
		{
			frontShape = new ScalableShape();
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), frontResId);
			frontShape.bitmap = bitmap;
			frontShape.width = bitmap.getWidth();
			frontShape.height = bitmap.getHeight();
			frontShape.pivotX = frontShape.width / 2.0f;
			frontShape.pivotY = frontShape.height / 2.0f;
		}
		
		if(backResId != 0)
		{
			backShape = new ScalableShape();
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), backResId);
			backShape.bitmap = bitmap;
			backShape.width = bitmap.getWidth();
			backShape.height = bitmap.getHeight();
			backShape.pivotX = backShape.width / 2.0f;
			backShape.pivotY = backShape.height / 2.0f;
		}
	}
	
	/**
	 * Lifting one of two fingers goes through onTouchDown into onTouchUp, so it ends the gesture
	 * the same way a full release does.
	 */
	@Override
	protected void onPointerUp(MotionEvent event)
	{
		onTouchDown(event);
	}
	
	@Override
	protected void onTouchDown(MotionEvent event)
	{
		onTouchUp(event);
	}
	
	@Override
	protected void onTouchMove(MotionEvent event)
	{
		// currentShape is null when the touch start hit nothing, and then moves are ignored.
		if(currentShape != null)
		{
			switch(editMode)
			{
			case MODE_SINGLE:
				// Drags the base shape by the raw finger delta: moveBackShape does not divide by
				// the base scale.
				moveBackShape(event.getX(), event.getY());
				requestRedraw();
				break;
			case MODE_SCALE:
				// moveShape divides the finger delta by baseShape's scale, so the shape follows
				// the finger on screen at any zoom.
				moveShape(event.getX(), event.getY());
				requestRedraw();
				break;
			case MODE_ROTATE:
				// shapeDragging is set only when the touch started on a handle; otherwise the
				// finger moves the selected shape.
				if(shapeDragging)
				{
					if(dragType == DRAG_FRONT)
					{
						dragSelected(startX, startY, event.getX(), event.getY());
					}
					else if(dragType == DRAG_BACK)
					{
						updateSelectedPosition(event.getX(), event.getY());
					}
				}
				else
				{
					moveShape(event.getX(), event.getY());
				}
				
				requestRedraw();
				break;
			}
		}
	}
	
	@Override
	protected void onPointerMove(MotionEvent event)
	{
		if(currentShape != null)
		{
			switch(editMode)
			{
			case MODE_SINGLE:
				// Only the first two pointers are read; the midpoint pans the base and their
				// distance zooms it.
				pinchZoom(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
				requestRedraw();
				break;
			case MODE_SCALE:
			case MODE_ROTATE:
				// Pans by the midpoint, rotates by the angle between the fingers and scales by
				// their distance, all at once.
				updateTransform(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
				requestRedraw();
				break;
			}
		}
	}
	
	@Override
	protected void onTouchStart(MotionEvent event)
	{
		touching = true;
		
		switch(editMode)
		{
		case MODE_SINGLE:
			// touchX and touchY come from the base class; setPivot stores them with the shape's
			// current translate as the drag origin.
			currentShape = baseShape;
			setPivot(touchX, touchY);
			break;
		case MODE_SCALE:
			currentShape = middleShape;
			if(currentShape != null)
			{
				setPivot(touchX, touchY);
			}
			break;
		case MODE_ROTATE:
			if(selectedIndex >= 0)
			{
				// The front handle's position was written by the last drawToCanvas that ran while
				// not touching, so this test only works after such a draw.
				if(frontShape != null && hitTest(frontShape, touchX, touchY))
				{
					ScalableShape s = shapes.get(selectedIndex);
					currentShape = s;
					shapeDragging = true;
					dragType = DRAG_FRONT;
					float[] buffer = new float[2];
					// The selected shape's center in shape coordinates, mapped to the screen for
					// the rotation and scaling origin.
					buffer[0] = s.translateX + s.pivotX;
					buffer[1] = s.translateY + s.pivotY;
					float[] pts = new float[2];
					mapPoint(pts, buffer);
					startX = pts[0];
					startY = pts[1];
					// Records the start angle and finger distance from the shape center, so that
					// dragSelected can apply relative rotation and scale.
					rotateShape(pts[0], pts[1], touchX, touchY);
					return;
				}
				else if(backShape != null && hitTest(backShape, touchX, touchY))
				{
					currentShape = shapes.get(selectedIndex);
					shapeDragging = true;
					dragType = DRAG_BACK;
					// Prepares the inverse mapping so that updateSelectedPosition can turn finger
					// positions into per-axis scales.
					computeScaleOffset(touchX, touchY);
					return;
				}
			}
			
			// Only shapes are tested, not the middle or top layers; a negative result means no
			// shape was hit.
			int index = hitTestIndex(shapes, touchX, touchY);
			if(index >= 0)
			{
				currentShape = shapes.get(index);
				// Moving the hit shape to the end makes it draw on top and keeps selectedIndex
				// equal to the last index.
				shapes.remove(index);
				shapes.add(currentShape);
				selectedIndex = shapes.size() - 1;
				shapeDragging = false;
				setPivot(touchX, touchY);
				imageLoader.onSelectChanged(selectedIndex);
				requestRedraw();
			}
			else
			{
				// A tap on empty space deselects, and the listener is told only when something was
				// selected before.
				if(selectedIndex >= 0)
				{
					selectedIndex = -1;
					imageLoader.onSelectChanged(selectedIndex);
					requestRedraw();
				}
				
				shapeDragging = false;
				currentShape = null;
			}
			break;
		default:
			currentShape = null;
			break;
		}
	}
	
	@Override
	protected void onPointerPress(MotionEvent event)
	{
		touching = true;
		shapeDragging = false;
		
		switch(editMode)
		{
		case MODE_SINGLE:
			currentShape = baseShape;
			startPinchZoom(pointerX1, pointerY1, pointerX2, pointerY2);
			break;
		case MODE_SCALE:
			currentShape = middleShape;
			startDrag(pointerX1, pointerY1, pointerX2, pointerY2);
			break;
		case MODE_ROTATE:
			// With two fingers, the shape under their midpoint is selected and then dragged with
			// both.
			int index = hitTestIndex(shapes, (pointerX1 + pointerX2) / 2, (pointerY1 + pointerY2) / 2);
			if(index >= 0)
			{
				currentShape = shapes.get(index);
				shapes.remove(index);
				shapes.add(currentShape);
				selectedIndex = shapes.size() - 1;
				startDrag(pointerX1, pointerY1, pointerX2, pointerY2);
				imageLoader.onSelectChanged(selectedIndex);
				requestRedraw();
			}
			else
			{
				if(selectedIndex >= 0)
				{
					if(selectedIndex >= 0)
					{
						selectedIndex = -1;
						imageLoader.onSelectChanged(selectedIndex);
						requestRedraw();
					}

					currentShape = null;
				}
			}
			break;
		default:
			currentShape = null;
			break;
		}
	}
	
	/**
	 * Angle and distance are both measured from the fixed shape center to the finger, so a single
	 * finger rotates and scales together.
	 */
	protected void dragSelected(float startX, float startY, float endX, float endY)
	{
		updateRotation(startX, startY, endX, endY);
		scaleByDistance(startX, startY, endX, endY);
	}
	
	@Override
	protected void onTouchUp(MotionEvent event)
	{
		touching = false;
		shapeDragging = false;

		// On release in MODE_SCALE, the middle shape's center is pulled back inside the frame's
		// scaled bounds.
		if(editMode == MODE_SCALE && middleShape != null && middleShape == currentShape)
		{
			float limit;
			// For example, a 1000x800 frame at scale 0.5 with scaleLimit 0.25 gives a limit of
			// 1000 * 0.25 * 0.5 = 125.
			if(frameShape.width > frameShape.height)
			{
				limit = frameShape.width * scaleLimit * frameShape.scaleX;
			}
			else
			{
				limit = frameShape.height * scaleLimit * frameShape.scaleY;
			}
			// The frame's edges after scaling about its pivot. With translateX 0, pivotX 500 and
			// scale 0.5 they are 250 and 750.
			float minX = frameShape.translateX + frameShape.pivotX - frameShape.pivotX * frameShape.scaleX;
			float minY = frameShape.translateY + frameShape.pivotY - frameShape.pivotY * frameShape.scaleY;
			float maxX = frameShape.translateX + frameShape.pivotX + frameShape.pivotX * frameShape.scaleX;
			float maxY = frameShape.translateY + frameShape.pivotY + frameShape.pivotY * frameShape.scaleY;
			float widthScaled = middleShape.pivotX * middleShape.scaleX;
			float heightScaled = middleShape.pivotY * middleShape.scaleY;
			// A large middle shape gets more room: a half-width of 400 at scale 0.5 is 200, which
			// exceeds 125 by 75, so the range grows to 175..825.
			if(widthScaled > limit)
			{
				float extra = widthScaled - limit;
				minX -= extra;
				maxX += extra;
			}
			if(heightScaled > limit)
			{
				float extra = heightScaled - limit;
				minY -= extra;
				maxY += extra;
			}
			
			// Only the center is clamped, so parts of the middle shape may still lie outside the
			// frame.
			float centerX = middleShape.translateX + middleShape.pivotX;
			float centerY = middleShape.translateY + middleShape.pivotY;
			
			if(centerX < minX)
			{
				middleShape.translateX = minX - middleShape.pivotX;
			}
			else if(centerX > maxX)
			{
				middleShape.translateX = maxX - middleShape.pivotX;
			}
			
			if(centerY < minY)
			{
				middleShape.translateY = minY - middleShape.pivotY;
			}
			else if(centerY > maxY)
			{
				middleShape.translateY = maxY - middleShape.pivotY;
			}
		}
		
		// Clearing currentShape makes any later moves do nothing until a new touch start picks a
		// shape.
		currentShape = null;
		requestRedraw();
	}
	
	@Override
	protected void onTouchCancel(MotionEvent event)
	{
		// Unlike onTouchUp, no clamping and no redraw request happen here.
		touching = false;
		shapeDragging = false;
		currentShape = null;
	}
	
	/**
	 * invalidate alone would blit the stale resultBitmap; the flag makes onDraw recompose first.
	 */
	public void requestRedraw()
	{
		needRedraw = true;
		invalidate();
	}
	
	/**
	 * Frees the composition, middle, top and sticker bitmaps and nulls their references. Tile and
	 * handle bitmaps are left alone, and the shape objects stay in place.
	 */
	public void recycleShapes()
	{
		recycleBitmap();
		
		if(middleShape != null && middleShape.bitmap != null)
		{
			middleShape.bitmap.recycle();
			middleShape.bitmap = null;
		}
		
		if(topShape != null && topShape.bitmap != null)
		{
			topShape.bitmap.recycle();
			topShape.bitmap = null;
		}
		
		for(int i = 0, len = shapes.size(); i < len; i++)
		{
			ScalableShape shape = shapes.get(i);
			if(shape.bitmap != null)
			{
				shape.bitmap.recycle();
				shape.bitmap = null;
			}
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		// Both resultBitmap and a sized frame are needed; otherwise nothing is drawn.
		if(resultBitmap != null && frameShape.width > 0 && frameShape.height > 0)
		{
			if(needRedraw)
			{
				// The composition is redone only when flagged, so plain invalidations are cheap.
				drawToCanvas(resultBitmap, editMode);
				needRedraw = false;
			}
			canvas.save();
			canvas.setDrawFilter(drawFilter);
			paint.reset();
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
			canvas.drawBitmap(resultBitmap, 0, 0, paint);
			canvas.restore();
		}
	}
	
	/**
	 * Returns how many more shapes may be added. addShape and addShapeObject refuse to add at zero
	 * or below.
	 */
	public int getShapeCount()
	{
		return maxShapeCount - shapes.size();
	}
	
	public int getMemoryShapeCount()
	{
		long totalFree = 0;
		// The heap limit in MiB picks the cap: 64 or more gives 36, 32 or more gives 24, 24 or
		// more gives 16, and anything lower gives 12. A 48 MiB heap gives 24.
		long maxMemory = Runtime.getRuntime().maxMemory() / (1024 * 1024);
		if(maxMemory >= 64)
		{
			totalFree = 36;
		}
		else if(maxMemory >= 32)
		{
			totalFree = 24;
		}
		else if(maxMemory >= 24)
		{
			totalFree = 16;
		}
		else
		{
			totalFree = 12;
		}
		return (int)totalFree;
	}
	
	/**
	 * Maps the finger, shifted by the offset from computeScaleOffset, into the selected shape's
	 * local space, then reads per-axis scales from it.
	 */
	protected void updateSelectedPosition(float x, float y)
	{
		pointBuffer[0] = x + offsetX;
		pointBuffer[1] = y + offsetY;
		inverseMatrix.mapPoints(mappedPoints, pointBuffer);
		// The clamps keep the handle point to the right of and above the pivot, so neither scale
		// can go below zero.
		if(mappedPoints[0] < currentShape.pivotX)
		{
			mappedPoints[0] = currentShape.pivotX;
		}
		if(mappedPoints[1] > currentShape.pivotY)
		{
			mappedPoints[1] = currentShape.pivotY;
		}
		// Scale is twice the distance from the pivot over the size. Width 200 and pivotX 100 with
		// mapped x 250 give (250-100)*2/200 = 1.5; height 100 and pivotY 50 with mapped y -25 give
		// 75*2/100 = 1.5.
		currentShape.setScale((mappedPoints[0] - currentShape.pivotX) * 2 / currentShape.width, (currentShape.pivotY - mappedPoints[1]) * 2 / currentShape.height);
	}
	
	/**
	 * Builds the shape's unscaled on-screen matrix and hands its nine values and the shape size to
	 * ProcessorV2.IsSelectTarget to decide the hit.
	 */
	protected boolean hitTest(ScalableShape shape, float x, float y)
	{
		float[] values = new float[9];
		Matrix matrix = new Matrix();
		setShapeMatrix(matrix, shape);
		matrix.getValues(values);
		return ProcessorV2.IsSelectTarget(values, shape.width, shape.height, x, y);
	}
	
	/**
	 * The listener hears -1 only when the list was not already empty; no redraw is requested.
	 */
	public void clearShapes()
	{
		if(shapes != null && shapes.size() > 0)
		{
			shapes.clear();
			selectedIndex = -1;
			imageLoader.onSelectChanged(-1);
		}
	}
	
	/**
	 * Renders the frame at its own scaled size with the base scale set to 1, so the result matches
	 * the on-screen frame in pixels, not the view's zoom.
	 */
	public Bitmap exportBitmap()
	{
		Bitmap result = null;
		
		if(frameShape != null)
		{
			float frameWidth = frameShape.width * frameShape.scaleX;
			float frameHeight = frameShape.height * frameShape.scaleY;
			int width = (int)frameWidth;
			int height = (int)frameHeight;
			
			result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			
			// baseShape is copied before being overwritten and restored at the end, so the
			// on-screen view is not disturbed.
			ScalableShape temp = (ScalableShape)baseShape.copy();
			baseShape.scaleX = 1.0f;
			baseShape.scaleY = 1.0f;
			// Shifts the base so the frame's center lands at the output center: half the width,
			// minus the frame center's offset from the base pivot, minus the pivot.
			baseShape.translateX = width / 2.0f - (frameShape.translateX + frameShape.pivotX - baseShape.pivotX) - baseShape.pivotX;
			baseShape.translateY = height / 2.0f - (frameShape.translateY + frameShape.pivotY - baseShape.pivotY) - baseShape.pivotY;
			// MODE_PAIR keeps the selection outline and handles out of the export.
			drawToCanvas(result, MODE_PAIR);
			baseShape.copyFrom(temp);
		}
		
		return result;
	}
	
	/**
	 * Fits the frame's aspect ratio into a sharedSize square and draws every layer from the
	 * loader's output bitmaps at that size, on a fresh canvas.
	 */
	public Bitmap renderToBitmap(int sharedSize)
	{
		Bitmap result = null;
		
		// A 1000x800 frame with sharedSize 500 gives ratio 1.25 and 500x400; an 800x1000 frame
		// first gives a height of 625, which is over 500, so the result is 400x500.
		float ratio = ((float)frameShape.width) / frameShape.height;
		float limitWidth = sharedSize;
		float limitHeight = limitWidth / ratio;
		if(limitHeight > sharedSize)
		{
			limitHeight = sharedSize;
			limitWidth = limitHeight * ratio;
		}
		
		ScalableShape temp = (ScalableShape)baseShape.copy();
		// The base scale makes the frame's scaled width equal limitWidth, so every layer shrinks
		// in the same proportion.
		float scale = limitWidth / frameShape.width / frameShape.scaleX;
		baseShape.scaleX = scale;
		baseShape.scaleY = scale;
		// Same centering as exportBitmap, with the frame center's offset multiplied by the new
		// scale and the output size truncated to whole pixels.
		baseShape.translateX = (int)limitWidth / 2.0f - (frameShape.translateX + frameShape.pivotX - baseShape.pivotX) * scale - baseShape.pivotX;
		baseShape.translateY = (int)limitHeight / 2.0f - (frameShape.translateY + frameShape.pivotY - baseShape.pivotY) * scale - baseShape.pivotY;
		
		result = Bitmap.createBitmap((int)limitWidth, (int)limitHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		canvas.setDrawFilter(drawFilter);
		canvas.drawColor(bgColor);
		
		if(tileShape != null)
		{
			paint.reset();
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
			// The tile is asked for at the output size and repeated across the whole output from
			// its origin.
			Bitmap tileBitmap = imageLoader.loadTileOutput(tileShape.tag, (int)limitWidth, (int)limitHeight);
			BitmapShader shader = new BitmapShader(tileBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
			paint.setShader(shader);
			canvas.drawRect(0, 0, limitWidth, limitHeight, paint);
			tileBitmap.recycle();
		}
		
		if(middleShape != null)
		{
			// Requests the middle image at its final drawn size, rounded to the nearest pixel, so
			// applyMatrix scales it by about 1.
			float width = middleShape.scaleX * baseShape.scaleX * middleShape.width;
			float height = middleShape.scaleY * baseShape.scaleY * middleShape.height;
			Bitmap cut = imageLoader.loadMiddleOutput(middleShape.tag, (int)(width + 0.5), (int)(height + 0.5));
			applyMatrix(tempMatrix, middleShape, cut);
			paint.reset();
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
			canvas.drawBitmap(cut, tempMatrix, paint);
			// Each output bitmap is recycled right after it is drawn.
			cut.recycle();
		}
		
		if(topShape != null)
		{
			float width = topShape.scaleX * baseShape.scaleX * topShape.width;
			float height = topShape.scaleY * baseShape.scaleY * topShape.height;
			Bitmap cut = imageLoader.loadTopOutput(topShape.tag, (int)(width + 0.5), (int)(height + 0.5));
			applyMatrix(tempMatrix, topShape, cut);
			paint.reset();
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
			canvas.drawBitmap(cut, tempMatrix, paint);
			cut.recycle();
		}
		
		// Shapes are drawn in list order, so the stacking matches the screen.
		for(int i = 0, len = shapes.size(); i < len; i++)
		{
			paint.reset();
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
			ScalableShape shape = shapes.get(i);
			float width = shape.scaleX * baseShape.scaleX * shape.width;
			float height = shape.scaleY * baseShape.scaleY * shape.height;
			Bitmap cut = imageLoader.loadShapeOutput(shape.tag, (int)(width + 0.5), (int)(height + 0.5));
			applyMatrix(tempMatrix, shape, cut);
			canvas.drawBitmap(cut, tempMatrix, paint);
			cut.recycle();
		}
		
		// Puts the view's base transform back after rendering.
		baseShape.copyFrom(temp);
		
		return result;
	}
	
	/**
	 * Builds the top layer from bmp, or from the loader when bmp is null, centers it on baseShape
	 * and scales it uniformly to fit inside it.
	 */
	public void setTopShape(Object tag, Bitmap bmp)
	{
		topShape = new ScalableShape();
		if(bmp != null)
		{
			topShape.bitmap = bmp;
		}
		else
		{
			topShape.bitmap = imageLoader.loadTopBitmap(tag, baseShape.width, baseShape.height);
		}
		
		topShape.width = topShape.bitmap.getWidth();
		topShape.height = topShape.bitmap.getHeight();
		topShape.pivotX = topShape.width / 2.0f;
		topShape.pivotY = topShape.height / 2.0f;
		topShape.translateX = baseShape.width / 2.0f - topShape.pivotX;
		topShape.translateY = baseShape.height / 2.0f - topShape.pivotY;
		float scaleX = baseShape.width / (float)topShape.width;
		float scaleY = baseShape.height / (float)topShape.height;
		// The smaller ratio wins, so the whole image fits: 2000x1000 into 1080x1920 gives
		// min(0.54, 1.92) = 0.54.
		topShape.scaleX = (scaleX > scaleY ? scaleY : scaleX);
		topShape.scaleY = topShape.scaleX;
		topShape.tag = tag;
		
		// The top layer, when present, now defines the frame.
		fitShape();
	}
	
	/**
	 * Takes the shape as given, with no centering or fitting, and refits the frame around it.
	 */
	public void setTopShapeObject(ScalableShape shape)
	{
		topShape = shape;
		fitShape();
	}
	
	/**
	 * A plain color replaces any tile.
	 */
	public void setBgColor(int color)
	{
		bgColor = color;
		tileShape = null;
	}
	
	/**
	 * A tile replaces the color, with white as the base under it.
	 */
	public void setTileShape(Object tag, Bitmap bmp)
	{
		bgColor = Color.WHITE;
		tileShape = new ScalableShape();
		if(bmp != null)
		{
			tileShape.bitmap = bmp;
		}
		else
		{
			// Once the frame has a size, the tile is asked for at the frame's scaled size, rounded
			// up; before that, at the base size.
			if(frameShape.width > 0 && frameShape.height > 0)
			{
				tileShape.bitmap = imageLoader.loadTileBitmap(tag, (int)Math.ceil(frameShape.width * frameShape.scaleX), (int)Math.ceil(frameShape.height * frameShape.scaleY));
			}
			else
			{
				tileShape.bitmap = imageLoader.loadTileBitmap(tag, baseShape.width, baseShape.height);
			}
		}
		tileShape.tag = tag;
	}
	
	/**
	 * Sets the middle layer despite the method name: it centers the image on baseShape's pivot,
	 * fits it uniformly and sets its scale limits.
	 */
	public void setBackShape(Object tag, Bitmap bmp)
	{
		middleShape = new ScalableShape();
		if(bmp != null)
		{
			middleShape.bitmap = bmp;
		}
		else
		{
			middleShape.bitmap = imageLoader.loadMiddleBitmap(tag, baseShape.width, baseShape.height);
		}
		middleShape.width = middleShape.bitmap.getWidth();
		middleShape.height = middleShape.bitmap.getHeight();
		middleShape.pivotX = middleShape.width / 2.0f;
		middleShape.pivotY = middleShape.height / 2.0f;
		middleShape.translateX = baseShape.pivotX - middleShape.pivotX;
		middleShape.translateY = baseShape.pivotY - middleShape.pivotY;
		float scaleX = baseShape.width / (float)middleShape.width;
		float scaleY = baseShape.height / (float)middleShape.height;
		middleShape.scaleX = middleShape.scaleY = (scaleX > scaleY ? scaleY : scaleX);
		middleShape.tag = tag;
		middleShape.scale = middleShape.scaleX;
		// The largest allowed scale lets either side reach twice the base's matching side,
		// whichever comes first. A 500x500 image on a 1080x1920 base gives min(4.32, 7.68) = 4.32.
		float max = baseShape.width * 2.0f / middleShape.width;
		float max1 = baseShape.height * 2.0f / middleShape.height;
		middleShape.maxScale = max > max1 ? max1 : max;
		// The smallest allowed scale lets the image shrink until one side is 0.3 of the base's
		// side; the same example gives min(0.648, 1.152) = 0.648.
		float min = baseShape.width * 0.3f / (float)middleShape.width;
		float min1 = baseShape.height * 0.3f / (float)middleShape.height;
		middleShape.minScale = min > min1 ? min1 : min;
		
		fitShape();
	}
	
	public void setMiddleShapeObject(ScalableShape shape)
	{
		middleShape = shape;
		fitShape();
	}
	
	/**
	 * Returns the new index, or -1 when the cap is reached. The shape is centered on baseShape at
	 * its default scale and not selected.
	 */
	public int addShape(Object tag, Bitmap bmp)
	{
		int result = -1;
		if(getShapeCount() > 0)
		{
			ScalableShape shape = new ScalableShape();
			if(bmp != null)
			{
				shape.bitmap = bmp;
			}
			else
			{
				shape.bitmap = imageLoader.loadShapeBitmap(tag, baseShape.width, baseShape.height);
			}
			shape.width = shape.bitmap.getWidth();
			shape.height = shape.bitmap.getHeight();
			shape.pivotX = shape.width / 2.0f;
			shape.pivotY = shape.height / 2.0f;
			shape.translateX = baseShape.width / 2.0f - shape.pivotX;
			shape.translateY = baseShape.height / 2.0f - shape.pivotY;
			shape.tag = tag;
			// scale mirrors whatever scaleX the new shape starts with, since none is set here.
			shape.scale = shape.scaleX;
			float max = baseShape.width * 2.0f / shape.width;
			float max1 = baseShape.height * 2.0f / shape.height;
			shape.maxScale = max > max1 ? max1 : max;
			// The shape may shrink until its smaller side is 10 pixels: 200x100 gives min(0.05,
			// 0.1) = 0.05.
			float min = 10 / (float)shape.width;
			float min1 = 10 / (float)shape.height;
			shape.minScale = min > min1 ? min1 : min;
			shapes.add(shape);
			
			result = shapes.size() - 1;
		}
		return result;
	}
	
	/**
	 * Returns null when nothing is selected or the index is out of range.
	 */
	public ScalableShape getSelectedShape()
	{
		ScalableShape shape = null;
		if(selectedIndex >= 0 && selectedIndex < shapes.size())
		{
			shape = shapes.get(selectedIndex);
		}
		return shape;
	}
	
	/**
	 * The shape is appended as is, still under the same cap.
	 */
	public int addShapeObject(ScalableShape shape)
	{
		int result = -1;
		if(getShapeCount() > 0)
		{
			shapes.add(shape);
			result = shapes.size() - 1;
		}
		return result;
	}
	
	/**
	 * After removal the last shape becomes selected, or -1 when the list is empty; no redraw is
	 * requested.
	 */
	public ScalableShape removeSelected()
	{
		ScalableShape temp = null;
		if(selectedIndex >= 0 && selectedIndex < shapes.size())
		{
			temp = shapes.remove(selectedIndex);
			selectedIndex = shapes.size() - 1;
			imageLoader.onSelectChanged(selectedIndex);
		}
		return temp;
	}
	
	/**
	 * Switching modes clears the selection and resets the base pan and zoom, but does not request
	 * a redraw.
	 */
	public void setEditMode(int mode)
	{
		editMode = mode;
		selectedIndex = -1;
		imageLoader.onSelectChanged(selectedIndex);
		baseShape.translateX = 0;
		baseShape.translateY = 0;
		baseShape.scaleX = 1.0f;
		baseShape.scaleY = 1.0f;
	}
	
	/**
	 * Out-of-range indices deselect. Any gesture in progress is dropped and a redraw is requested.
	 */
	public void selectIndex(int index)
	{
		if(index >= 0 && index < shapes.size())
		{
			selectedIndex = index;
		}
		else
		{
			selectedIndex = -1;
		}
		
		shapeDragging = false;
		touching = false;
		currentShape = null;
		requestRedraw();
	}
	
	public Bitmap getResultBitmap()
	{
		return resultBitmap;
	}
	
	/**
	 * Records the angle of the line from point 2 to point 1, in degrees, together with the shape's
	 * rotation, as the reference for updateRotation.
	 */
	protected void updateRotationStart(float x1, float y1, float x2, float y2)
	{
		float degree = 0;
		// atan only covers -90..90, so 180 is added when the line points left. (10,10) from (0,0)
		// gives 45; (0,10) from (10,0) gives -45 + 180 = 135.
		if(y1 - y2 != 0)
		{
			degree = (float)Math.toDegrees(Math.atan((double)(y1 - y2) / (x1 - x2)));
			if(x1 < x2)
			{
				degree += 180;
			}
		}
		else
		{
			if(x1 >= x2)
			{
				degree = 0;
			}
			else
			{
				degree = 180;
			}
		}
		// A vertical line overrides the result with 90 or -90; two equal points land here too and
		// give 90.
		if(x1 - x2 == 0)
		{
			if(y1 >= y2)
			{
				degree = 90;
			}
			else
			{
				degree = -90;
			}
		}
		
		baseAngle = degree;
		rotationStart = currentShape.rotation;
	}
	
	/**
	 * Same angle rule as updateRotationStart; the rotation is the start rotation plus how far the
	 * angle has turned since then.
	 */
	protected void updateRotation(float x1, float y1, float x2, float y2)
	{
		float degree = 0;
		if(y1 - y2 != 0)
		{
			degree = (float)Math.toDegrees(Math.atan((double)(y1 - y2) / (x1 - x2)));
			if(x1 < x2)
			{				
				degree += 180;
			}
		}
		else
		{
			if(x1 >= x2)
			{
				degree = 0;
			}
			else
			{
				degree = 180;
			}
		}
		if(x1 - x2 == 0)
		{
			if(y1 >= y2)
			{
				degree = 90;
			}
			else
			{
				degree = -90;
			}
		}
		
		// Turning the fingers from 45 to 135 degrees adds 90 to the rotation held at the start.
		currentShape.rotation = rotationStart + degree - baseAngle;
	}
	
	/**
	 * Used for the front handle: point 1 is the fixed shape center and point 2 the finger.
	 */
	protected void rotateShape(float x1, float y1, float x2, float y2)
	{
		updateRotationStart(x1, y1, x2, y2);
		startPinch(x1, y1, x2, y2);
	}
	
	protected void pinchZoom(float x1, float y1, float x2, float y2)
	{
		moveBackShape((x1 + x2) / 2, (y1 + y2) / 2);
		scaleByDistance(x1, y1, x2, y2);
	}
	
	/**
	 * Scales both axes by the ratio of the current distance to baseDistance. A start of 100 and a
	 * current 150 with a start scale of 0.8 gives 1.2.
	 */
	protected void scaleByDistance(float x1, float y1, float x2, float y2)
	{
		float width = x1 - x2;
		float height = y1 - y2;
		float distance = BitmapUtils.hypot(width, height);
		// Distances of 10 or less are ignored, which keeps a tiny or zero spread from collapsing
		// the shape.
		if(distance > 10)
		{
			float scale = distance / baseDistance;
			currentShape.setScale(scaleStartX * scale, scaleStartY * scale);
		}
	}
	
	/**
	 * Sets up the back-handle drag so that the handle corner tracks the finger and the first move
	 * keeps the current scale.
	 */
	protected void computeScaleOffset(float x, float y)
	{
		Matrix matrix = new Matrix();
		
		float[] center = new float[2];
		center[0] = currentShape.translateX + currentShape.pivotX;
		center[1] = currentShape.translateY + currentShape.pivotY;
		
		float[] mCenter = new float[2];
		mapPoint(mCenter, center);
		// Local-to-screen mapping of the shape without flip: centered on its mapped center, scaled
		// by its own scale times the base scale, then rotated.
		matrix.postTranslate(mCenter[0] - currentShape.pivotX, mCenter[1] - currentShape.pivotY);
		matrix.postScale(currentShape.scaleX * baseShape.scaleX, currentShape.scaleY * baseShape.scaleY, mCenter[0], mCenter[1]);
		matrix.postRotate(currentShape.rotation, mCenter[0], mCenter[1]);
		
		// The local top-right corner, where the back handle sits.
		pointBuffer[0] = currentShape.width;
		pointBuffer[1] = 0;
		matrix.mapPoints(mappedPoints, pointBuffer);
		
		// The gap between that corner and the finger is kept, so later moves use the finger plus
		// this gap as the corner.
		offsetX = mappedPoints[0] - x;
		offsetY = mappedPoints[1] - y;
		
		if(inverseMatrix == null)
		{
			inverseMatrix = new Matrix();
		}
		else
		{
			inverseMatrix.reset();
		}
		// After inverting, the extra scale about the pivot means the start corner maps to pivotX +
		// s*width/2; updateSelectedPosition then recovers exactly s, so the shape does not jump.
		matrix.invert(inverseMatrix);
		inverseMatrix.postScale(currentShape.scaleX, currentShape.scaleY, currentShape.pivotX, currentShape.pivotY);
		
		scaleStartX = currentShape.scaleX;
		scaleStartY = currentShape.scaleY;
	}
	
	/**
	 * Two-finger start: the midpoint anchors translation, and the angle and spread anchor rotation
	 * and scale.
	 */
	protected void startDrag(float x1, float y1, float x2, float y2)
	{
		setPivot((x1 + x2) / 2, (y1 + y2) / 2);
		updateRotationStart(x1, y1, x2, y2);
		startPinch(x1, y1, x2, y2);
	}
	
	/**
	 * Like startDrag but without a rotation start, since pinchZoom never rotates.
	 */
	protected void startPinchZoom(float x1, float y1, float x2, float y2)
	{
		setPivot((x1 + x2) / 2, (y1 + y2) / 2);
		startPinch(x1, y1, x2, y2);
	}
	
	/**
	 * All three read the start values stored by startDrag for the same shape.
	 */
	protected void updateTransform(float x1, float y1, float x2, float y2)
	{
		moveShape((x1 + x2) / 2, (y1 + y2) / 2);
		updateRotation(x1, y1, x2, y2);
		scaleByDistance(x1, y1, x2, y2);
	}

	/**
	 * Stores the finger and the shape's translate at the start; moves apply the finger delta to
	 * the stored translate.
	 */
	protected void setPivot(float x, float y)
	{
		offsetX = x;
		offsetY = y;
		shapeStartX = currentShape.translateX;
		shapeStartY = currentShape.translateY;
	}

	/**
	 * Must run on the shape that later moves use, because scaleByDistance scales from these start
	 * values.
	 */
	protected void startPinch(float x1, float y1, float x2, float y2)
	{
		baseDistance = BitmapUtils.hypot(x1 - x2, y1 - y2);
		scaleStartX = currentShape.scaleX;
		scaleStartY = currentShape.scaleY;
	}

	/**
	 * Finger delta added unscaled to the start translate: moving 40 px moves the shape by 40
	 * units.
	 */
	protected void moveBackShape(float x, float y)
	{
		currentShape.translateX = x - offsetX + shapeStartX;
		currentShape.translateY = y - offsetY + shapeStartY;
	}
	
	/**
	 * With a base scale of 0.5, a 40 px finger move changes the translate by 80 units.
	 */
	protected void moveShape(float x, float y)
	{
		currentShape.translateX = (x - offsetX) / baseShape.scaleX + shapeStartX;
		currentShape.translateY = (y - offsetY) / baseShape.scaleY + shapeStartY;
	}

	/**
	 * The frame takes the size and pivot of the top layer, else the middle layer, else the base,
	 * and is centered on the base and fitted inside it uniformly.
	 */
	protected void fitShape()
	{
		if(topShape != null)
		{
			frameShape.width = topShape.width;
			frameShape.height = topShape.height;
			frameShape.pivotX = topShape.pivotX;
			frameShape.pivotY = topShape.pivotY;
			frameShape.translateX = (baseShape.width - frameShape.width) / 2.0f;
			frameShape.translateY = (baseShape.height - frameShape.height) / 2.0f;
			float scaleX = baseShape.width / (float)frameShape.width;
			float scaleY = baseShape.height / (float)frameShape.height;
			frameShape.scaleX = frameShape.scaleY = (scaleX > scaleY ? scaleY : scaleX);
		}
		else if(middleShape != null)
		{
			frameShape.width = middleShape.width;
			frameShape.height = middleShape.height;
			frameShape.pivotX = middleShape.pivotX;
			frameShape.pivotY = middleShape.pivotY;
			frameShape.translateX = (baseShape.width - frameShape.width) / 2.0f;
			frameShape.translateY = (baseShape.height - frameShape.height) / 2.0f;
			float scaleX = baseShape.width / (float)frameShape.width;
			float scaleY = baseShape.height / (float)frameShape.height;
			frameShape.scaleX = frameShape.scaleY = (scaleX > scaleY ? scaleY : scaleX);
		}
		else
		{
			frameShape.width = baseShape.width;
			frameShape.height = baseShape.height;
			frameShape.pivotX = baseShape.pivotX;
			frameShape.pivotY = baseShape.pivotY;
			frameShape.translateX = 0;
			frameShape.translateY = 0;
			frameShape.scaleX = 1.0f;
			frameShape.scaleY = 1.0f;
		}
	}
	
	/**
	 * Builds an unscaled matrix that places the shape's native pixels centered on its mapped
	 * center and rotated; hitTest and the handle drawing use it.
	 */
	protected void setShapeMatrix(Matrix matrix, ScalableShape shape)
	{
		float[] point = new float[] { shape.translateX + shape.pivotX, shape.translateY + shape.pivotY };
		float[] result = new float[2];
		mapPoint(result, point);
		
		matrix.reset();
		if(shape.flip == Shape.Flip.VERTICAL)
		{
			// The flip mirrors the shape inside its own box before placement.
			float[] flip = new float[]{ 1,0,0,0,-1,shape.height,0,0,1};
			matrix.setValues(flip);
		}
		else if(shape.flip == Shape.Flip.HORIZONTAL)
		{
			float[] flip = new float[]{ -1,0,shape.width,0, 1,0,0,0,1};
			matrix.setValues(flip);
		}
		
		// Translation comes after the flip, and rotation is about the mapped center.
		matrix.postTranslate(result[0] - shape.pivotX, result[1] - shape.pivotY);
		matrix.postRotate(shape.rotation, result[0], result[1]);
	}
	
	/**
	 * Places a bitmap of any pixel size so it covers the shape's scaled box, which lets the
	 * loader's outputs be drawn at their own resolution.
	 */
	protected void applyMatrix(Matrix matrix, ScalableShape shape, Bitmap bitmap)
	{
		float[] point = new float[] { shape.translateX + shape.pivotX, shape.translateY + shape.pivotY };
		float[] result = new float[2];
		mapPoint(result, point);
		
		matrix.reset();
		if(shape.flip == Shape.Flip.VERTICAL)
		{
			float[] flip = new float[]{ 1,0,0,0,-1,bitmap.getHeight(),0,0,1};
			matrix.setValues(flip);
		}
		else if(shape.flip == Shape.Flip.HORIZONTAL)
		{
			float[] flip = new float[]{ -1,0,bitmap.getWidth(),0, 1,0,0,0,1};
			matrix.setValues(flip);
		}
		
		// Centers the bitmap on the mapped center before scaling about that point.
		matrix.postTranslate(result[0] - bitmap.getWidth() / 2.0f, result[1] - bitmap.getHeight() / 2.0f);
		// Scale is the final size over the bitmap size. Shape width 200 at scale 1.5, base scale
		// 0.5 and a 150-pixel bitmap give 0.5*1.5*200/150 = 1.0.
		matrix.postScale(baseShape.scaleX * shape.scaleX * shape.width / bitmap.getWidth(), baseShape.scaleY * shape.scaleY * shape.height / bitmap.getHeight(), result[0], result[1]);
		matrix.postRotate(shape.rotation, result[0], result[1]);
	}
	
	/**
	 * Recomposes from scratch. It clears to transparent, clips to the frame, fills bgColor, then
	 * draws the tile, middle, top and shapes in list order, so later shapes cover earlier ones.
	 * Last come, in MODE_ROTATE only, the selection outline and handles.
	 */
	protected void drawToCanvas(Bitmap bitmap, int mode)
	{
		Canvas canvas = new Canvas(bitmap);
		canvas.setDrawFilter(drawFilter);
		// Clears to transparent first, so areas outside the frame clip stay empty.
		canvas.drawColor(0, PorterDuff.Mode.CLEAR);
		// Maps the frame's four corners to the screen to find the area to paint.
		getShowMatrix(tempMatrix, frameShape);
		srcPoints[0] = 0;
		srcPoints[1] = 0;
		srcPoints[2] = frameShape.width;
		srcPoints[3] = 0;
		srcPoints[4] = frameShape.width;
		srcPoints[5] = frameShape.height;
		srcPoints[6] = 0;
		srcPoints[7] = frameShape.height;
		tempMatrix.mapPoints(dstPoints, srcPoints);
		paint.reset();
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		paint.setColor(0xFFFFFFFF);
		paint.setXfermode(clearXfermode);
		
		// clip to the visible frame, snapped to whole pixels
		if(dstPoints[0] < 0)
		{
			dstPoints[0] = 0;
		}
		else if(dstPoints[0] != (int)dstPoints[0])
		{
			dstPoints[0] += 0.5f;
		}
		if(dstPoints[1] < 0)
		{
			dstPoints[1] = 0;
		}
		else if(dstPoints[1] != (int)dstPoints[1])
		{
			dstPoints[1] += 0.5f;
		}
		// Right and bottom are truncated and capped to the base size, so a right edge at 500.7
		// becomes 500, and a left edge at 10.3 becomes 10.8.
		dstPoints[4] = (int)dstPoints[4];
		dstPoints[5] = (int)dstPoints[5];
		if(dstPoints[4] > baseShape.width)
		{
			dstPoints[4] = baseShape.width;
		}
		if(dstPoints[5] > baseShape.height)
		{
			dstPoints[5] = baseShape.height;
		}
		// The clip limits the color, tile and every later layer to the frame's on-screen
		// rectangle.
		canvas.clipRect(dstPoints[0], dstPoints[1], dstPoints[4], dstPoints[5]);
		canvas.drawColor(bgColor);
		
		// Tile bounds are the frame's on-screen box: its mapped center plus or minus its half-size
		// times frame and base scale.
		if(tileShape != null)
		{
			touchPoint[0] = frameShape.translateX + frameShape.pivotX;
			touchPoint[1] = frameShape.translateY + frameShape.pivotY;
			mapPoint(mappedPoint, touchPoint);
			float halfWidth = frameShape.pivotX * frameShape.scaleX * baseShape.scaleX;
			float halfHeight = frameShape.pivotY * frameShape.scaleY * baseShape.scaleY;
			float left = mappedPoint[0] - halfWidth;
			float top = mappedPoint[1] - halfHeight;
			float clipLeft = left < 0 ? 0 : left;
			float clipTop = top < 0 ? 0 : top;
			float clipRight = mappedPoint[0] + halfWidth;
			if(clipRight > bitmap.getWidth())
			{
				clipRight = bitmap.getWidth();
			}
			float clipBottom = mappedPoint[1] + halfHeight;
			if(clipBottom > bitmap.getHeight())
			{
				clipBottom = bitmap.getHeight();
			}
			// The tile is drawn only when its box overlaps the bitmap.
			if(clipLeft < bitmap.getWidth() && clipTop < bitmap.getHeight() && clipRight > 0 && clipBottom > 0)
			{
				canvas.save();
				// Translating to the frame's corner anchors the repeat pattern there, so it moves
				// with the frame instead of staying fixed to the view.
				canvas.translate(left, top);
				paint.reset();
				paint.setAntiAlias(true);
				paint.setFilterBitmap(true);
				BitmapShader shader = new BitmapShader(tileShape.bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
				paint.setShader(shader);
				canvas.drawRect(clipLeft - left, clipTop - top, clipRight - left, clipBottom - top, paint);
				canvas.restore();
			}
		}
		
		if(middleShape != null)
		{
			paint.reset();
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
			getShowMatrix(tempMatrix, middleShape);
			// The working bitmaps are drawn through getShowMatrix, unlike renderToBitmap, which
			// uses loader outputs through applyMatrix.
			canvas.drawBitmap(middleShape.bitmap, tempMatrix, paint);
		}
		
		if(topShape != null)
		{
			paint.reset();
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
			getShowMatrix(tempMatrix, topShape);
			canvas.drawBitmap(topShape.bitmap, tempMatrix, paint);
		}
		
		for(int i = 0, len = shapes.size(); i < len; i++)
		{
			paint.reset();
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
			ScalableShape shape = shapes.get(i);
			getShowMatrix(tempMatrix, shape);
			canvas.drawBitmap(shape.bitmap, tempMatrix, paint);
		}
		
		// Only MODE_ROTATE with a valid selection draws the outline and handles.
		if(mode == MODE_ROTATE && selectedIndex >= 0 && selectedIndex < shapes.size())
		{
			ScalableShape selected = shapes.get(selectedIndex);
			getShowMatrix(tempMatrix, selected);
			srcPoints[0] = 0;
			srcPoints[1] = 0;
			srcPoints[2] = selected.width;
			srcPoints[3] = 0;
			srcPoints[4] = selected.width;
			srcPoints[5] = selected.height;
			srcPoints[6] = 0;
			srcPoints[7] = selected.height;
			// The outline follows the full transform, including rotation and flip.
			tempMatrix.mapPoints(dstPoints, srcPoints);
			paint.reset();
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(0xA0FFFFFF);
			paint.setStrokeCap(Paint.Cap.SQUARE);
			paint.setStrokeJoin(Paint.Join.MITER);
			paint.setStrokeWidth(2);
			selectPath.reset();
			selectPath.moveTo(dstPoints[0], dstPoints[1]);
			selectPath.lineTo(dstPoints[2], dstPoints[3]);
			selectPath.lineTo(dstPoints[4], dstPoints[5]);
			selectPath.lineTo(dstPoints[6], dstPoints[7]);
			selectPath.close();
			canvas.drawPath(selectPath, paint);
			
			// While a finger is down the handles are neither drawn nor moved, so the hit tests at
			// the next touch start use the positions from the last idle draw.
			if(!touching)
			{
				// unrotated bounds of the selected shape on screen
				tempMatrix.reset();
				touchPoint[0] = selected.translateX + selected.pivotX;
				touchPoint[1] = selected.translateY + selected.pivotY;
				float[] center = new float[2];
				mapPoint(center, touchPoint);
				tempMatrix.postTranslate(center[0] - selected.pivotX, center[1] - selected.pivotY);
				tempMatrix.postScale(selected.scaleX * baseShape.scaleX, selected.scaleY * baseShape.scaleY, center[0], center[1]);
				srcPoints[0] = 0;
				srcPoints[1] = 0;
				srcPoints[2] = selected.width;
				srcPoints[3] = 0;
				srcPoints[4] = selected.width;
				srcPoints[5] = selected.height;
				srcPoints[6] = 0;
				srcPoints[7] = selected.height;
				tempMatrix.mapPoints(dstPoints, srcPoints);
				
				// Pushes each corner outward by half the handle size, then rotates the result
				// about the shape center, so the handle sits just beyond the corner.
				if(frontShape != null && showFrontHandle)
				{
					float[] corners = new float[8];
					srcPoints[0] = dstPoints[0] - frontShape.pivotX;
					srcPoints[1] = dstPoints[1] - frontShape.pivotY;
					srcPoints[2] = dstPoints[2] + frontShape.pivotX;
					srcPoints[3] = dstPoints[3] - frontShape.pivotY;
					srcPoints[4] = dstPoints[4] + frontShape.pivotX;
					srcPoints[5] = dstPoints[5] + frontShape.pivotY;
					srcPoints[6] = dstPoints[6] - frontShape.pivotX;
					srcPoints[7] = dstPoints[7] + frontShape.pivotY;
					Matrix matrix = new Matrix();
					matrix.postRotate(selected.rotation, center[0], center[1]);
					matrix.mapPoints(corners, srcPoints);
					
					float[] frame = new float[8];
					srcPoints[0] = 0;
					srcPoints[1] = 0;
					srcPoints[2] = frameShape.width;
					srcPoints[3] = 0;
					srcPoints[4] = frameShape.width;
					srcPoints[5] = frameShape.height;
					srcPoints[6] = 0;
					srcPoints[7] = frameShape.height;
					// The frame's on-screen box, used to keep the front handle visible.
					getShowMatrix(matrix, frameShape);
					matrix.mapPoints(frame, srcPoints);
					
					// With no frame on screen the front handle is not moved or drawn, and it keeps
					// its previous position.
					if(frame[0] < baseShape.width && frame[1] < baseShape.height && frame[4] > 0 && frame[5] > 0)
					{
						float left = frame[0] < 0 ? 0 : frame[0];
						float top = frame[1] < 0 ? 0 : frame[1];
						float right = frame[4] > baseShape.width ? baseShape.width : frame[4];
						float bottom = frame[5] > baseShape.height ? baseShape.height : frame[5];
						// When there is room, the visible box is shrunk by half a handle per side
						// so a handle placed inside it stays fully in view.
						if(right - left > frontShape.width)
						{
							left += frontShape.pivotX;
							right -= frontShape.pivotX;
						}
						if(bottom - top > frontShape.height)
						{
							top += frontShape.pivotY;
							bottom -= frontShape.pivotY;
						}
						float centerX = (left + right) / 2;
						float centerY = (top + bottom) / 2;
						
						// put the front handle on a corner inside the visible frame, else on the corner nearest its center
						if(corners[4] > left && corners[4] < right && corners[5] > top && corners[5] < bottom)
						{
							touchPoint[0] = corners[4];
							touchPoint[1] = corners[5];
						}
						else if(corners[6] > left && corners[6] < right && corners[7] > top && corners[7] < bottom)
						{
							touchPoint[0] = corners[6];
							touchPoint[1] = corners[7];
						}
						else if(corners[0] > left && corners[0] < right && corners[1] > top && corners[1] < bottom)
						{
							touchPoint[0] = corners[0];
							touchPoint[1] = corners[1];
						}
						else if(backShape != null && showBackHandle || !(corners[2] > left) || !(corners[2] < right) || !(corners[3] > top) || !(corners[3] < bottom))
						{
							float distance0 = BitmapUtils.hypot(centerX - corners[0], centerY - corners[1]);
							float distance1;
							if(backShape != null && showBackHandle)
							{
								// A large distance so the top-right corner cannot win while the
								// back handle is shown.
								distance1 = 999999;
							}
							else
							{
								distance1 = BitmapUtils.hypot(centerX - corners[2], centerY - corners[3]);
							}
							float distance2 = BitmapUtils.hypot(centerX - corners[4], centerY - corners[5]);
							float distance3 = BitmapUtils.hypot(centerX - corners[6], centerY - corners[7]);
							float min = Math.min(Math.min(Math.min(distance0, distance1), distance2), distance3);
							// Ties go to bottom-right, then top-right, then bottom-left, then
							// top-left.
							if(min == distance2)
							{
								touchPoint[0] = corners[4];
								touchPoint[1] = corners[5];
							}
							else if(min == distance1)
							{
								touchPoint[0] = corners[2];
								touchPoint[1] = corners[3];
							}
							else if(min == distance3)
							{
								touchPoint[0] = corners[6];
								touchPoint[1] = corners[7];
							}
							else
							{
								touchPoint[0] = corners[0];
								touchPoint[1] = corners[1];
							}
						}
						else
						{
							touchPoint[0] = corners[2];
							touchPoint[1] = corners[3];
						}
						
						// The chosen screen point is converted back to shape coordinates and
						// stored in the handle's translate, which is what hitTest reads on the
						// next touch.
						inverseMapPoint(mappedPoint, touchPoint);
						frontShape.translateX = mappedPoint[0] - frontShape.pivotX;
						frontShape.translateY = mappedPoint[1] - frontShape.pivotY;
						paint.reset();
						paint.setAntiAlias(true);
						paint.setFilterBitmap(true);
						setShapeMatrix(tempMatrix, frontShape);
						canvas.drawBitmap(frontShape.bitmap, tempMatrix, paint);
					}
				}
				
				// Same outward offset and rotation as the front handle.
				if(backShape != null && showBackHandle)
				{
					srcPoints[0] = dstPoints[0] - backShape.pivotX;
					srcPoints[1] = dstPoints[1] - backShape.pivotY;
					srcPoints[2] = dstPoints[2] + backShape.pivotX;
					srcPoints[3] = dstPoints[3] - backShape.pivotY;
					srcPoints[4] = dstPoints[4] + backShape.pivotX;
					srcPoints[5] = dstPoints[5] + backShape.pivotY;
					srcPoints[6] = dstPoints[6] - backShape.pivotX;
					srcPoints[7] = dstPoints[7] + backShape.pivotY;
					tempMatrix.reset();
					tempMatrix.postRotate(selected.rotation, center[0], center[1]);
					tempMatrix.mapPoints(dstPoints, srcPoints);
					
					// the back handle always sits on the top-right corner
					touchPoint[0] = dstPoints[2];
					touchPoint[1] = dstPoints[3];
					// Stored like the front handle, so onTouchStart can hit-test it later.
					inverseMapPoint(mappedPoint, touchPoint);
					backShape.translateX = mappedPoint[0] - backShape.pivotX;
					backShape.translateY = mappedPoint[1] - backShape.pivotY;
					paint.reset();
					paint.setAntiAlias(true);
					paint.setFilterBitmap(true);
					setShapeMatrix(tempMatrix, backShape);
					canvas.drawBitmap(backShape.bitmap, tempMatrix, paint);
				}
			}
		}
	}
}
