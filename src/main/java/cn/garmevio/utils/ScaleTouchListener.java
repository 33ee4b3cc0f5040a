/*
 * Turns touches on a view into a shrink-on-press, grow-on-release animation and reports a click
 * through the abstract onClick once the view is back to full size. onTouch sends each action to
 * onPress, onMove, onRelease or onCancel, and all of them act on pressedView, the view of the
 * latest accepted event. Three ValueAnimators share one update listener that writes the animated
 * value to both scale axes of pressedView. While the release or cancel animation runs, enabled is
 * false and touches are refused. While a view is held, pressed keeps other views out.
 */
package cn.garmevio.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

public abstract class ScaleTouchListener implements View.OnTouchListener {

	/**
	 * Starting value of releaseDuration and its upper limit in setReleaseDuration and
	 * setDuration2.
	 */
	protected static final int DEFAULT_DURATION = 100;
	protected View pressedView;

	/**
	 * Scale reached at full press; 1 turns the animation off, and a release inside the view then
	 * clicks at once.
	 */
	protected float pressedScale = 0.94f;
	protected int releaseDuration = DEFAULT_DURATION;
	protected int pressDuration = 200;

	protected boolean enabled = true;
	protected boolean pressed = false;
	/**
	 * Press area in the view's own coordinates, from (0,0) to the view's size at press time,
	 * matching MotionEvent.getX/getY, which are relative to the view.
	 */
	protected Rect bounds;

	protected ValueAnimator pressAnimator;
	protected ValueAnimator releaseAnimator;
	protected ValueAnimator cancelAnimator;

	public ScaleTouchListener() {
		super();
		// Press and cancel durations follow pressDuration; the release duration set here is
		// replaced on every animateBack.
		this.pressAnimator = ValueAnimator.ofFloat(1f, this.pressedScale);
		this.pressAnimator.setDuration(this.pressDuration);
		this.pressAnimator.addUpdateListener(this.scaleUpdater);
		this.releaseAnimator = ValueAnimator.ofFloat(this.pressedScale, 1f);
		this.releaseAnimator.setDuration(this.pressDuration);
		this.releaseAnimator.addUpdateListener(this.scaleUpdater);
		this.releaseAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// The click is skipped if the view left its window or its Activity was destroyed
				// while the animation ran.
				if (isViewAttached(pressedView))
					onClick(pressedView);
				enabled = true;
			}

