/*
 * A collage-style editing view built on CoreView2. It sizes a frame to the `ratio` width-to-height
 * and fits it in the view, then stretches a middle bitmap to fill that frame. Pieces are added at
 * the view centre with scale limits, and each piece is drawn over a blurred shadow and a border
 * plate. drawToCanvas renders the clipped on-screen preview and places the front handle on a
 * corner of the selected piece. renderToBitmap rescales viewShape so the frame fills an output
 * bitmap and reloads every bitmap at its output size. setImageLoader must run before
 * setMiddleShape or addShape, because they read frameShape and imageLoader; tempMatrix, srcPoints,
 * dstPoints, touchPoint, mappedPoint and paint are scratch state shared by every drawing step.
 */
package cn.garmevio.puzzles;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;

import cn.garmevio.display.CoreView2;
import cn.garmevio.graphics.ScalableShape;
import cn.garmevio.tianutils.BitmapUtils;

@Deprecated
public class PFCore extends CoreView2
{
	/**
	 * Frame width divided by height; 0.75 on a 1080x1920 view gives 1080 / 0.75 = 1440 tall, which
	 * fits, so the frame is 1080x1440.
	 */
	public float ratio = 0.75f;
	/**
	 * Multiplied by a piece's larger drawn side: a 600 px side pushes the shadow and border 10 px
	 * outward.
	 */
	public float shadowOffsetRatio = 1 / 60f;
	/**
	 * Also scaled by the larger drawn side: 600 px gives a blur radius of 8.75.
	 */
	public float shadowBlurRatio = 0.875f / 60f;
	public int borderColor = 0xFFFFFFFF;
	/**
	 * Smallest allowed drawn length for a piece's larger side, enforced through minScale in
	 * addShape.
	 */
	public float handleSize = 50f;

	public int shadowColor = 0x70000000;

	public PFCore(Context context, int viewWidth, int viewHeight)
	{
		super(context, viewWidth, viewHeight);
	}

	@Override
	public void setImageLoader(CoreView2.ImageLoader imageLoader)
	{
		editMode = 8;

		// Try the full view width first; if the resulting height is taller than the view, fit to
		// the height and derive the width from the ratio instead.
		float frameWidth = viewShape.width;
		float frameHeight = viewShape.width / ratio;
		if(frameHeight > viewShape.height)
		{
			frameHeight = viewShape.height;
			frameWidth = frameHeight * ratio;
		}

		// Sizes are truncated to int, and scaleX/scaleY absorb the lost fraction, so width *
		// scaleX is still the exact float frame size.
		frameShape.width = (int) frameWidth;
		frameShape.height = (int) frameHeight;
		frameShape.pivotX = frameWidth / 2f;
		frameShape.pivotY = frameHeight / 2f;
		// Places the frame's centre on the view's pivot.
		frameShape.translateX = viewShape.pivotX - frameShape.pivotX;
		frameShape.translateY = viewShape.pivotY - frameShape.pivotY;
		frameShape.scaleX = frameWidth / frameShape.width;
		frameShape.scaleY = frameHeight / frameShape.height;

		super.setImageLoader(imageLoader);
	}

	@Override
	public void setMiddleShapeObject(ScalableShape shape)
	{
		middleShape = shape;
	}

	@Override
	public void setMiddleShape(Object tag, Bitmap bmp)
	{
		// A new shape is created on every call, so nothing from an earlier middle shape carries
		// over.
		middleShape = new ScalableShape();
		if(bmp != null)
		{
			middleShape.bitmap = bmp;
		}
		else
		{
			// With no bitmap given, the loader is asked for one at view size; imageLoader must
			// already be set.
			middleShape.bitmap = imageLoader.loadBitmap(tag, viewShape.width, viewShape.height);
		}

		middleShape.width = middleShape.bitmap.getWidth();
		middleShape.height = middleShape.bitmap.getHeight();
		middleShape.pivotX = middleShape.width / 2f;
		middleShape.pivotY = middleShape.height / 2f;

		// Centres the bitmap on the frame centre.
		middleShape.translateX = frameShape.translateX + frameShape.pivotX - middleShape.pivotX;
		middleShape.translateY = frameShape.translateY + frameShape.pivotY - middleShape.pivotY;

		// Each axis is scaled on its own so the drawn size equals the frame exactly, without
		// keeping aspect: a 540x960 bitmap in a 1080x1440 frame gets scaleX 2 and scaleY 1.5.
		middleShape.scaleX = frameShape.width * frameShape.scaleX / (float) middleShape.width;
		middleShape.scaleY = frameShape.height * frameShape.scaleY / (float) middleShape.height;

		middleShape.tag = tag;
	}

