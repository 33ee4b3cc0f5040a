/*
 * Singleton that swaps the top bar inside a FrameLayout between a normal layout and an edit layout
 * titled for the active tool. switchTool builds the target panel, then runTransition either adds
 * it at once, when no page is showing yet, or fades the old view out over 160 ms, swaps views at
 * the repeat point, and fades the new view in over another 160 ms. A LockManager token is held for
 * the whole fade. commitCurrentTool finishes the distortion tool, and release cancels running
 * animators and drops the views.
 */
package cn.garmevio.pMix.assist;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import cn.garmevio.pMix.gl.EraserSession;
import cn.garmevio.pMix.preview.DistortionPlug;
import cn.garmevio.pMix.lock.LockManager;
import cn.garmevio.pMix.play.model.PlayTip;
import cn.garmevio.pMix.effect.model.panel.ViewPanel;
import cn.garmevio.pMix.mix.output.activity.MixActivity;
import cn.garmevio.pMix.mix.output.enumerate.ToolBarEnum;
import cn.garmevio.pMix.mix.output.layout.top.TopEditLayout;
import cn.garmevio.pMix.mix.output.layout.top.TopNormalLayout;
import cn.garmevio.pMix.statistics.StatisticsManager;

import com.elnenor.frame.activity.FrameActivity;

import java.util.List;

public class ToolBarController {

    private static volatile ToolBarController instance;

    private ToolBarController() {

    }

    public static ToolBarController getInstance() {
        if (instance == null) {
            synchronized (ToolBarController.class) {
                if (instance == null) {
                    instance = new ToolBarController();
                }
            }
        }
        return instance;
    }

    private FrameActivity activity;
    private FrameLayout container;

    private TopNormalLayout normalLayout;
    private TopEditLayout editLayout;

    /**
     * The panel whose view is currently in the container; null until the first switchTool and
     * after release.
     */
    private ViewPanel currentPage;
    /**
     * Set only by createEditLayout, so after switching to MAIN it still names the last edit tool.
     */
    private ToolBarEnum currentTool;
    private boolean editMode;
    private boolean visible;
    //anim
    private ValueAnimator mainAnimator;
    private ValueAnimator subAnimator;
    private ValueAnimator transitionAnimator;

    /**
     * The tip button shows only when the play type has at least one extra item, and save follows
     * editMode.
     */
    private TopNormalLayout createNormalLayout() {
        normalLayout = new TopNormalLayout(activity);

        List<PlayTip> extraItems = PlayAssist.getInstance().getExtraItems();
        normalLayout.setTipVisible(extraItems != null && extraItems.size() > 0);
        normalLayout.setSaveEnabled(editMode);
        return normalLayout;
    }

    /**
     * Records the tool for commitCurrentTool. The two eraser sub-tools hide the back button and
     * the distortion tool shows confirm; enum values without a case get a layout with no title set
     * here.
     */
    private TopEditLayout createEditLayout(ToolBarEnum type) {
        currentTool = type;
        editLayout = new TopEditLayout(activity);
        switch (type) {
            case FILTERS:
                editLayout.setTitle("滤镜");
                break;
            case FILTERS_ADJUST:
                editLayout.setTitle("调整浓度");
                break;
            case BLENDS:
                editLayout.setTitle("混合模式");
                break;
            case MASK:
                editLayout.setTitle("遮罩");
                break;
            case FRONT_MAIN:
                editLayout.setTitle("前景调整");
                break;
            case FRONT_ALPHA:
                editLayout.setTitle("不透明度");
                break;
            case FRONT_ERASER:
                editLayout.setTitle("橡皮擦");
                break;
            case FRONT_ERASER_SHAPE:
                editLayout.setTitle("笔刷形状");
                editLayout.setBackVisible(false);
                break;
            case FRONT_ERASER_ADJUST:
                editLayout.setTitle("笔刷调整");
                editLayout.setBackVisible(false);
                break;
            case FRONT_TURN:
                editLayout.setTitle("翻转");
                break;
            case FRONT_DISTORTION:
                editLayout.setTitle("变形");
                editLayout.setConfirmVisible(true);
                break;
        }
        return editLayout;
    }

    public void init(MixActivity activity, FrameLayout container) {
        this.activity = activity;
        this.container = container;
    }