			@Override
			public void onAnimationStart(Animator animation) {
				// onTouch refuses events for as long as this animation runs.
				enabled = false;
			}
		});
		this.releaseAnimator.setInterpolator(new DecelerateInterpolator());
		this.cancelAnimator = ValueAnimator.ofFloat(this.pressedScale, 1f);
		this.cancelAnimator.setDuration(this.pressDuration);
		this.cancelAnimator.addUpdateListener(this.scaleUpdater);
		this.cancelAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				enabled = true;
			}

			@Override
			public void onAnimationStart(Animator animation) {
				enabled = false;
			}
		});
		this.bounds = new Rect(0, 0, 0, 0);
	}

	/**
	 * False for a null view or one whose Activity context is destroyed; otherwise the pressed view
	 * must be attached to a window (API 19 and up) or, on older versions, hold window focus.
	 */
	protected boolean isViewAttached(View view) {
		if (view == null)
			return false;
		Context context = view.getContext();
		if (context != null && context instanceof Activity && ((Activity) context).isDestroyed())
			return false;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
			return pressedView.isAttachedToWindow();
		return pressedView.hasWindowFocus();
	}

	/**
	 * Field initializers run before the constructor body, so this listener already exists when the
	 * constructor attaches it to the three animators.
	 */
	protected ValueAnimator.AnimatorUpdateListener scaleUpdater = new ValueAnimator.AnimatorUpdateListener() {
		@Override
		public void onAnimationUpdate(ValueAnimator animator) {
			float value = (float) animator.getAnimatedValue();
			pressedView.setScaleX(value);
			pressedView.setScaleY(value);
		}
	};

	protected void onPress(MotionEvent event) {
		this.pressedView.setPressed(true);
		this.pressed = true;
		// Bounds are taken at press time, so a size change during the gesture is not seen by the
		// release check.
		this.bounds.right = pressedView.getWidth();
		this.bounds.bottom = pressedView.getHeight();
		this.onPressEnd(this.pressedView);
		if (this.pressedScale != 1f)
			this.pressAnimator.start();
	}

	public void setPressDuration(int duration) {
		this.pressDuration = duration;
		this.pressAnimator.setDuration(duration);
		this.cancelAnimator.setDuration(duration);
	}

	protected void onRelease(MotionEvent event) {
		this.pressedView.setPressed(false);
		this.pressed = false;
		this.onPressStart(this.pressedView);
		// Lifting the finger outside the view only animates back, with no click.
		if (this.isInsideBounds((int) event.getX(), (int) event.getY()))
			this.animateBack(this.pressedView);
		else
			this.resetScale();
	}

	protected void animateBack(final View view) {
		this.pressAnimator.cancel();
		// Already at full size, or scaling turned off: the click skips the animation and is posted
		// to the view's queue to run later on the main thread.
		if (this.pressedView.getScaleX() == 1f || this.pressedScale == 1f) {
			if(this.pressedView != null) {
				this.pressedView.post(new Runnable() {
					@Override
					public void run() {
						onClick(view);
					}
				});
			}else{
				this.onClick(view);
			}
			return;
		}
		// the remaining part of the scale decides how long the way back takes
		this.releaseAnimator.setFloatValues(view.getScaleX(), 1f);
		// With releaseDuration 100 and pressedScale 0.94, a view released at scale 0.97 has half
		// the way left, so the return takes about 50 ms; from full press it takes the whole 100
		// ms.
		this.releaseAnimator.setDuration((int) (this.releaseDuration * (1f - view.getScaleX()) / (1f - this.pressedScale)));
		this.releaseAnimator.start();
	}

	public abstract void onClick(View view);

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if (!this.enabled)
			return false;
		// While one view is held, events from any other view are refused until release or cancel.
		if ((this.pressedView != view) && this.pressed)
			return false;
		this.pressedView = view;
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				this.onPress(event);
				break;
			case MotionEvent.ACTION_MOVE:
				this.onMove(event);
				break;
			case MotionEvent.ACTION_UP:
				this.onRelease(event);
				break;
			case MotionEvent.ACTION_CANCEL:
				this.onCancel(event);
				break;
		}
		// Each accepted event is consumed, so the view's own touch handling does not see it.
		return true;
	}

	protected void onCancel(MotionEvent event) {
		this.pressedView.setPressed(false);
		this.pressed = false;
		this.onPressStart(this.pressedView);
		this.resetScale();
	}

	public void setReleaseDuration(int duration) {
		// animateBack reads this field, not the animator's duration, so the cap is what sets the
		// release time.
		if (duration > DEFAULT_DURATION) releaseDuration = DEFAULT_DURATION;
		else releaseDuration = duration;
		this.releaseAnimator.setDuration(duration);
	}

	public void setDuration2(int duration) {
		if (duration > DEFAULT_DURATION) releaseDuration = DEFAULT_DURATION;
		else releaseDuration = duration;
		this.pressDuration = duration;
		this.pressAnimator.setDuration(duration);
		this.cancelAnimator.setDuration(this.pressDuration);
		this.releaseAnimator.setDuration(this.releaseDuration);
	}

	public void setPressedScale(float pressedScale) {
		this.pressedScale = pressedScale;
		// The release animator is left alone because animateBack sets its start value from the
		// current scale each time.
		this.pressAnimator.setFloatValues(1f, pressedScale);
		this.cancelAnimator.setFloatValues(pressedScale, 1f);
	}

	protected void onMove(MotionEvent event) {

	}

	public void onPressStart(View view) {

	}

	public void onPressEnd(View view) {

	}

	protected Boolean isInsideBounds(int x, int y) {
		return this.bounds.contains(x, y);
	}

	public void resetScale() {
		this.pressAnimator.cancel();
		if (this.pressedView.getScaleX() == 1f || this.pressedScale == 1f) {
			this.pressedView.setScaleX(1f);
			this.pressedView.setScaleY(1f);
			return;
		}
		// Same proportional timing as animateBack but based on pressDuration: 200 ms, pressedScale
		// 0.94 and scale 0.97 give about 100 ms.
		this.cancelAnimator.setDuration((int) (this.pressDuration * (1f - this.pressedView.getScaleX()) / (1f - this.pressedScale)));
		this.cancelAnimator.setFloatValues(this.pressedView.getScaleX(), 1f);
		this.cancelAnimator.start();
	}
}
