/*
 * Configures and starts a view animation through a fluent builder. setAnimator creates a Mark,
 * which collects the animator, target view, duration, delay, interpolator and listeners.
 * Mark.start copies those settings into a new Eleanor, whose start pushes them onto the animator,
 * attaches the listeners and starts it. The caller gets back a Link that holds the same animator
 * and target, for querying state or cancelling. The target must be set, through target or startOn,
 * before start, because start hands it to the animator.
 */
package cn.garmevio.materialcenter.toolbox.anim.eleanor;

import android.animation.Animator;
import android.animation.TimeInterpolator;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * <pre>
 *
 *     @doc   Eleanor.setAnimator(animator)
 *           .duration(500)
 *           .target(view)
 *           .listener(new AnimatorListener(){})
 *           .startOn(view);
 *
 * </pre>
 */

public class Eleanor {
    /**
     * These apply when duration or delay is never called on the Mark: a 1000 ms duration and no
     * start delay.
     */
    private static final long DEFAULT_DURATION = 1000;
    private static final long DEFAULT_DELAY = 0;

    private BaseViewAnimator mAnimator;
    private View mTarget;
    private long mDuration;
    private long mDelay;
    private TimeInterpolator mInterpolator;
    private List<Animator.AnimatorListener> mListeners;

    /**
     * Takes the builder's values when Mark.start runs; the listener list is the same list object
     * the Mark keeps, not a copy.
     */
    private Eleanor(Mark mark) {
        mAnimator = mark.mAnimator;
        mTarget = mark.mTarget;
        mDuration = mark.mDuration;
        mDelay = mark.mDelay;
        mInterpolator = mark.mInterpolator;
        mListeners = mark.mListeners;
    }

    public static Mark setAnimator(BaseViewAnimator animator) {
        return new Mark(animator);
    }

    /**
     * All settings are applied before start is called, so the animation runs with them. The
     * animator is returned so Mark.start can wrap it in a Link.
     */
    private BaseViewAnimator start(){
        mAnimator.setTarget(mTarget);
        mAnimator.setDuration(mDuration)
                .setStartDelay(mDelay)
                .setInterpolator(mInterpolator);
        // Listeners are attached in the order they were registered on the Mark; an empty list
        // attaches none.
        if(mListeners.size() > 0){
            for (Animator.AnimatorListener listener : mListeners) {
                mAnimator.addAnimatorListener(listener);
            }
        }
        mAnimator.start();
        return mAnimator;
    }

    /**
     * {@link Link} Animator 关联， 可主动控制结束
     */
    public static class Link {
        private BaseViewAnimator mAnimator;
        /**
         * Kept so that cancel(true) can pass the same view to reset.
         */
        private View mTarget;

        private Link(BaseViewAnimator animator, View target) {
            mAnimator = animator;
            mTarget = target;
        }

        public boolean isStarted(){
            return mAnimator.isStarted();
        }

        public boolean isRunning(){
            return mAnimator.isRunning();
        }

        public void cancel(){
            this.cancel(false);
        }
        /**
         * Cancels first, and resets the target only when reset is true; cancel() is this call with
         * reset false.
         */
        public void cancel(boolean reset){
            mAnimator.cancel();
            if(reset){
                mAnimator.reset(mTarget);
            }
        }
    }

    /**
     * Unset values stay at their defaults: the 1000 ms duration, no delay, a null interpolator and
     * an empty listener list.
     */
    public static final class Mark {
        private BaseViewAnimator mAnimator;
        private View mTarget;
        private long mDuration = DEFAULT_DURATION;
        private long mDelay = DEFAULT_DELAY;
        private TimeInterpolator mInterpolator;
        private List<Animator.AnimatorListener> mListeners = new ArrayList<>();

        private Mark(BaseViewAnimator animator) {
            mAnimator = animator;
        }

        public Mark target(View view) {
            mTarget = view;
            return this;
        }

        public Link start() {
            return new Link(new Eleanor(this).start(), mTarget);
        }

        /**
         * Sets the target before start, because start reads mTarget both for the animator and for
         * the returned Link.
         */
        public Link startOn(View view) {
            target(view);
            return start();
        }

        public Mark duration(long duration) {
            mDuration = duration;
            return this;
        }

        public Mark delay(long delay) {
            mDelay = delay;
            return this;
        }

        public Mark interpolator(TimeInterpolator interpolator) {
            mInterpolator = interpolator;
            return this;
        }

        public Mark listener(Animator.AnimatorListener listener){
            mListeners.add(listener);
            return this;
        }

        /**
         * Wraps the callback in a listener that forwards only the start event and ignores the
         * other three; the end, cancel and repeat helpers below follow the same pattern for their
         * own event.
         */
        public Mark onAnimationStart(final AnimatorCallback callback){
            mListeners.add(new EmptyAnimatorListener(){
                @Override
                public void onAnimationStart(Animator animation) {
                    callback.call(animation);
                }
            });
            return this;
        }

        public Mark onAnimationEnd(final AnimatorCallback callback){
            mListeners.add(new EmptyAnimatorListener(){
                @Override
                public void onAnimationEnd(Animator animation) {
                    callback.call(animation);
                }
            });
            return this;
        }

        public Mark onAnimationCancel(final AnimatorCallback callback){
            mListeners.add(new EmptyAnimatorListener(){
                @Override
                public void onAnimationCancel(Animator animation) {
                    callback.call(animation);
                }
            });
            return this;
        }

        public Mark onAnimationRepeat(final AnimatorCallback callback){
            mListeners.add(new EmptyAnimatorListener(){
                @Override
                public void onAnimationRepeat(Animator animation) {
                    callback.call(animation);
                }
            });
            return this;
        }
    }

    public interface AnimatorCallback{
        void call(Animator animator);
    }

    /**
     * Gives empty bodies for all four events, so each callback helper overrides only the one event
     * it forwards.
     */
    private static class EmptyAnimatorListener implements Animator.AnimatorListener{

        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {

        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }

}
