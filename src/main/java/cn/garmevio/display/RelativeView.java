/*
 * Positions shapes in a view whose baseTransform scales shape coordinates about its pivot and then
 * shifts them; mapToWorld applies this and inverseMapPoints undoes it. buildMatrix builds a
 * shape's screen matrix from flip, pivot placement, shape scale times base scale, and rotation.
 * prepareDrag builds the same matrix without the flip to store an anchor and an inverse for the
 * drag and resize methods. initTransforms must run first, since everything reads baseTransform.
 */
package cn.garmevio.display;

import android.content.Context;
import android.graphics.Matrix;

import cn.garmevio.graphics.ScalableShape;

public abstract class RelativeView extends BaseViewV3
{
	public ScalableShape baseTransform;
	public ScalableShape initialTransform;

	protected ScalableShape pendingTransform;

	public RelativeView(Context context, int width, int height)
	{
		super(context);

		initTransforms(width, height);
	}

	/**
	 * Pivots go to the center, so a 1080 by 1920 view gets pivot 540, 960; initialTransform copies
	 * only size and pivot.
	 */
	protected void initTransforms(int width, int height)
	{
		baseTransform = new ScalableShape();
		baseTransform.width = width;
		baseTransform.height = height;
		baseTransform.pivotX = (float)width / 2.0f;
		baseTransform.pivotY = (float)height / 2.0f;

		initialTransform = new ScalableShape();
		initialTransform.width = baseTransform.width;
		initialTransform.height = baseTransform.height;
		initialTransform.pivotX = baseTransform.pivotX;
		initialTransform.pivotY = baseTransform.pivotY;

		pendingTransform = null;
	}

	//记录拖动偏移和缩放, 并计算逆矩阵
	@Override
	protected void prepareDrag(ScalableShape wv, float absX, float absY)
	{
		Matrix matrix = new Matrix();

		// The shape's pivot, mapped to the screen, is the point that the scale and rotation below
		// turn about.
		float[] points = new float[2];
		points[0] = wv.translateX + wv.pivotX;
		points[1] = wv.translateY + wv.pivotY;
		mapToWorld(points, points);

		//平移
		matrix.postTranslate(points[0] - wv.pivotX, points[1] - wv.pivotY);

		//缩放
		matrix.postScale(wv.scaleX * baseTransform.scaleX, wv.scaleY * baseTransform.scaleY, points[0], points[1]);

		matrix.postRotate(wv.rotation, points[0], points[1]);

		// The anchor is the offset from the touch point to the shape's mapped top-right corner,
		// (width, 0).
		_mapPoints1[0] = wv.width;
		_mapPoints1[1] = 0f;

		matrix.mapPoints(_mapPoints2, _mapPoints1);

		anchorX = _mapPoints2[0] - absX;
		anchorY = _mapPoints2[1] - absY;

		if(invertMatrix == null)
		{
			invertMatrix = new Matrix();
		}
		// Reset keeps the inverse as identity when the matrix cannot be inverted, since
		// Matrix.invert then leaves its target untouched.
		invertMatrix.reset();
		matrix.invert(invertMatrix);
		invertMatrix.postScale(wv.scaleX, wv.scaleY, wv.pivotX, wv.pivotY);

		oldScaleX = wv.scaleX;
		oldScaleY = wv.scaleY;
	}

	@Override
	protected void dragTransform(ScalableShape wv, float absX, float absY)
	{
		// Dividing by the base scale turns the screen offset into unscaled units: at base scale 2,
		// an offset of 40 adds 20 to the old translation.
		wv.translateX = (absX - anchorX) / baseTransform.scaleX + oldTranslateX;
		wv.translateY = (absY - anchorY) / baseTransform.scaleY + oldTranslateY;
	}

	protected void moveTo(ScalableShape wv, float absX, float absY)
	{
		// Unlike dragTransform, the offset is not divided by the base scale.
		wv.translateX = (absX - anchorX) + oldTranslateX;
		wv.translateY = (absY - anchorY) + oldTranslateY;
	}

	protected void resizeTo(ScalableShape wv, float pivotX, float pivotY, float radius, float initialSin)
	{
		// Midpoint of (pivotX, pivotY) and (radius, initialSin): 100 and 300 give 200.
		float centerX = (pivotX + radius) / 2.0f;
		float centerY = (pivotY + initialSin) / 2.0f;

		initMove(wv, centerX, centerY);

		initTwoFingerTransform(wv, pivotX, pivotY, radius, initialSin);
	}