	public void drawFrame()
	{
		if(shapes != null)
		{
			// Computes the frame's drawn size and top-left corner, which PuzzleLayout uses as the
			// area to lay the pieces out in.
			float frameWidth = frameShape.width * frameShape.scaleX;
			float frameHeight = frameShape.height * frameShape.scaleY;
			float left = frameShape.translateX + frameShape.pivotX - frameWidth / 2;
			float top = frameShape.translateY + frameShape.pivotY - frameHeight / 2;
			PuzzleLayout.arrangePieces(frameWidth, frameHeight, left, top, shapes, true);
		}
	}

	@Override
	protected void drawToCanvas(Bitmap bmp, int scaleSize)
	{
		//==============预览
		Canvas canvas = new Canvas(bmp);
		canvas.setDrawFilter(drawFilter);

		// Clears the whole bitmap before the clip, so the area outside the frame stays
		// transparent.
		canvas.drawColor(0x00000000, PorterDuff.Mode.CLEAR);

		//==============剪裁范围
		setShapeMatrix(tempMatrix, frameShape);

		// Frame corners as x,y pairs in order top-left, top-right, bottom-right, bottom-left,
		// mapped to view coordinates; only the top-left (0,1) and bottom-right (4,5) are used,
		// giving an axis-aligned clip.
		srcPoints[0] = 0f;
		srcPoints[1] = 0f;
		srcPoints[2] = frameShape.width;
		srcPoints[3] = 0f;
		srcPoints[4] = frameShape.width;
		srcPoints[5] = frameShape.height;
		srcPoints[6] = 0f;
		srcPoints[7] = frameShape.height;
		tempMatrix.mapPoints(dstPoints, srcPoints);

		paint.reset();
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		paint.setColor(0xFFFFFFFF);
		paint.setXfermode(clearXfermode);

		// The top-left is clamped to 0, and a fractional edge moves half a pixel inward (10.3
		// becomes 10.8); the bottom-right is clamped to the view size.
		if(dstPoints[0] < 0)
		{
			dstPoints[0] = 0;
		}
		else if(dstPoints[0] != (int) dstPoints[0])
		{
			dstPoints[0] = dstPoints[0] + 0.5f;
		}
		if(dstPoints[1] < 0)
		{
			dstPoints[1] = 0;
		}
		else if(dstPoints[1] != (int) dstPoints[1])
		{
			dstPoints[1] = dstPoints[1] + 0.5f;
		}
		if(dstPoints[4] > viewShape.width)
		{
			dstPoints[4] = viewShape.width;
		}
		if(dstPoints[5] > viewShape.height)
		{
			dstPoints[5] = viewShape.height;
		}

		canvas.clipRect(dstPoints[0], dstPoints[1], dstPoints[4], dstPoints[5]);

		// Because of the clip, the background colour fills only the frame area.
		canvas.drawColor(bgColor);

		//==============中层
		if(middleShape != null)
		{
			//==============取样绘制

			paint.reset();
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
			setShapeMatrix(tempMatrix, middleShape);
			canvas.drawBitmap(middleShape.bitmap, tempMatrix, paint);
		}

		//==============中层
		int count = shapes.size();
		for(int i = 0; i < count; i++)
		{
			ScalableShape shape = shapes.get(i);

			drawPieceFrame(canvas, shape);

			paint.reset();
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
			setShapeMatrix(tempMatrix, shape);
			canvas.drawBitmap(shape.bitmap, tempMatrix, paint);
		}

		//==============上层
		if(selectedIndex >= 0 && selectedIndex < shapes.size() && !touching && frontShape != null && showFrontHandle)
		{
			ScalableShape shape = shapes.get(selectedIndex);
			setShapeMatrix(tempMatrix, shape);
			srcPoints[0] = 0f;
			srcPoints[1] = 0f;
			srcPoints[2] = shape.width;
			srcPoints[3] = 0f;
			srcPoints[4] = shape.width;
			srcPoints[5] = shape.height;
			srcPoints[6] = 0f;
			srcPoints[7] = shape.height;
			tempMatrix.mapPoints(dstPoints, srcPoints);
			// tmpPoints refers to the same array as dstPoints, not a copy; it keeps the piece
			// corners because the frame corners below are mapped into borderPoints.
			float[] tmpPoints = dstPoints;

			srcPoints[0] = 0f;
			srcPoints[1] = 0f;
			srcPoints[2] = frameShape.width;
			srcPoints[3] = 0f;
			srcPoints[4] = frameShape.width;
			srcPoints[5] = frameShape.height;
			srcPoints[6] = 0f;
			srcPoints[7] = frameShape.height;
			float[] borderPoints = new float[8];
			Matrix matrix = new Matrix();
			setShapeMatrix(matrix, frameShape);
			matrix.mapPoints(borderPoints, srcPoints);
			// If the frame is entirely outside the view, the method returns here and no handle is
			// drawn.
			if(!(borderPoints[0] < viewShape.width && borderPoints[1] < viewShape.height && borderPoints[4] > 0 && borderPoints[5] > 0))
			{
				return;
			}
			// The visible part of the frame is clamped to the view.
			float left = borderPoints[0] < 0 ? 0 : borderPoints[0];
			float top = borderPoints[1] < 0 ? 0 : borderPoints[1];
			float right = borderPoints[4] > viewShape.width ? viewShape.width : borderPoints[4];
			float bottom = borderPoints[5] > viewShape.height ? viewShape.height : borderPoints[5];
			float horizontalEdge = frontShape.pivotX;
			float verticalEdge = frontShape.pivotY;
			// Inset by half the handle size on each side, but only when the area is larger than
			// the handle, so the handle stays inside the frame.
			if(right - left > frontShape.width)
			{
				left += horizontalEdge;
				right -= horizontalEdge;
			}
			if(bottom - top > frontShape.height)
			{
				top += verticalEdge;
				bottom -= verticalEdge;
			}
			float centerX = (left + right) / 2;
			float centerY = (top + bottom) / 2;

			// The bottom-right corner is preferred when it lies strictly inside the inset area.
			if(tmpPoints[4] > left && tmpPoints[4] < right
					&& tmpPoints[5] > top && tmpPoints[5] < bottom)
			{
				touchPoint[0] = tmpPoints[4];
				touchPoint[1] = tmpPoints[5];
			}
			else
			{
				// Otherwise the corner nearest the inset centre wins among top-left, bottom-right
				// and bottom-left; on a tie, bottom-right wins, then bottom-left.
				float r1 = BitmapUtils.hypot(centerX - tmpPoints[0], centerY - tmpPoints[1]);
				float r2 = BitmapUtils.hypot(centerX - tmpPoints[4], centerY - tmpPoints[5]);
				float r3 = BitmapUtils.hypot(centerX - tmpPoints[6], centerY - tmpPoints[7]);
				float currentR = Math.min(r1, r2);
				currentR = Math.min(currentR, r3);
				if(currentR == r2)
				{
					touchPoint[0] = tmpPoints[4];
					touchPoint[1] = tmpPoints[5];
				}
				else if(currentR == r3)
				{
					touchPoint[0] = tmpPoints[6];
					touchPoint[1] = tmpPoints[7];
				}
				else
				{
					touchPoint[0] = tmpPoints[0];
					touchPoint[1] = tmpPoints[1];
				}
			}

			// The chosen corner goes through mapPoint, and the handle is then centred on the
			// result.
			mapPoint(mappedPoint, touchPoint);
			frontShape.translateX = mappedPoint[0] - frontShape.pivotX;
			frontShape.translateY = mappedPoint[1] - frontShape.pivotY;

			//==============取样绘制

			paint.reset();
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
			setFrontShapeMatrix(tempMatrix, frontShape);
			canvas.drawBitmap(frontShape.bitmap, tempMatrix, paint);
		}
	}

