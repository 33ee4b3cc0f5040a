/*
 * Keeps the mix screen's bottom toolbar as a stack of levels and swaps the panel shown in
 * bottomContainer as the user goes deeper or back. chooseToolLayout treats the tool's value as its
 * depth: it trims the stack to that depth, pushes the tool and picks an animation from the depth.
 * popFragment pops one level, lets interceptors veto a hardware back and picks the matching
 * reverse animation. Both notify ToolBarController and then call switchLayout, which builds the
 * new ViewPanel with createLayout and hands a swap action to one of three animations that share
 * one animator. Each animation holds a LockManager token while it runs, and the back key listener
 * set in init ignores presses while locked. init must run before any switch; release drops all
 * references.
 */
package cn.garmevio.pMix.assist;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import cn.garmevio.pMix.R;
import cn.garmevio.pMix.lock.LockManager;
import cn.garmevio.pMix.effect.model.panel.ViewPanel;
import cn.garmevio.pMix.mix.output.activity.MixActivity;
import cn.garmevio.pMix.mix.output.enumerate.ToolAnimEnum;
import cn.garmevio.pMix.mix.output.enumerate.ToolBarEnum;
import cn.garmevio.pMix.mix.output.layout.bottom.AlphaLayout;
import cn.garmevio.pMix.mix.output.layout.bottom.BlendLayout;
import cn.garmevio.pMix.mix.output.layout.bottom.DistortionLayout;
import cn.garmevio.pMix.mix.output.layout.bottom.EraserAdjustLayout;
import cn.garmevio.pMix.mix.output.layout.bottom.EraserLayout;
import cn.garmevio.pMix.mix.output.layout.bottom.EraserShapeLayout;
import cn.garmevio.pMix.mix.output.layout.bottom.FilterAdjustLayout;
import cn.garmevio.pMix.mix.output.layout.bottom.FilterLayout;
import cn.garmevio.pMix.mix.output.layout.bottom.FrontMainLayout;
import cn.garmevio.pMix.mix.output.layout.bottom.MaskLayout;
import cn.garmevio.pMix.mix.output.layout.bottom.TurnLayout;