	protected void resizeAround(ScalableShape wv, float pivotX, float pivotY, float radius, float initialSin)
	{
		float centerX = (pivotX + radius) / 2.0f;
		float centerY = (pivotY + initialSin) / 2.0f;

		// moveTo uses the anchor and old translation stored earlier, so the shape follows the
		// midpoint from where it began.
		moveTo(wv, centerX, centerY);

		updateTwoFingerTransform(wv, pivotX, pivotY, radius, initialSin);
	}

	protected void inverseMapPoints(float[] dst, float[] src)
	{
		// Odd lengths drop the last value. With pivot 50, scale 2 and translation 10, x 80 maps
		// back to 60.
		int len = (src.length / 2) * 2;
		int i;
		for(i = 0; i < len; i += 2)
		{
			dst[i] = (src[i] - baseTransform.translateX - baseTransform.pivotX) / baseTransform.scaleX + baseTransform.pivotX;
			dst[i + 1] = (src[i + 1] - baseTransform.translateY - baseTransform.pivotY) / baseTransform.scaleY + baseTransform.pivotY;
		}
	}

	@Override
	protected void buildMatrix(Matrix matrix, ScalableShape wv)
	{
		float[] absPivot = new float[2];
		absPivot[0] = wv.translateX + wv.pivotX;
		absPivot[1] = wv.translateY + wv.pivotY;
		mapToWorld(absPivot, absPivot);

		matrix.reset();

		//翻转
		if(wv.flip == ScalableShape.Flip.VERTICAL)
		{
			// A vertical flip maps y to height minus y, mirroring the shape within its own bounds
			// before it is placed.
			matrix.setValues(new float[]{1f, 0f, 0f, 0f, -1f, wv.height, 0f, 0f, 1f});
		}
		else if(wv.flip == ScalableShape.Flip.HORIZONTAL)
		{
			matrix.setValues(new float[]{-1f, 0f, wv.width, 0f, 1f, 0f, 0f, 0f, 1f});
		}

		//平移
		matrix.postTranslate(absPivot[0] - wv.pivotX, absPivot[1] - wv.pivotY);

		//缩放
		matrix.postScale(wv.scaleX * baseTransform.scaleX, wv.scaleY * baseTransform.scaleY, absPivot[0], absPivot[1]);

		matrix.postRotate(wv.rotation, absPivot[0], absPivot[1]);
	}

	//映射到绝对坐标
	protected void mapToWorld(float[] dst, float[] src)
	{
		int len = (src.length / 2) * 2;
		int i;
		for(i = 0; i < len; i += 2)
		{
			// Works in place, since each pair is read before it is written.
			dst[i] = (src[i] - baseTransform.pivotX) * baseTransform.scaleX + baseTransform.translateX + baseTransform.pivotX;
			dst[i + 1] = (src[i + 1] - baseTransform.pivotY) * baseTransform.scaleY + baseTransform.translateY + baseTransform.pivotY;
		}
	}

	/**
	 * Position still follows the base transform through mapToWorld, but only the shape's own scale
	 * is applied.
	 */
	protected void buildMatrixWithoutBase(Matrix matrix, ScalableShape wv)
	{
		float[] absPivot = new float[2];
		absPivot[0] = wv.translateX + wv.pivotX;
		absPivot[1] = wv.translateY + wv.pivotY;
		mapToWorld(absPivot, absPivot);

		matrix.reset();

		//翻转
		if(wv.flip == ScalableShape.Flip.VERTICAL)
		{
			matrix.setValues(new float[]{1f, 0f, 0f, 0f, -1f, wv.height, 0f, 0f, 1f});
		}
		else if(wv.flip == ScalableShape.Flip.HORIZONTAL)
		{
			matrix.setValues(new float[]{-1f, 0f, wv.width, 0f, 1f, 0f, 0f, 0f, 1f});
		}

		//平移
		matrix.postTranslate(absPivot[0] - wv.pivotX, absPivot[1] - wv.pivotY);

		//缩放
		matrix.postScale(wv.scaleX, wv.scaleY, absPivot[0], absPivot[1]);

		matrix.postRotate(wv.rotation, absPivot[0], absPivot[1]);
	}

	/**
	 * The transforms are copied again because clone is shallow; pendingTransform stays shared, and
	 * if clone throws, null is returned.
	 */
	public Object copy()
	{
		RelativeView copy = null;
		try
		{
			copy = (RelativeView)this.clone();
			copy.baseTransform = (ScalableShape)baseTransform.copy();
			copy.initialTransform = (ScalableShape)initialTransform.copy();
		}
		catch(Throwable t) {t.printStackTrace();}
		return copy;
	}
}
