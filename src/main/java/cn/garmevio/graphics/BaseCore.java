/*
 * A SurfaceView base for editing shapes on a canvas whose transform scales shape coordinates about
 * its pivot and then shifts them to screen coordinates. onTouchEvent sorts touches by pointer
 * count and action and hands them to abstract handlers, after storing down and pointer positions
 * for them to read. findTouchedIndex hit-tests a shape list by building each shape's screen matrix
 * with buildMatrix, which relies on mapToWorld, and passing its values to
 * ProcessorV2.IsSelectTarget.
 */
package cn.garmevio.graphics;

import android.content.Context;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import cn.garmevio.imagecore.ProcessorV2;

import java.util.ArrayList;

public abstract class BaseCore extends SurfaceView
{
	public ScalableShape transform;
	public ScalableShape initialTransform;

	protected ScalableShape selectedTransform;

	protected float offsetX;
	protected float offsetY;
	protected float pivotX;
	protected float pivotY;
	protected float scaleX;
	protected float scaleY;

	protected float inverseMatrix;

	protected float downX;
	protected float downY;

	protected float pointer1X;
	protected float pointer1Y;
	protected float pointer2X;
	protected float pointer2Y;

	protected float pointBuffer;
	protected float mappedPoints;

	protected SurfaceHolder holder;

	protected boolean enabled;

	public BaseCore(Context context, int width, int height)
	{
		super(context);

		initTransforms(width, height);
	}

	/**
	 * Both transforms get the view size and a centered pivot; touch handling starts enabled.
	 */
	protected void initTransforms(int width, int height)
	{
		transform = new ScalableShape();
		transform.width = width;
		transform.height = height;
		transform.pivotX = (float)width / 2.0f;
		transform.pivotY = (float)height / 2.0f;

		initialTransform = new ScalableShape();
		initialTransform.width = transform.width;
		initialTransform.height = transform.height;
		initialTransform.pivotX = transform.pivotX;
		initialTransform.pivotY = transform.pivotY;

		selectedTransform = null;

		enabled = true;
	}

