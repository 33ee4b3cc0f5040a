/*
 * Wraps one AnimatorSet per instance, which a subclass fills for a view. The chained setters,
 * start, cancel and the state checks all act on that one set. setTarget must run before start,
 * since only it calls setAnimator to add the animators.
 */
package cn.garmevio.materialcenter.toolbox.anim.eleanor;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.TimeInterpolator;
import android.view.View;

/**
 * One view animation: a subclass fills the AnimatorSet for its target in setAnimator.
 */
public abstract class BaseViewAnimator {

    private final AnimatorSet mAnimatorSet = new AnimatorSet();

    protected abstract void setAnimator(View target);

    public AnimatorSet getAnimatorAgent() {
        return mAnimatorSet;
    }

    public BaseViewAnimator setTarget(View target) {
        setAnimator(target);
        return this;
    }

    public BaseViewAnimator setDuration(long duration) {
        // This is set on the whole set, which passes one duration to all its children.
        mAnimatorSet.setDuration(duration);
        return this;
    }

    public BaseViewAnimator setStartDelay(long delay) {
        mAnimatorSet.setStartDelay(delay);
        return this;
    }

    public BaseViewAnimator setInterpolator(TimeInterpolator interpolator) {
        mAnimatorSet.setInterpolator(interpolator);
        return this;
    }

    public BaseViewAnimator addAnimatorListener(Animator.AnimatorListener listener) {
        mAnimatorSet.addListener(listener);
        return this;
    }

    public void start() {
        mAnimatorSet.start();
    }

    public void cancel() {
        mAnimatorSet.cancel();
    }

    public boolean isStarted() {
        return mAnimatorSet.isStarted();
    }

    public boolean isRunning() {
        return mAnimatorSet.isRunning();
    }

    /** Puts the target back as it was before any animation. */
    public void reset(View target) {
        // These are a view's default values. The set is not cancelled here, so a running animation
        // can overwrite them on its next frame.
        target.setAlpha(1);
        target.setScaleX(1);
        target.setScaleY(1);
        target.setTranslationX(0);
        target.setTranslationY(0);
        target.setRotation(0);
    }
}
