/*
 * Displays a bitmap decoded from a file path, scaled to the view width and centred vertically, and
 * lets the user drag it with one finger and pinch-zoom and pan it with two. All gestures edit one
 * shared Matrix in place; srcPoints holds the bitmap's four corners and centre, while mappedPoints
 * and dstPoints hold those points under the current matrix and under the initial fit. Moves that
 * pull an edge into the view are damped by calcResistance, and when a finger lifts after moving,
 * animateToBounds slides the image back inside and, if it was zoomed below the fitted width,
 * scales it back up. A lift close to the last down point is reported to the listener as a tap.
 */
package frame.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import frame.util.BitmapUtils;

public class ShowView extends View
{
	private float maxZoom = 0.6f;

	public ShowView(Context context)
	{
		this(context, null);
	}

	public ShowView(Context context, @Nullable AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public ShowView(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
	}

	public void setShowBmp(String bmpPath)
	{
		// If decoding fails, bitmap is left null and the method returns, so onDraw draws nothing
		// while the old matrix and point arrays stay as they were.
		bitmap = BitmapFactory.decodeFile(bmpPath);

		if(bitmap==null)
		{
			return;
		}

		// Ten floats as x,y pairs: 0-1 top-left, 2-3 top-right, 4-5 bottom-left, 6-7 bottom-right,
		// 8-9 centre; every bounds check in this class reads these fixed indices.
		float[] temp = {0, 0,
			bitmap.getWidth(), 0,
			0, bitmap.getHeight(),
			bitmap.getWidth(), bitmap.getHeight(),
			bitmap.getWidth() / 2, bitmap.getHeight() / 2};

		srcPoints = temp;
		mappedPoints = new float[srcPoints.length];
		dstPoints = new float[srcPoints.length];

		// fitMatrix relies on viewWidth and viewHeight from onMeasure, so the fit is only correct
		// once the view has been measured.
		matrix = fitMatrix(bitmap);

		// dstPoints records the fitted layout; its width is the reference for the wider test and
		// the minimum width animateToBounds restores.
		matrix.mapPoints(dstPoints, srcPoints);

		invalidate();
	}

	private Bitmap bitmap;

    /**
     * Ratio of the current finger distance to the previous one, so each move scales the already
     * scaled matrix by a small step.
     */
    protected float scale;

    //记录上一次两指距离
    private double lastDistance;

    private Matrix matrix;
    private float[] srcPoints;
    private float[] dstPoints;
    private float[] mappedPoints;

    //两指中点
    private float midX, midY;

    //图片变换量
    private float appliedX = 0f, appliedY = 0f;

    /**
     * Total offsets animateToBounds must move the image by to bring it back inside the view.
     */
    private float slideX, slideY;
    private int animDuration = 150;
    private boolean animating = false;
    private boolean fitWidth = false;
    /**
     * True when the image is currently wider than its fitted width; one-finger drags only pan the
     * image in that case.
     */
    private boolean wider;

    private float downX;
    /**
     * lastX and lastY set to -1 mean no drag anchor; the next drag move then records an anchor
     * instead of jumping.
     */
    private float lastX;
    private float lastY;
    private float downY;
    private float lastMidX;
    private float lastMidY;

    private int viewWidth;
    private int viewHeight;

    @Override
    protected void onDraw(Canvas canvas)
    {
		if(BitmapUtils.isValid(bitmap))
		{
			canvas.drawBitmap(bitmap, matrix, null);
		}
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        switch (event.getActionMasked())
        {
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                // One finger sets the drag anchor; a second finger sets the pinch baseline
                // distance and midpoint that the first onZoom call compares against.
                if (event.getPointerCount() == 1)
                {
                    recordDownPoint(event);
                }
                else if (event.getPointerCount() == 2)
                {
                    lastDistance = (float) pointerDistance(event);
                    recordMidPoint(event);
                }

				if(listener!=null)
				{
					listener.onTouchDown();
				}

                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() == 1)
                {
                    onDrag(event);
                }
                else if (event.getPointerCount() == 2 && matrix != null)
                {
                    onZoom(event);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Falls through into the ACTION_UP handling, so lifting one of two fingers can
                // also count as a tap or start animateToBounds.
                resetTouch();

            case MotionEvent.ACTION_UP:
				float currentX = event.getX();
				float currentY = event.getY();
				// A tap needs under 5 px on both axes from the last down: down at (100,100) and up
				// at (103,98) is a tap, up at (106,100) is not.
				if (Math.abs(currentX - downX) < 5f && Math.abs(currentY - downY) < 5f)
				{
					if(listener!=null)
					{
						listener.onTap();
					}
				}
				else
				{
					animateToBounds();
				}

                break;
        }
        return true;
    }

	//双指缩放及移动
	private void onZoom(MotionEvent event)
	{
		double newDistance = pointerDistance(event);
		// Fingers moving from 200 to 220 px apart give scale 1.1, applied around the current
		// finger midpoint.
		scale = (float) (newDistance / lastDistance);

		float px1 = event.getX(0);
		float py1 = event.getY(0);
		float px2 = event.getX(1);
		float py2 = event.getY(1);
		midX = (px1 + px2) / 2;
		midY = (py1 + py2) / 2;
		scaleMatrix(matrix, mappedPoints, srcPoints, scale);
		invalidate();

		lastDistance = newDistance;

		float newMidX = (event.getX(0) + event.getX(1)) / 2;
		float newMidY = (event.getY(0) + event.getY(1)) / 2;

		//双指滚动
		float tx = newMidX - lastMidX;
		float ty = newMidY - lastMidY;

		// Positions after the zoom step, used to damp the pan whenever an edge would come inside
		// the view: the left or top gap when moving right or down, the right or bottom gap when
		// moving left or up.
		matrix.mapPoints(mappedPoints, srcPoints);
		if(tx>0)
		{
			if(mappedPoints[0] + tx > 0 || mappedPoints[2] + tx < viewWidth)
			{
				tx *= calcResistance(mappedPoints[0] + tx);
			}
		}
		else
		{

			if(mappedPoints[0] + tx > 0 || mappedPoints[2] + tx < viewWidth)
			{
				tx *= calcResistance(viewWidth - (mappedPoints[2] + tx));
			}
		}
		if(ty>0)
		{
			if(mappedPoints[1] + ty > 0 || mappedPoints[7] + ty < viewHeight)
			{
				ty *= calcResistance(mappedPoints[1] + ty);
			}
		}
		else
		{
			if(mappedPoints[1] + ty > 0 || mappedPoints[7] + ty < viewHeight)
			{
				ty *= calcResistance(viewHeight - (mappedPoints[7] + ty));
			}
		}

		matrix.postTranslate(tx, ty);

		invalidate();

		lastMidX = newMidX;
		lastMidY = newMidY;

		matrix.mapPoints(mappedPoints, srcPoints);
		// Recomputed after every pinch so onDrag knows whether one-finger panning is allowed.
		wider = mappedPoints[2] - mappedPoints[0] > dstPoints[2] - dstPoints[0];
	}

	//单指拖动操作
	private void onDrag(MotionEvent event)
	{
		// The first move after resetTouch only re-anchors, so the finger that stays down after a
		// pinch does not jump the image.
		if (lastX == -1 || lastY == -1)
		{
			recordDownPoint(event);
			return;
		}
		if(wider)
		{
			//滚动图片
			float x = event.getX();
			float y = event.getY();

			float dx = x - lastX;

			matrix.mapPoints(mappedPoints, srcPoints);
			// Vertical dragging is allowed only when the image is taller than the view; otherwise
			// dy is 0.
			float dy = mappedPoints[5] - mappedPoints[1] > viewHeight ? y - lastY : 0f;

			//检查是否超出边界
			if(mappedPoints[0] +dx >0)
			{
				dx *= calcResistance(mappedPoints[0] + dx);
			}
			if(mappedPoints[2] +dx <viewWidth)
			{
				dx *= calcResistance(viewWidth - (mappedPoints[2] + dx));
			}
			if(mappedPoints[1] + dy >0)
			{
				dy *= calcResistance(mappedPoints[1] + dy);
			}
			if(mappedPoints[7] + dy <viewHeight)
			{
				dy *= calcResistance(viewHeight - (mappedPoints[7] + dy));
			}

			matrix.postTranslate(dx, dy);
			lastX = x;
			lastY = y;
			invalidate();
		}
	}

	//缩放状态位置计算
	protected void scaleMatrix(Matrix matrix, float[] dst, float[] src, float scale)
	{
		matrix.mapPoints(dst, src);
		// Scales around the finger midpoint stored by onZoom, so the point under the fingers stays
		// in place.
		matrix.postScale(scale, scale, midX, midY);
	}

	protected void recordDownPoint(MotionEvent event)
	{
		lastX = event.getX();
		lastY = event.getY();
	}

	protected void recordMidPoint(MotionEvent event)
	{
		float px1 = event.getX(0);
		float py1 = event.getY(0);
		float px2 = event.getX(1);
		float py2 = event.getY(1);
		midX = (px1 + px2) / 2;
		midY = (py1 + py2) / 2;
		lastMidX = midX;
		lastMidY = midY;
	}

	protected void resetTouch()
	{
		lastX = lastY = -1;
	}

	//适应模式matrix
	protected Matrix fitMatrix(Bitmap bitmap)
	{
		int widthSource = bitmap.getWidth();
		int heightSource = bitmap.getHeight();

		// Example: a 1000x1200 bitmap in a 500x800 view gives scale 0.5, height 600 and a vertical
		// offset of (800-600)/2 = 100; taller images get a negative offset.
		float scale = 1f * viewWidth / widthSource;
		float scaleHeight = scale * heightSource;

		Matrix matrix = new Matrix();
		int appliedY = (viewHeight - (int) scaleHeight) / 2;
		matrix.postScale(scale, scale);
		matrix.postTranslate(0, appliedY);

		return matrix;
	}

	/**
	 * 根据滑动距离计算阻尼系数
	 *
	 * @return 阻尼系数
	 */
	public float calcResistance(float value)
	{
		// Example with viewWidth 1000: gap 0 gives 0.6, gap 200 gives 0.4, gap 500 or more gives
		// the 0.1 floor, so larger overshoot means stronger damping.
		float ans = maxZoom - Math.abs(value) / viewWidth;
		return ans < 0.1f ? 0.1f : ans;
	}

	private void animateToBounds()
	{
		// Stops a second animation from starting during one that is running, and does nothing
		// before any bitmap has set the matrix.
		if (animating || matrix == null)
		{
			return;
		}

		animating = true;

		matrix.mapPoints(mappedPoints, srcPoints);

		float mappedWidth = mappedPoints[2] - mappedPoints[0];
		float dstWidth = dstPoints[2] - dstPoints[0];
		float divWidth = dstWidth - mappedWidth;
		// An image narrower than the fitted width is centred horizontally and scaled back to that
		// width; otherwise a gap at either side is closed by aligning that edge.
		if (mappedWidth < dstWidth)
		{
			fitWidth = true;
			slideX = mappedPoints[8] - viewWidth / 2;
		}
		else
		{
			fitWidth = false;
			//位置矫正
			if (mappedPoints[0] > 0)
			{
				slideX = mappedPoints[0];
			}
			else if (mappedPoints[2] < viewWidth)
			{
				slideX = mappedPoints[2] - viewWidth;
			}
			else
			{
				slideX = 0f;
			}
		}

		float mappedHeight = mappedPoints[5] - mappedPoints[1];
		// Height gets the same centring or edge alignment, but never scaling.
		if (mappedHeight < viewHeight)
		{
			slideY = mappedPoints[9] - viewHeight / 2;
		}
		else
		{
			if (mappedPoints[1] > 0)
			{
				slideY = mappedPoints[1];
			}
			else if (mappedPoints[5] < viewHeight)
			{
				slideY = mappedPoints[5] - viewHeight;
			}
			else
			{
				slideY = 0f;
			}
		}

		final ValueAnimator animator = ValueAnimator.ofFloat(0, 1f);
		animator.setDuration(animDuration);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
		{
			@Override
			public void onAnimationUpdate(ValueAnimator animation)
			{
				float percent = (float) animation.getAnimatedValue();
				// Each frame moves only by the change since the last frame, with appliedX and
				// appliedY holding the offset used so far; for slideX 40, percent 0.5 moves 20 and
				// percent 1 moves another 20.
				matrix.postTranslate(0, appliedY - percent * slideY);
				appliedY = percent * slideY;
				matrix.postTranslate(appliedX - percent * slideX, 0);
				appliedX = percent * slideX;

				if (fitWidth)
				{
					matrix.mapPoints(mappedPoints, srcPoints);
					float srcWidth = mappedPoints[2] - mappedPoints[0];
					// Recomputed from the current width each frame so the width moves linearly
					// from mappedWidth to dstWidth, scaled around the image centre.
					float scale = (mappedWidth + percent * divWidth) / srcWidth;
					matrix.postScale(scale, scale, mappedPoints[8], mappedPoints[9]);
				}

				invalidate();
			}
		});

		animator.addListener(new Animator.AnimatorListener()
		{
			@Override
			public void onAnimationStart(Animator animation)
			{
				// Clears the running offsets so each animation starts counting from zero.
				appliedX = appliedY = 0;
				animating = true;
			}

			@Override
			public void onAnimationEnd(Animator animation)
			{
				appliedX = appliedY = 0;
				animating = false;
			}

			@Override
			public void onAnimationCancel(Animator animation)
			{
			}

			@Override
			public void onAnimationRepeat(Animator animation)
			{
			}
		});
		animator.start();
	}

    //获取手指间距
    protected double pointerDistance(MotionEvent event)
    {
        // Distance between pointers 0 and 1.
        float dx = Math.abs(event.getX(0) - event.getX(1));
        float dy = Math.abs(event.getY(0) - event.getY(1));
        return Math.sqrt(dx * dx + dy * dy);
    }

	/**
	 * Receives onTouchDown on every finger down and onTap when a finger lifts without moving.
	 */
	private ShowViewListener listener;
	public void setShowViewListener(ShowViewListener listener)
	{
		this.listener = listener;
	}
	public interface ShowViewListener
	{
		void onTap();

		void onTouchDown();
	}

	/**
	 * Recycles the displayed bitmap; onTouchEvent does not call it and reports taps to the
	 * listener instead.
	 */
	public void onTap()
	{
		BitmapUtils.recycleBitmap(bitmap);
	}
}