import com.elnenor.frame.activity.FrameActivity;
import com.elnenor.frame.util.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class ToolBarAssist {

    private volatile static ToolBarAssist instance;
    /**
     * Set by init; used to create layouts and to read the vertical animation's distance.
     */
    private FrameActivity activity;
    private FrameLayout bottomContainer;
    /**
     * Tools from the root level upward. An entry's position equals its depth, and the top entry is
     * the level on screen.
     */
    private Stack<ToolBarEnum> toolStack;
    /**
     * Shared by the three animations; while it runs, new animation requests return without doing
     * anything.
     */
    private ValueAnimator animator;
    /**
     * Passed only to EraserLayout, together with anchorContainer.
     */
    private FrameLayout eraserContainer;
    private FrameLayout anchorContainer;
    /**
     * The panel whose view is in bottomContainer. It is replaced inside each swap action, or
     * directly for the NULL animation.
     */
    private ViewPanel currentLayout;
    /**
     * Consulted only for hardware back, in popFragment.
     */
    public List<BackInterceptor> interceptors;

    private ToolBarAssist() {

    }

    public static ToolBarAssist getInstance() {
        if (instance == null) {
            synchronized (ToolBarAssist.class) {
                if (instance == null) {
                    instance = new ToolBarAssist();
                }
            }
        }
        return instance;
    }

    public void init(MixActivity activity, FrameLayout bottomContainer, FrameLayout eraserContainer, FrameLayout anchorContainer) {
        this.activity = activity;
        this.bottomContainer = bottomContainer;
        this.eraserContainer = eraserContainer;
        this.anchorContainer = anchorContainer;
        // Consumes the press while LockManager is locked, which includes the time an animation
        // here holds its token. Otherwise the press goes to popFragment with hardware set.
        activity.addBackKeyListener(() -> {
            if (LockManager.getInstance().isLocked()) {
                return true;
            }
            return popFragment(true);
        });
    }

    /**
     * Example: with stack [A, B, C] and a tool whose value is 1, size 3 > 1, so 2 entries are
     * popped, leaving [A], and the tool is then pushed at position 1. Choosing a tool at the top's
     * own depth therefore replaces the top. When the stack is shorter than the value, nothing is
     * popped.
     */
    public void chooseToolLayout(ToolBarEnum toolBarEnum) {
        int index = toolBarEnum.getValue();
        LogUtils.log("ToolBarAssist", "chooseToolLayout: toolBarEnum = " + toolBarEnum);
        if (toolStack == null) {
            toolStack = new Stack<>();
        }
        //回到较浅层级时，先弹出更深的层级
        if (toolStack.size() > index) {
            int size = toolStack.size();
            for (int i = 0; i < size - index; i++) {
                toolStack.pop();
            }
        }
        // Depth picks the entry animation: 0 swaps without animation, 1 drops and raises, 2 fades,
        // 3 slides sideways.
        ToolAnimEnum toolAnimEnum = ToolAnimEnum.NULL;
        switch (index) {
            case 0:
                toolAnimEnum = ToolAnimEnum.NULL;
                break;
            case 1:
                toolAnimEnum = ToolAnimEnum.DOWN_UP_ALPHA;
                break;
            case 2:
                toolAnimEnum = ToolAnimEnum.ALPHA;
                break;
            case 3:
                toolAnimEnum = ToolAnimEnum.RIGHT_LEFT;
                break;
            // Any other value returns here, after the trim, without pushing or changing the
            // layout.
            default:
                return;
        }
        toolStack.add(toolBarEnum);
        ToolBarController.getInstance().switchTool(toolBarEnum);
        switchLayout(toolAnimEnum, toolBarEnum);
    }

    /**
     * Fades the current panel's view out and the open panel's view in; with no current layout, the
     * action runs at once. The animator goes from 1 to 0 in 160 ms and, with one reversed repeat,
     * back to 1, for 320 ms in total.
     */
    private void doAlphaAnim(Runnable action, ViewPanel currentLayout, ViewPanel openLayout) {
        if (currentLayout == null && openLayout != null && action != null) {
            action.run();
            return;
        }
        if (animator != null && animator.isRunning()) {
            return;
        }
        // A one-element array lets the listeners flip it. False means the current view animates;
        // true means the open view does.
        final boolean[] resume = {false};
        if (currentLayout != null && openLayout != null) {
            animator = ValueAnimator.ofFloat(1, 0);
            animator.setInterpolator(new LinearInterpolator());
            animator.setDuration(160);
            animator.setRepeatCount(1);
            animator.setRepeatMode(ValueAnimator.REVERSE);
            animator.addUpdateListener(animation -> {
                float value = (float) animation.getAnimatedValue();
                View view = null;
                if (resume[0]) {
                    view = openLayout.createView();
                } else {
                    view = currentLayout.createView();
                }
                if (view != null) {
                    view.setAlpha(value);
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    LockManager.getInstance().popToken();
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                    super.onAnimationRepeat(animation);
                    resume[0] = true;
                    if (action != null) {
                        action.run();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    LockManager.getInstance().popToken();
                }
            });
            // Pushed just before start, and popped in onAnimationEnd or onAnimationCancel.
            LockManager.getInstance().pushToken();
            animator.start();
        }
    }

    /**
     * Slides both views horizontally together over 160 ms and runs the swap action only at the
     * end. With isOut true the value runs from 0 to the width. With width 1080 and value 540, the
     * current view sits at +540 and the open one at -1080 + 540 = -540, reaching 0 at the end.
     * isOut false mirrors this, with the open view entering from +width.
     */
    private void doSlideAnim(Runnable action, boolean isOut, ViewPanel currentLayout, ViewPanel openLayout) {
        if (currentLayout == null && openLayout != null && action != null) {
            action.run();
            return;
        }
        if (animator != null && animator.isRunning()) {
            return;
        }
        if (currentLayout != null && openLayout != null) {
            int width = bottomContainer.getWidth();
            animator = ValueAnimator.ofInt(0, isOut ? width : -width);
            animator.setInterpolator(new LinearInterpolator());
            animator.setDuration(160);
            animator.addUpdateListener(animation -> {
                int value = (int) animation.getAnimatedValue();
                View currentView = currentLayout.createView();
                View openView = openLayout.createView();
                if (currentView != null) {
                    currentView.setTranslationX(value);
                }
                if (openView != null) {
                    float x = isOut ? -width + value : width + value;
                    openView.setTranslationX(x);
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (action != null) {
                        action.run();
                    }
                    LockManager.getInstance().popToken();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    LockManager.getInstance().popToken();
                }
            });
            LockManager.getInstance().pushToken();
            animator.start();
        }
    }

    /**
     * Moves the current view down by the xx_348 dimension while fading it, then the reversed
     * repeat raises the open view back. Alpha is 1 - value/height, so at half the height alpha is
     * 0.5. At full height the view is transparent, and the swap runs in onAnimationRepeat.
     */
    private void doVerticalAnim(Runnable action, ViewPanel currentLayout, ViewPanel openLayout) {
        if (currentLayout == null && openLayout != null && action != null) {
            action.run();
            return;
        }
        if (animator != null && animator.isRunning()) {
            return;
        }
        final boolean[] resume = {false};
        if (currentLayout != null && openLayout != null) {
            int height = (int) activity.getResources().getDimension(R.dimen.xx_348);
            animator = ValueAnimator.ofInt(0, height);
            animator.setInterpolator(new LinearInterpolator());
            animator.setDuration(160);
            animator.setRepeatCount(1);
            animator.setRepeatMode(ValueAnimator.REVERSE);
            animator.addUpdateListener(animation -> {
                int value = (int) animation.getAnimatedValue();
                View view = null;
                if (resume[0]) {
                    view = openLayout.createView();
                } else {
                    view = currentLayout.createView();
                }
                float alpha = 1 - value * 1.0f / height;
                if (view != null) {
                    view.setTranslationY(value);
                    view.setAlpha(alpha);
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    LockManager.getInstance().popToken();
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                    super.onAnimationRepeat(animation);
                    resume[0] = true;
                    if (action != null) {
                        action.run();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    LockManager.getInstance().popToken();
                }
            });
            LockManager.getInstance().pushToken();
            animator.start();
        }
    }

    /**
     * 返回某一级的底部布局
     */
    public boolean popFragment(boolean hardware) {
        // Returns true when the back press is handled here. With more than one level it pops the
        // top and reopens the level beneath it; with exactly one level it defers to
        // MainToolAssist.handleBack; with no stack it returns false.
        if (toolStack != null) {
            LogUtils.log("ToolBarAssist", "popFragment: toolBarEnumStack.size = " + toolStack.size());
            if (toolStack.size() > 1) {
                ToolBarEnum toolBarEnum = toolStack.lastElement();
                //处理系统返回，拦截情况
                if (hardware && interceptors != null) {
                    // Iterates over a copy, so an interceptor may add or remove interceptors
                    // during the call. The first one that returns true stops the pop and leaves
                    // the stack unchanged.
                    for (BackInterceptor interceptor : new ArrayList<>(interceptors)) {
                        if (interceptor.onBackIntercept(toolBarEnum)) {
                            return true;
                        }
                    }
                }
                // Reports the level being left, before it is popped.
                StatsReporter.reportToolBar(toolBarEnum);
                toolStack.pop();
                ToolBarEnum pop = toolStack.lastElement();
                // The depth of the new top picks the reverse animation, matching the one used when
                // the popped level was entered. Example: [A, B, C] pops C, and B at depth 1 comes
                // back with the fade that took it to C.
                int index = toolStack.size() - 1;
                ToolAnimEnum toolAnimEnum = null;
                switch (index) {
                    case 0:
                        toolAnimEnum = ToolAnimEnum.DOWN_UP_ALPHA;
                        break;
                    case 1:
                        toolAnimEnum = ToolAnimEnum.ALPHA;
                        break;
                    case 2:
                        toolAnimEnum = ToolAnimEnum.LEFT_RIGHT;
                        break;
                    // With four or more levels remaining, the level is still popped and true
                    // returned, but the panel is not switched.
                    default:
                        return true;
                }
                ToolBarController.getInstance().switchTool(pop);
                switchLayout(toolAnimEnum, pop);
                return true;
            } else if (toolStack.size() == 1) {
                //主界面
                return MainToolAssist.getInstance().handleBack();
            }
        }
        return false;
    }

    /**
     * Does nothing before init or after release. In the animated cases the new panel gets
     * onFocusChanged(true) and the current one onVisibilityChanged(true) before the animation
     * starts. The swap action then removes the current view, adds the new one, calls
     * onFocusChanged(false) and moves currentLayout.
     */
    private void switchLayout(ToolAnimEnum toolAnimEnum, ToolBarEnum openToolEnum) {
        if (bottomContainer == null) {
            return;
        }
        switch (toolAnimEnum) {
            case NULL:
                // A null result leaves the container as it was but still sets currentLayout to
                // null.
                currentLayout = createLayout(activity, openToolEnum);
                if (currentLayout != null) {
                    bottomContainer.removeAllViews();
                    View view = currentLayout.createView();
                    bottomContainer.addView(view);
                    currentLayout.onFocusChanged(false);
                }
                break;
            case DOWN_UP_ALPHA:
                ViewPanel openLayout = createLayout(activity, openToolEnum);
                if (openLayout == null) {
                    return;
                }
                openLayout.onFocusChanged(true);
                currentLayout.onVisibilityChanged(true);
                doVerticalAnim(() -> {
                    if (currentLayout != null && bottomContainer != null) {
                        bottomContainer.removeView(currentLayout.createView());
                        currentLayout.onVisibilityChanged(false);
                    }
                    bottomContainer.addView(openLayout.createView());
                    openLayout.onFocusChanged(false);
                    currentLayout = openLayout;
                }, currentLayout, openLayout);
                break;
            case ALPHA:
                ViewPanel openLayout2 = createLayout(activity, openToolEnum);
                if (openLayout2 == null) {
                    return;
                }
                openLayout2.onFocusChanged(true);
                currentLayout.onVisibilityChanged(true);
                doAlphaAnim(() -> {
                    if (currentLayout != null && bottomContainer != null) {
                        bottomContainer.removeView(currentLayout.createView());
                        currentLayout.onVisibilityChanged(false);
                    }
                    bottomContainer.addView(openLayout2.createView());
                    openLayout2.onFocusChanged(false);
                    currentLayout = openLayout2;
                }, currentLayout, openLayout2);
                break;
            case RIGHT_LEFT:
                ViewPanel openLayout3 = createLayout(activity, openToolEnum);
                if (openLayout3 == null) {
                    return;
                }
                openLayout3.onFocusChanged(true);
                currentLayout.onVisibilityChanged(true);
                // RIGHT_LEFT passes isOut true: the current view moves toward +x, and the new one
                // arrives from -width.
                doSlideAnim(() -> {
                    if (currentLayout != null && bottomContainer != null) {
                        bottomContainer.removeView(currentLayout.createView());
                        currentLayout.onVisibilityChanged(false);
                    }
                    bottomContainer.addView(openLayout3.createView());
                    openLayout3.onFocusChanged(false);
                    currentLayout = openLayout3;
                }, true, currentLayout, openLayout3);
                LogUtils.log("BottomBarAssist", "doReplaceAnim: currentLayout = " + currentLayout + " openLayout = " + openLayout3);
                break;
            case LEFT_RIGHT:
                ViewPanel openLayout4 = createLayout(activity, openToolEnum);
                if (openLayout4 == null) {
                    return;
                }
                openLayout4.onFocusChanged(true);
                currentLayout.onVisibilityChanged(true);
                doSlideAnim(() -> {
                    if (currentLayout != null && bottomContainer != null) {
                        bottomContainer.removeView(currentLayout.createView());
                        currentLayout.onVisibilityChanged(false);
                    }
                    bottomContainer.addView(openLayout4.createView());
                    openLayout4.onFocusChanged(false);
                    currentLayout = openLayout4;
                }, false, currentLayout, openLayout4);
                break;
            default:
                break;
        }
    }

    /**
     * Cancels a running animation so its cancel listener releases the lock token. The cancel comes
     * first, while the container is still set, because it also runs the end listener and a slide's
     * swap. Interceptors are kept.
     */
    public void release() {
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
        activity = null;
        bottomContainer = null;
        toolStack = null;
        animator = null;
        eraserContainer = null;
        anchorContainer = null;
        currentLayout = null;
    }

    /**
     * MAIN comes from MainToolAssist, and every other tool gets a new panel on each call. Unmapped
     * values return null, and switchLayout then opens nothing.
     */
    private ViewPanel createLayout(FrameActivity activity, ToolBarEnum toolBarEnum) {
        switch (toolBarEnum) {
            case MAIN:
                return MainToolAssist.getInstance().getMainLayout(activity);
            case BLENDS:
                return new BlendLayout(activity);
            case FILTERS:
                return new FilterLayout(activity);
            case FILTERS_ADJUST:
                return new FilterAdjustLayout(activity);
            case MASK:
                return new MaskLayout(activity);
            case FRONT_MAIN:
                return new FrontMainLayout(activity);
            case FRONT_ALPHA:
                return new AlphaLayout(activity);
            case FRONT_ERASER:
                return new EraserLayout(activity, eraserContainer, anchorContainer);
            case FRONT_ERASER_SHAPE:
                return new EraserShapeLayout(activity);
            case FRONT_ERASER_ADJUST:
                return new EraserAdjustLayout(activity);
            case FRONT_TURN:
                return new TurnLayout(activity);
            case FRONT_DISTORTION:
                return new DistortionLayout(activity);
            default:
        }
        return null;
    }

    /**
     * The list is created even when interceptor is null, but nulls are not stored. The same
     * interceptor can be added twice and is then consulted twice; removeInterceptor removes one
     * occurrence.
     */
    public void addInterceptor(BackInterceptor interceptor) {
        if (interceptors == null) {
            interceptors = new ArrayList<>();
        }
        if (interceptor != null) {
            interceptors.add(interceptor);
        }
    }

    public void removeInterceptor(BackInterceptor interceptor) {
        if (interceptors != null) {
            interceptors.remove(interceptor);
        }
    }

    /**
     * Called only on hardware back, when the stack has more than one level, with the tool on top
     * passed as tbe.
     */
    public interface BackInterceptor {
        /**
         * 返回系统手势拦截
         *
         * @return true:拦截 否则反之
         */
        boolean onBackIntercept(ToolBarEnum tbe);
    }
}
