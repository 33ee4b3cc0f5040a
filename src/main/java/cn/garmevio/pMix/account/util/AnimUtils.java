/*
 * Wraps Android view animations in one-call helpers: each method builds a scale, rotate,
 * translate, alpha or combined Animation, or a property Animator, sets its timing and fill,
 * attaches an optional listener and starts it at once. The methods share no state, and each call
 * makes fresh animation objects. Helpers that call clearAnimation first cancel whatever Animation
 * the view is running before starting, while the others simply replace it through startAnimation.
 * The Animation-based helpers only change how the view is drawn, whereas slideFadeView sets real
 * view properties and animateFloat and animateInt only feed values to a callback.
 */
package cn.garmevio.pMix.account.util;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

public class AnimUtils{
    /**
     * 缩放View
     * @param v View视图对象
     * @param from_scale 开始大小 例:1.0f
     * @param to_scale 结束大小
     * @param duration 动画持续时间 1000=1s
     * @param fill_after 是否停留在结束位置
     */
    public static void scaleView(View v, float from_scale, float to_scale, long duration, boolean fill_after, Animation.AnimationListener listener) {
        // Both axes use the same factor, and a pivot at 0.5 of the view's own width and height
        // keeps its centre fixed, so 1.0f to 0.5f shrinks toward the middle. With fill_after false
        // the view snaps back to its normal size when the animation ends.
        Animation anim = new ScaleAnimation(from_scale, to_scale, from_scale, to_scale, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(duration);
        anim.setFillAfter(fill_after);
        anim.setInterpolator(new LinearInterpolator());
        if(listener != null)
        {
            anim.setAnimationListener(listener);
        }
        v.startAnimation(anim);
    }
    /**
     * 缩放View
     * @param v View视图对象
     * @param listener 动画监听回调类
     *
     */
    public static void pulseView(View v, Animation.AnimationListener listener) {
        v.clearAnimation();
        // The set shares its linear interpolator with both children and multiplies their
        // transforms: the first grows to 1.1 over 170 ms, the second starts at 170 ms and scales
        // by 0.9090909 over 130 ms. Since 1.1 × 0.9090909 ≈ 1.0, the view ends at its original
        // size after 300 ms, and fill-after on both keeps each step's result until the next takes
        // over.
        AnimationSet anim = new AnimationSet(true);
        anim.setInterpolator(new LinearInterpolator());
        ScaleAnimation scene_anim = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scene_anim.setDuration(170);
        scene_anim.setFillAfter(true);
        anim.addAnimation(scene_anim);
        scene_anim = new ScaleAnimation(1.0f, 0.9090909f, 1.0f, 0.9090909f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scene_anim.setDuration(130);
        scene_anim.setStartOffset(170);
        scene_anim.setFillAfter(true);
        anim.addAnimation(scene_anim);
        anim.setAnimationListener(listener);
        v.startAnimation(anim);
    }


    /**
     * 缩放View
     * @param v View视图对象
     * @param from_scale 开始大小 例:1.0f
     * @param to_scale 结束大小 例:1.0f
     * @param pivotX X轴中心点
     * @param pivotY Y轴中心点
     * @param duration 动画持续时间 1000=1s
     * @param fill_after 是否停留在结束位置
     */
    public static void scaleViewFrom(View v, float from_scale, float to_scale, float pivotX, float pivotY, long duration, boolean fill_after, Animation.AnimationListener listener) {
        // pivotX and pivotY are fractions of the view's own size: 0,0 scales from the top-left
        // corner and 1,1 from the bottom-right.
        Animation anim = new ScaleAnimation(from_scale, to_scale, from_scale, to_scale, Animation.RELATIVE_TO_SELF, pivotX, Animation.RELATIVE_TO_SELF, pivotY);
        anim.setDuration(duration);
        anim.setFillAfter(fill_after);
        anim.setInterpolator(new LinearInterpolator());
        if(listener != null)
        {
            anim.setAnimationListener(listener);
        }
        v.startAnimation(anim);
    }

    /**
     * 无限旋转View
     * @param v View视图对象
     */
    public static void spinView(View v, int spin_count) {
        v.clearAnimation();
        // One full turn per second about the centre. An INFINITE repeat count keeps it turning until
        // the animation is cleared or replaced.
        Animation anim = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(1000l);
        anim.setRepeatCount(Animation.INFINITE);
        anim.setRepeatMode(Animation.RESTART);
        anim.setInterpolator(new LinearInterpolator());
        v.startAnimation(anim);
    }

    public static void fadeView(View v, long duration, long star_offset, float from_alpha, float to_alpha, boolean fill_after, Animation.AnimationListener listener) {
        // star_offset delays the start in milliseconds, so the listener's end callback comes after
        // star_offset + duration, for example 200 + 300 = 500 ms. No interpolator is set, so the
        // Animation default applies.
        Animation anim = new AlphaAnimation(from_alpha, to_alpha);
        anim.setDuration(duration);
        anim.setStartOffset(star_offset);
        anim.setFillAfter(fill_after);
        if(listener != null)
        {
            anim.setAnimationListener(listener);
        }
        v.startAnimation(anim);
    }

    //平移动画
    public static void translateView(View view, long duration,float fromXDelta, float toXDelta,float fromYDelta, float toYDelta, boolean fillAfter,Animation.AnimationListener listener){

        //移动动画
        Animation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, fromXDelta, Animation.RELATIVE_TO_SELF, toXDelta,
                Animation.RELATIVE_TO_SELF, fromYDelta, Animation.RELATIVE_TO_SELF, toYDelta);
        // The deltas above are fractions of the view's own width and height, not pixels: toXDelta
        // 1.0f shifts it right by one full width and -1.0f left by one.
        translateAnimation.setInterpolator(new LinearInterpolator());
        translateAnimation.setFillAfter(fillAfter);
        translateAnimation.setDuration(duration);
        if(listener != null)
        {
            translateAnimation.setAnimationListener(listener);
        }
        view.startAnimation(translateAnimation);
    }
    /**
     * 弹跳动画
     * @param v View视图对象
     */
    public static void bounceView(View v) {
        v.clearAnimation();
        // Runs the same 300 ms grow-and-settle as pulseView, but without a listener.
        AnimationSet anim = new AnimationSet(true);
        anim.setInterpolator(new LinearInterpolator());
        ScaleAnimation scene_anim = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scene_anim.setDuration(170);
        scene_anim.setFillAfter(true);
        anim.addAnimation(scene_anim);
        scene_anim = new ScaleAnimation(1.0f, 0.9090909f, 1.0f, 0.9090909f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scene_anim.setDuration(130);
        scene_anim.setStartOffset(170);
        scene_anim.setFillAfter(true);
        anim.addAnimation(scene_anim);
        v.startAnimation(anim);
    }

    public static void wobbleView(View view, Animation.AnimationListener listener) {
        // Every rotation pivots on the bottom-right corner (1f, 1f), and because each child fills
        // after, their angles add up: -10, +5, 0, -10, +5, 0 degrees, so the view ends upright.
        // The children run at 0–100, 100–200, 200–250, 250–350, 350–450 and 450–500 ms, behind the
        // set's own 200 ms start offset.
        AnimationSet animation = new AnimationSet(true);
        animation.setFillAfter(true);
        animation.setInterpolator(new LinearInterpolator());
        animation.setStartOffset(200);
        //第1个动画
        RotateAnimation rotate = new RotateAnimation(0, -10, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 1f);
        rotate.setFillAfter(true);
        long offset = 0;
        long time = 100;
        rotate.setDuration(time);
        animation.addAnimation(rotate);
        //第2个动画
        rotate = new RotateAnimation(0, 15, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 1f);
        rotate.setFillAfter(true);
        offset += time;
        rotate.setStartOffset(offset);
        rotate.setDuration(time);
        animation.addAnimation(rotate);
        //第3个动画
        time = 50;
        rotate = new RotateAnimation(0, -5, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 1f);
        rotate.setFillAfter(true);
        offset += offset;
        rotate.setStartOffset(offset);
        rotate.setDuration(time);
        animation.addAnimation(rotate);
        //第4个动画
        offset += time;
        time = 100;
        rotate = new RotateAnimation(0, -10, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 1f);
        rotate.setFillAfter(true);
        rotate.setStartOffset(offset);
        rotate.setDuration(time);
        animation.addAnimation(rotate);
        //第5个动画
        rotate = new RotateAnimation(0, 15, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 1f);
        rotate.setFillAfter(true);
        offset += time;
        rotate.setStartOffset(offset);
        rotate.setDuration(time);
        animation.addAnimation(rotate);
        //第6个动画
        offset += time;
        time = 50;
        rotate = new RotateAnimation(0, -5, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 1f);
        rotate.setFillAfter(true);
        rotate.setStartOffset(offset);
        rotate.setDuration(time);
        animation.addAnimation(rotate);
        if(listener != null)
        {
            animation.setAnimationListener(listener);
        }
        view.startAnimation(animation);
    }

    /**
     * 先缩放View再淡出效果
     * @param v View视图对象
     * @param scale_duration 执行缩放动画持续的时间 1000=1s
     * @param from_scale 缩放开始大小 例:1.0f
     * @param to_scale 缩放结束大小
     * @param alpha_duration 执行淡出动画持续的时间 1000=1s
     * @param star_offset 淡出动画开始延迟
     * @param from_alpha 淡出动画开始透明度 0~1
     * @param to_alpha 淡出动画结束透明度 0~1
     */
    public static void scaleAndFadeView(View v, long scale_duration, float from_scale, float to_scale,
                                        int alpha_duration, long star_offset, float from_alpha, float to_alpha, Animation.AnimationListener listener) {
        // Passing false lets each child keep its own default interpolator. The scale starts at
        // once and the fade after star_offset, and the set, with its end callback, finishes when
        // the later of the two ends: a 300 ms scale beside a 200 ms offset plus 400 ms fade ends
        // at 600 ms. No fill-after is set, so size and opacity return to normal afterwards.
        AnimationSet anim = new AnimationSet(false);

        Animation scene_anim = new ScaleAnimation(from_scale, to_scale, from_scale, to_scale, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scene_anim.setDuration(scale_duration);
        anim.addAnimation(scene_anim);

        scene_anim = new AlphaAnimation(from_alpha, to_alpha);
        scene_anim.setDuration(alpha_duration);
        scene_anim.setStartOffset(star_offset);
        anim.addAnimation(scene_anim);
        if(listener != null)
        {
            anim.setAnimationListener(listener);
        }
        v.startAnimation(anim);
    }


    public static void playCombinedView(View v, long duration, float from_scale, float to_scale, float pivotX, float pivotY,
                                        float from_rot, float to_rot, float from_trans_x, float to_trans_x, float from_trans_y, float to_trans_y,
                                        float from_alpha, float to_alpha, boolean fill_after, Animation.AnimationListener listener) {
        AnimationSet anim = new AnimationSet(true);
        anim.setFillAfter(fill_after);

        // Only parts whose start and end values differ are added, so passing equal values skips
        // that transform.
        if(from_scale != to_scale) {
            Animation scene_anim = new ScaleAnimation(from_scale, to_scale, from_scale, to_scale, Animation.RELATIVE_TO_SELF, pivotX, Animation
                    .RELATIVE_TO_SELF, pivotY);
            scene_anim.setDuration(duration);
            anim.addAnimation(scene_anim);
        }

        if(from_rot != to_rot) {
            // Rotation always pivots on the view's centre, unlike the scale above, which uses
            // pivotX and pivotY.
            Animation scene_anim = new RotateAnimation(from_rot, to_rot, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scene_anim.setDuration(duration);
            anim.addAnimation(scene_anim);
        }

        if(from_trans_x != to_trans_x || from_trans_y != to_trans_y) {
            // This constructor takes absolute pixel offsets, unlike translateView, which uses
            // fractions of the view's size.
            Animation scene_anim = new TranslateAnimation(from_trans_x, to_trans_x, from_trans_y, to_trans_y);
            scene_anim.setDuration(duration);
            anim.addAnimation(scene_anim);
        }

        if(from_alpha != to_alpha) {
            Animation scene_anim = new AlphaAnimation(from_alpha, to_alpha);
            scene_anim.setDuration(duration);
            anim.addAnimation(scene_anim);
        }
        if(listener != null)
        {
            anim.setAnimationListener(listener);
        }
        // A duration set on the AnimationSet is pushed to every child, so it overrides the
        // per-child durations set above.
        anim.setDuration(duration);
        v.startAnimation(anim);
    }

    public static void animateFloat(long duration, float from, float to, ValueAnimator.AnimatorUpdateListener listener) {
        // On each frame the listener can read the current value with getAnimatedValue(), here a
        // Float moving from from to to over duration ms with the default interpolator.
        ValueAnimator animator = ValueAnimator.ofFloat(from, to);
        animator.addUpdateListener(listener);
        animator.setDuration(duration);
        animator.start();
    }

    public static void animateInt(long duration, int from, int to, ValueAnimator.AnimatorUpdateListener listener) {
        // Works like animateFloat, but the values arrive as Integer, so 0 to 10 passes through
        // whole numbers only.
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.addUpdateListener(listener);
        animator.setDuration(duration);
        animator.start();
    }

    public static void slideFadeView(View v, long duration, float fromAlpha, float toAlpha, float fromY, float toY, Animator.AnimatorListener animatorListener) {
        // These ObjectAnimators write the view's real translationY and alpha, so the end values
        // stay on the view with no fill setting. The set's duration applies to both animators, and
        // fromY and toY are pixel offsets from the laid-out position.
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(duration);
        ObjectAnimator objectAnimator01 = ObjectAnimator.ofFloat(v, "translationY", fromY, toY);
        ObjectAnimator objectAnimator02 = ObjectAnimator.ofFloat(v, "alpha", fromAlpha, toAlpha);

        animatorSet.playTogether(objectAnimator01, objectAnimator02);
        if(animatorListener != null) {
            animatorSet.addListener(animatorListener);
        }
        animatorSet.start();
    }
}
