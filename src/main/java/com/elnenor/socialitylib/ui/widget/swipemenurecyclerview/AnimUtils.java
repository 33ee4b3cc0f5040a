/*
 * Each helper builds an ObjectAnimator on one view property, sets its length in milliseconds and
 * starts it, returning it so callers can cancel it or add listeners.
 */
package com.elnenor.socialitylib.ui.widget.swipemenurecyclerview;

import android.animation.ObjectAnimator;
import android.view.View;

/** Property animations of a view, started at once and handed back. */
public class AnimUtils {
    public static ObjectAnimator translateX(View view, float from, float to, long duration) {
        return start(ObjectAnimator.ofFloat(view, "translationX", from, to), duration);
    }

    public static ObjectAnimator alpha(View view, float from, float to, long duration) {
        return start(ObjectAnimator.ofFloat(view, "alpha", from, to), duration);
    }

    /**
     * Shared by both helpers, so every animator is started with its duration already set.
     */
    private static ObjectAnimator start(ObjectAnimator animator, long duration) {
        animator.setDuration(duration);
        animator.start();
        return animator;
    }
}