	protected void drawPieceFrame(Canvas canvas, ScalableShape shape)
	{
		//==============绘制阴影

		canvas.setDrawFilter(null);

		// Builds the piece's drawn rectangle without rotation: it moves to the centre given by
		// mapPointBack, then scales by the piece scale times the view scale around that centre.
		tempMatrix.reset();
		touchPoint[0] = shape.translateX + shape.pivotX;
		touchPoint[1] = shape.translateY + shape.pivotY;
		mapPointBack(mappedPoint, touchPoint);
		tempMatrix.postTranslate(mappedPoint[0] - shape.pivotX, mappedPoint[1] - shape.pivotY);
		tempMatrix.postScale(shape.scaleX * viewShape.scaleX, shape.scaleY * viewShape.scaleY, mappedPoint[0], mappedPoint[1]);

		srcPoints[0] = 0f;
		srcPoints[1] = 0f;
		srcPoints[2] = shape.width;
		srcPoints[3] = 0f;
		srcPoints[4] = shape.width;
		srcPoints[5] = shape.height;
		srcPoints[6] = 0f;
		srcPoints[7] = shape.height;
		tempMatrix.mapPoints(dstPoints, srcPoints);

		// The side that is larger in bitmap pixels decides the size, measured at drawn scale.
		float diameter = (shape.width > shape.height) ? shape.width * shape.scaleX * viewShape.scaleX : shape.height * shape.scaleY * viewShape.scaleY;
		float offset = diameter * shadowOffsetRatio;
		float blurSize = diameter * shadowBlurRatio;
		// Every corner moves outward by offset on both axes, so a 600 px side becomes 620 px.
		srcPoints[0] = dstPoints[0] - offset;
		srcPoints[1] = dstPoints[1] - offset;
		srcPoints[2] = dstPoints[2] + offset;
		srcPoints[3] = dstPoints[3] - offset;
		srcPoints[4] = dstPoints[4] + offset;
		srcPoints[5] = dstPoints[5] + offset;
		srcPoints[6] = dstPoints[6] - offset;
		srcPoints[7] = dstPoints[7] + offset;

		// Rotation is applied after the outward offset, around the same centre, so the grown
		// rectangle stays aligned with the rotated piece.
		tempMatrix.reset();
		tempMatrix.postRotate(shape.rotation, mappedPoint[0], mappedPoint[1]);
		tempMatrix.mapPoints(dstPoints, srcPoints);

		selectPath.reset();
		selectPath.moveTo(dstPoints[0], dstPoints[1]);
		selectPath.lineTo(dstPoints[2], dstPoints[3]);
		selectPath.lineTo(dstPoints[4], dstPoints[5]);
		selectPath.lineTo(dstPoints[6], dstPoints[7]);
		selectPath.close();

		paint.reset();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(shadowColor);
		paint.setStrokeCap(Paint.Cap.SQUARE);
		paint.setStrokeJoin(Paint.Join.MITER);
		// A SOLID blur keeps the path opaque and adds a blurred halo outside it.
		paint.setMaskFilter(new BlurMaskFilter(blurSize, BlurMaskFilter.Blur.SOLID));
		canvas.drawPath(selectPath, paint);

		//==============绘制白边

		paint.reset();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(borderColor);
		paint.setStrokeCap(Paint.Cap.SQUARE);
		paint.setStrokeJoin(Paint.Join.MITER);
		// The border fill covers the inside of the shadow, so only the halo remains visible; the
		// piece drawn next leaves a border band offset pixels wide.
		canvas.drawPath(selectPath, paint);

		//==============模糊处理

		canvas.setDrawFilter(drawFilter);
	}