	//映射到绝对坐标
	protected void mapToWorld(float[] dst, float[] src)
	{
		int len = (src.length / 2) * 2;
		int i;
		for(i = 0; i < len; i += 2)
		{
			// With pivot 50, scale 2 and translation 10, x 60 maps to 80; pairs are read before
			// they are written, so dst may equal src.
			dst[i] = (src[i] - transform.pivotX) * transform.scaleX + transform.translateX + transform.pivotX;
			dst[i + 1] = (src[i + 1] - transform.pivotY) * transform.scaleY + transform.translateY + transform.pivotY;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// When disabled, events are still consumed, because true is returned either way.
		if(enabled)
		{
			int count = event.getPointerCount();
			switch(count)
			{
				case 1:
					switch(event.getAction())
					{
						case MotionEvent.ACTION_DOWN:
							downX = event.getX();
							downY = event.getY();

							onDown(event);
							break;

						case MotionEvent.ACTION_UP:
							onUp(event);
							break;

						case MotionEvent.ACTION_MOVE:
							onMove(event);
							break;

						// Any other single-pointer action, such as ACTION_CANCEL, goes to
						// onCancel.
						default:
							onCancel(event);
							break;
					}
					break;

				case 2:
					switch(event.getAction())
					{
						// getAction is not masked, so these constants tell which pointer index
						// went down: ACTION_POINTER_2_DOWN is index 1, ACTION_POINTER_DOWN is
						// index 0.
						case MotionEvent.ACTION_POINTER_2_DOWN:
						case MotionEvent.ACTION_POINTER_DOWN:
							pointer1X = event.getX(0);
							pointer1Y = event.getY(0);
							pointer2X = event.getX(1);
							pointer2Y = event.getY(1);

							onPointerDown(event);
							break;

						// Likewise, ACTION_POINTER_2_UP means pointer index 1 lifted, and plain
						// ACTION_POINTER_UP means index 0.
						case MotionEvent.ACTION_POINTER_2_UP:
							onSecondPointerUp(event);
							break;

						case MotionEvent.ACTION_POINTER_UP:
							onPointerUp(event);
							break;

						case MotionEvent.ACTION_MOVE:
							onTwoFingerMove(event);
							break;

						// Cancel with two pointers, and any touch with three or more pointers, is
						// ignored.
						default:
							break;
					}
					break;
			}
		}
		return true;
	}

	/**
	 * Synchronized with the setter, so a holder set on one thread is seen by another.
	 */
	public synchronized SurfaceHolder getSurfaceHolder()
	{
		return holder;
	}

	public synchronized void setSurfaceHolder(SurfaceHolder holder)
	{
		this.holder = holder;
	}

	protected int findTouchedIndex(ArrayList<ScalableShape> list, float absX, float absY)
	{
		int index;

		float[] matrixValues = new float[9];

		// Scans from the last shape back, so later entries win where shapes overlap; returns -1
		// when none matches or the list is empty.
		index = list.size() - 1;
		ScalableShape shape;
		Matrix matrix = new Matrix();
		while(index >= 0)
		{
			shape = list.get(index);

			buildMatrix(matrix, shape);
			matrix.getValues(matrixValues);

			if(ProcessorV2.IsSelectTarget(matrixValues, shape.width, shape.height, absX, absY))
			{
				break;
			}
			index--;
		}

		return index;
	}

	/**
	 * Moves the shape so its pivot lands on its mapped screen point, then scales by shape scale
	 * times canvas scale and rotates about that point.
	 */
	protected void buildMatrix(Matrix matrix, ScalableShape shape)
	{
		float[] absPivot = new float[2];
		absPivot[0] = shape.translateX + shape.pivotX;
		absPivot[1] = shape.translateY + shape.pivotY;
		mapToWorld(absPivot, absPivot);

		matrix.reset();

		//翻转
		if(shape.flip == ScalableShape.Flip.VERTICAL)
		{
			// A vertical flip maps y to height minus y within the shape's bounds before placement.
			matrix.setValues(new float[]{1f, 0f, 0f, 0f, -1f, shape.height, 0f, 0f, 1f});
		}
		else if(shape.flip == ScalableShape.Flip.HORIZONTAL)
		{
			matrix.setValues(new float[]{-1f, 0f, shape.width, 0f, 1f, 0f, 0f, 0f, 1f});
		}

		//平移
		matrix.postTranslate(absPivot[0] - shape.pivotX, absPivot[1] - shape.pivotY);

		//缩放
		matrix.postScale(shape.scaleX * transform.scaleX, shape.scaleY * transform.scaleY, absPivot[0], absPivot[1]);

		matrix.postRotate(shape.rotation, absPivot[0], absPivot[1]);
	}

	protected void inverseMapPoints(float[] dst, float[] src)
	{
		// Undoes mapToWorld; odd lengths drop the last value, and the canvas scale must be
		// nonzero.
		int len = (src.length / 2) * 2;
		int i;
		for(i = 0; i < len; i += 2)
		{
			dst[i] = (src[i] - transform.translateX - transform.pivotX) / transform.scaleX + transform.pivotX;
			dst[i + 1] = (src[i + 1] - transform.translateY - transform.pivotY) / transform.scaleY + transform.pivotY;
		}
	}

	/**
	 * False only stops dispatch to the handlers; onTouchEvent still returns true.
	 */
	public void setTouchEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}

	protected abstract void onDown(MotionEvent event);

	protected abstract void onMove(MotionEvent event);

	protected abstract void onUp(MotionEvent event);

	protected abstract void onCancel(MotionEvent event);

	protected abstract void onPointerDown(MotionEvent event);

	protected abstract void onTwoFingerMove(MotionEvent event);

	protected abstract void onPointerUp(MotionEvent event);

	protected abstract void onSecondPointerUp(MotionEvent event);

	protected abstract void release();
}