    /**
     * Also updates the normal layout if one is already built, so the change shows without a
     * rebuild.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        if (normalLayout != null) {
            normalLayout.setSaveEnabled(editMode);
        }
    }

    /**
     * Running animators are cancelled so the transition's repeat action, which uses container,
     * cannot fire after release.
     */
    public void release() {
        activity = null;
        container = null;
        if (transitionAnimator != null && transitionAnimator.isRunning()) {
            transitionAnimator.cancel();
        }
        transitionAnimator = null;
        if (mainAnimator != null && mainAnimator.isRunning()) {
            mainAnimator.cancel();
        }
        mainAnimator = null;
        if (subAnimator != null && subAnimator.isRunning()) {
            subAnimator.cancel();
        }
        subAnimator = null;
        currentPage = null;
        currentTool = null;
        normalLayout = null;
        editLayout = null;
    }

    /**
     * If a transition is already running the call is ignored, nothing is built and currentPage
     * stays the same.
     */
    public void switchTool(ToolBarEnum type) {
        if (transitionAnimator != null && transitionAnimator.isRunning()) {
            return;
        }
        ViewPanel target;
        if (type == ToolBarEnum.MAIN) {
            target = createNormalLayout();
        } else {
            target = createEditLayout(type);
        }
        // The incoming panel starts unfocused and the outgoing one is notified now; both are
        // notified again inside the swap action, just before the views change.
        target.onFocusChanged(false);
        if (currentPage != null) {
            currentPage.onVisibilityChanged(false);
        }
        // Effectively final copy for the lambda; the lambda reads currentPage when it runs, and it
        // is still the old page until the lambda's last line.
        ViewPanel endPage = target;
        runTransition(() -> {
            if (currentPage != null) {
                currentPage.onVisibilityChanged(true);
                container.removeView(currentPage.createView());
            }
            endPage.onFocusChanged(true);
            container.addView(endPage.createView());
            currentPage = endPage;
        }, currentPage, target);
    }

    /**
     * Only FRONT_DISTORTION does anything: it records an event, exits distortion with true, marks
     * the eraser session modified if there were changes, and pops the fragment. currentTool must
     * be non-null, since a switch on a null enum throws NullPointerException.
     */
    public void commitCurrentTool() {
        switch (currentTool) {
            case FRONT_DISTORTION:
                StatisticsManager.getInstance().recordEvent("P320_B03_M02_P04_L1_F01");
                DistortionPlug.getInstance().exitDistortion(true);
                if (DistortionPlug.getInstance().hasChanges()) {
                    EraserSession.getInstance().markModified();
                }
                ToolBarAssist.getInstance().popFragment(false);
                break;
            default:
                break;
        }
    }

    /**
     * Affects only the confirm button of the edit layout most recently built.
     */
    public void setEditLayoutEnabled(boolean enabled) {
        if (editLayout != null) {
            editLayout.setConfirmEnabled(enabled);
        }
    }

    private void runTransition(Runnable action, ViewPanel start, ViewPanel end) {
        // With no start page the action runs at once, with no animation and no lock token. A
        // running transition drops the call. A non-null start with a null end does nothing.
        if (start == null && end != null&&action!=null) {
            action.run();
        } else if (transitionAnimator != null && transitionAnimator.isRunning()) {
            // a transition is already running
        } else if (start != null && end != null) {
            // A one-element array lets both listeners share a mutable flag: false during the
            // fade-out, then set true at the repeat so that later updates target the end view.
            final boolean[] doAction = new boolean[1];
            transitionAnimator = ValueAnimator.ofFloat(1.F, 0.F);
            transitionAnimator.setInterpolator(new LinearInterpolator());
            transitionAnimator.setDuration(160L);
            // One repeat in REVERSE runs the value from 1 to 0 and back to 1, 160 ms each way, so
            // the views are swapped while fully transparent.
            transitionAnimator.setRepeatCount(1);
            transitionAnimator.setRepeatMode(ValueAnimator.REVERSE);
            transitionAnimator.addUpdateListener(animation -> {
                float alpha = (float) animation.getAnimatedValue();
                View targetView;
                if (doAction[0]) {
                    targetView = end.createView();
                } else {
                    targetView = start.createView();
                }
                if (targetView != null) {
                    targetView.setAlpha(alpha);
                }
            });
            transitionAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationRepeat(Animator animation) {
                    super.onAnimationRepeat(animation);
                    doAction[0] = true;
                    if (action != null) {
                        action.run();
                    }
                }

                // A cancel is followed by onAnimationEnd, so the token is popped once, here.
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    LockManager.getInstance().popToken();
                }
            });
            // Pushed just before start, so touch stays locked for the full 320 ms fade.
            LockManager.getInstance().pushToken();
            transitionAnimator.start();
        }
    }

}