	@Override
	public int addShape(Object tag, Bitmap bmp)
	{
		int index = -1;

		// Nothing is added and -1 is returned while getShapeCount() is 0.
		if(getShapeCount() > 0)
		{
			ScalableShape sticker = new ScalableShape();
			if(bmp != null)
			{
				sticker.bitmap = bmp;
			}
			else
			{
				sticker.bitmap = imageLoader.loadStickerBitmap(tag, viewShape.width, viewShape.height);
			}
			sticker.width = sticker.bitmap.getWidth();
			sticker.height = sticker.bitmap.getHeight();
			sticker.pivotX = sticker.width / 2f;
			sticker.pivotY = sticker.height / 2f;
			// Centres the new piece in the view.
			sticker.translateX = viewShape.width / 2f - sticker.pivotX;
			sticker.translateY = viewShape.height / 2f - sticker.pivotY;
			sticker.tag = tag;

			// Copies scaleX as it stands at this point; it is not set anywhere here.
			sticker.scale = sticker.scaleX;
			// The limit is the smaller of the two axis limits, so the piece reaches at most twice
			// the view on its tighter axis: a 540x480 piece on 1080x1920 gets min(4, 8) = 4.
			float maxScaleX = viewShape.width * 2f / sticker.width;
			float maxScaleY = viewShape.height * 2f / sticker.height;
			sticker.maxScale = (maxScaleX > maxScaleY) ? maxScaleY : maxScaleX;

			// Taking the smaller ratio means the larger side is exactly handleSize at minScale.
			float minScaleX = handleSize / sticker.width;
			float minScaleY = handleSize / sticker.height;
			sticker.minScale = (minScaleX > minScaleY) ? minScaleY : minScaleX;

			shapes.add(sticker);
			index = shapes.size() - 1;
		}

		return index;
	}

