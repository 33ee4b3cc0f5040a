/*
 * A pie that fills clockwise from the top while a linear animation runs from a start time up to
 * totalTime. The constructor reads colour and total time from styled attributes, with white and
 * 5000 as defaults. Each animation frame stores progress, turns it into a sweep angle, tells the
 * time listener and, on the final value, the time-out listener. restart continues from the last
 * progress, reset starts from zero, and cancelAnimation stops a running animation.
 */
package frame.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Nullable;

import cn.garmevio.pMix.R;

public class TimeCircleView extends View
{
	private static final String TAG = TimeCircleView.class.getSimpleName();
	private Paint arcPaint;
	private ValueAnimator animator;
	private float progress;
	private float sweepAngle = 0;
	private int circleColor = Color.GRAY;
	private OnTimeChangeListener timeChangeListener;
	private float totalTime;
	private OnTimeOutListener timeOutListener;
	private int spareSize;
	private int viewWidth;
	private int viewHeight;
	private Paint bgPaint;

	public TimeCircleView(Context context)
	{
		this(context, null);
	}

	public TimeCircleView(Context context, @Nullable AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public TimeCircleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		// Attribute indices 0 and 1 are read as the arc colour and the total time in milliseconds.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TimeCircleView);
		circleColor = a.getColor(0, Color.WHITE);
		totalTime = a.getFloat(1, 5000f);
		a.recycle();
		arcPaint = new Paint();
		arcPaint.setColor(circleColor);
		arcPaint.setAntiAlias(true);
		bgPaint = new Paint();
		bgPaint.setAntiAlias(true);
		bgPaint.setColor(Color.GRAY);
	}

	public void restart()
	{
		// Runs only the remaining time: progress 2000 of 5000 animates 2000 to 5000 over 3000 ms.
		startAnimation(progress, totalTime);
	}

	public void cancelAnimation()
	{
		if (animator != null && animator.isRunning())
		{
			animator.cancel();
		}
	}

	public void reset()
	{
		// The sweep is cleared at once, but the view is only redrawn by the first animation frame.
		sweepAngle = 0;
		startAnimation(0, totalTime);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		// The pie fills the largest centred square; drawArc starting at 270 degrees begins at the
		// top.
		int radius = Math.min(viewWidth / 2, viewHeight / 2);
		int centerX = viewWidth / 2;
		int centerY = viewHeight / 2;
		RectF rectF = new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
		canvas.drawCircle(centerX, centerY, radius - 1, bgPaint);
		canvas.drawArc(rectF, 270, sweepAngle, true, arcPaint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// Sizes come straight from the measure specs, whatever their mode.
		viewWidth = MeasureSpec.getSize(widthMeasureSpec);
		viewHeight = MeasureSpec.getSize(heightMeasureSpec);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	private void startAnimation(float start, float end)
	{
		float duration = end - start;
		// A negative span, such as after totalTime is lowered below progress, starts nothing and
		// leaves any running animation going.
		if (duration < 0)
		{
			return;
		}
		// Only one animator drives progress at a time; the old one is cancelled first.
		if (animator != null && animator.isRunning())
		{
			animator.cancel();
		}
		animator = ValueAnimator.ofFloat(start, end);
		animator.setDuration((long) duration);
		animator.setInterpolator(new LinearInterpolator());
		animator.addUpdateListener(animation ->
		{
			float value = (float) animation.getAnimatedValue();
			progress = value;
			// Example: value 1250 of a 5000 total gives a 90 degree sweep.
			sweepAngle = (value / totalTime) * 360f;
			if (timeChangeListener != null)
			{
				timeChangeListener.onTimeChanged(value);
			}
			// Fires on the frame whose value equals end exactly; a cancelled animation never
			// reaches it.
			if (value == end && timeOutListener != null)
			{
				timeOutListener.onTimeOut(true);
			}
			invalidate();
		});
		animator.start();
	}

	public void setOnTimeChangeListener(OnTimeChangeListener timeChangeListener)
	{
		this.timeChangeListener = timeChangeListener;
	}

	public void setTimeOutListener(OnTimeOutListener timeOutListener)
	{
		this.timeOutListener = timeOutListener;
	}

	public interface OnTimeOutListener
	{
		void onTimeOut(boolean ret);
	}

	public interface OnTimeChangeListener
	{
		void onTimeChanged(float time);
	}

	public void setTotalTime(float totalTime)
	{
		Log.i(TAG, "setTotalTime: " + totalTime);
		// The sweep angle reads the new total at once, but a running animation keeps its old end
		// value until restart or reset.
		this.totalTime = totalTime;
	}

}