	@Override
	public Bitmap renderToBitmap(int maxLength)
	{
		//==============更新预览镜头

		float ratio = (float) frameShape.width / (float) frameShape.height;
		// Fits the frame to maxLength on its longer side: a 1080x1440 frame with maxLength 2000
		// first gives 2666.7 tall, so the output becomes 1500x2000.
		float scaleWidth = maxLength;
		float scaleHeight = maxLength / ratio;
		if(scaleHeight > maxLength)
		{
			scaleHeight = maxLength;
			scaleWidth = maxLength * ratio;
		}

		// The view scale maps the frame's drawn width onto the output width: 1500 / 1080 gives
		// about 1.389 when scaleX is 1; viewShape keeps this scale and translation after the
		// method returns.
		float scale = scaleWidth / (float) frameShape.width;
		scale = scale / (float) frameShape.scaleX;
		viewShape.scaleX = scale;
		viewShape.scaleY = scale;

		// Shifts the view so the frame centre lands on the output centre.
		viewShape.translateX = (int) scaleWidth / 2f - (frameShape.translateX + frameShape.pivotX - viewShape.pivotX) * scale - viewShape.pivotX;
		viewShape.translateY = (int) scaleHeight / 2f - (frameShape.translateY + frameShape.pivotY - viewShape.pivotY) * scale - viewShape.pivotY;

		Bitmap bmp = Bitmap.createBitmap((int) scaleWidth, (int) scaleHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		canvas.setDrawFilter(drawFilter);

		//==============背景

		canvas.drawColor(bgColor);

		//==============中层
		if(middleShape != null)
		{
			//==============读取样本

			float _width = viewShape.scaleX * middleShape.scaleX * middleShape.width;
			float _height = viewShape.scaleY * middleShape.scaleY * middleShape.height;
			// The mask bitmap is requested at the drawn size, rounded, and applyMatrix places it
			// using the loaded bitmap.
			Bitmap srcBitmap = imageLoader.loadMaskBitmap(middleShape.tag, (int) (_width + 0.5), (int) (_height + 0.5));

			//==============取样绘制

			applyMatrix(tempMatrix, middleShape, srcBitmap);
			paint.reset();
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
			canvas.drawBitmap(srcBitmap, tempMatrix, paint);
			// Each loaded bitmap is recycled right after drawing, so the loader must hand out
			// bitmaps that nothing else keeps using.
			srcBitmap.recycle();
		}

		//==============中层
		int count = shapes.size();
		for(int i = 0; i < count; i++)
		{
			ScalableShape shape = shapes.get(i);

			// Shadow and border are drawn at output scale, the same way as in the preview.
			drawPieceFrame(canvas, shape);

			//==============读取样本

			float _width = viewShape.scaleX * shape.scaleX * shape.width;
			float _height = viewShape.scaleY * shape.scaleY * shape.height;
			Bitmap srcBitmap = imageLoader.loadShapeBitmap(shape.tag, (int) (_width + 0.5), (int) (_height + 0.5));

			//==============取样绘制

			applyMatrix(tempMatrix, shape, srcBitmap);
			paint.reset();
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
			canvas.drawBitmap(srcBitmap, tempMatrix, paint);
			srcBitmap.recycle();
		}

		// The caller owns the returned bitmap.
		return bmp;
	}
}
