/*
 * Main eraser toolbar panel: two checkable rows switch EraserPlug between erase and recover, and
 * two more rows open the shape and adjust sub-panels through ToolBarAssist. Gaining focus builds a
 * new EraserFrameLayout overlay, pins the container to the anchor's bottom and fades it in.
 * Becoming hidden fades the container out, and focus loss turns plug touch back on. Becoming
 * visible cancels any fade and turns plug touch off. Each fade holds a LockManager token while it
 * runs, and every row is ignored while locked or once the plug reports that erasing has happened.
 */
package cn.garmevio.pMix.mix.output.layout.bottom;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.garmevio.pMix.R;
import cn.garmevio.pMix.assist.StatsReporter;
import cn.garmevio.pMix.assist.ToolBarAssist;
import cn.garmevio.pMix.effect.model.panel.ViewPanel;
import cn.garmevio.pMix.lock.LockManager;
import cn.garmevio.pMix.preview.EraserPlug;
import cn.garmevio.pMix.statistics.StatisticsManager;
import cn.garmevio.pMix.mix.output.enumerate.ToolBarEnum;
import cn.garmevio.pMix.mix.view.CheckLinearLayout;

import com.elnenor.frame.activity.FrameActivity;

/**
 * @describe 橡皮擦工具
 */
public class EraserLayout extends ViewPanel {

    //画笔模式
    private static final int MODE_ERASER = 1;//擦除模式
    private static final int MODE_RECOVER = 2;//恢复模式
    /**
     * Starts as MODE_ERASER but is overwritten from the plug in the constructor.
     */
    private int brushMode = 1;//当前画笔，默认擦除

    private FrameActivity activity;
    /**
     * Holds the eraser overlay; animateAlpha drives its alpha and visibility.
     */
    private FrameLayout container;
    /**
     * Reference view whose bottom the container is kept at, through attachIcon.
     */
    private FrameLayout anchorLayout;
    /**
     * Kept so a running fade can be detected or cancelled; it is set to null when the panel
     * becomes visible.
     */
    private ValueAnimator animator;

    private View rootView;

    @BindView(R.id.ll_brush_eraser)
    CheckLinearLayout llBrushEraser;
    @BindView(R.id.ll_brush_recover)
    CheckLinearLayout llBrushRecover;
    @BindView(R.id.ll_brush_shade)
    LinearLayout llBrushShade;
    @BindView(R.id.ll_brush_adjust)
    LinearLayout llBrushAdjust;

    public EraserLayout(FrameActivity activity, FrameLayout container, FrameLayout anchorLayout) {
        this.activity = activity;
        this.container = container;
        this.anchorLayout = anchorLayout;
        rootView = LayoutInflater.from(activity).inflate(R.layout.mix_layout_tool_eraser, null);
        ButterKnife.bind(this, rootView);
        // The mode is read before any listener exists; updateBrushCheck also writes it back to the
        // plug.
        initBrushMode();
        bindListeners();
    }

    private void bindListeners() {

        llBrushEraser.setOnClickListener(v -> {
            if (canOperate()) {
                setBrushMode(MODE_ERASER);
                StatisticsManager.getInstance().recordEvent("P320_B02_M02_P01_L152_F01");
                StatsReporter.countErasePaint();
            }
        });

        llBrushRecover.setOnClickListener(v -> {
            if (canOperate()) {
                setBrushMode(MODE_RECOVER);
                StatisticsManager.getInstance().recordEvent("P320_B02_M02_P01_L152_F02");
                StatsReporter.countFixPaint();
            }
        });

        llBrushShade.setOnClickListener(v -> {
            if (canOperate()) {
                ToolBarAssist.getInstance().chooseToolLayout(ToolBarEnum.FRONT_ERASER_SHAPE);
            }
        });

        llBrushAdjust.setOnClickListener(v -> {
            if (canOperate()) {
                ToolBarAssist.getInstance().chooseToolLayout(ToolBarEnum.FRONT_ERASER_ADJUST);
            }
        });

    }

    private void initBrushMode() {
        // isEraserOn true maps to MODE_ERASER, and false maps to MODE_RECOVER.
        brushMode = EraserPlug.getInstance().isEraserOn() ? MODE_ERASER : MODE_RECOVER;
        updateBrushCheck();
    }

    /**
     * Pushes the mode to the plug as well as to the checks, so initBrushMode and setBrushMode both
     * keep plug and UI equal; a value other than the two constants leaves both rows unchecked and
     * the plug unchanged.
     */
    private void updateBrushCheck() {
        llBrushEraser.setCheck(false);
        llBrushRecover.setCheck(false);
        switch (brushMode) {
            case MODE_ERASER:
                EraserPlug.getInstance().setEraser(true);
                llBrushEraser.setCheck(true);
                break;
            case MODE_RECOVER:
                EraserPlug.getInstance().setEraser(false);
                llBrushRecover.setCheck(true);
                break;
        }
    }

    @Override
    public View createView() {
        return rootView;
    }

    private boolean canOperate() {
        // All four rows share this check, so the shape and adjust sub-panels can't be opened once
        // the plug reports an erase.
        return (!LockManager.getInstance().isLocked() && !EraserPlug.getInstance().hasErased());
    }

    public void animateAlpha(boolean isAppear) {
        // A second call while a fade runs is dropped, not queued, so the fade already running
        // keeps its direction.
        if (animator != null && animator.isRunning()) return;
        if (container == null) return;

        // Animates alpha from 0 to 1 to appear, or from 1 to 0 to disappear, over 160 ms with
        // linear timing; for example, halfway through a fade-out the container's alpha is 0.5.
        animator = ValueAnimator.ofFloat(isAppear ? 0f : 1f, isAppear ? 1f : 0f);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(160);
        animator.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            container.setAlpha(value);
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Made visible at the start of both directions, so a fade-in from GONE can be
                // seen.
                container.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Only a fade-out ends at GONE; a fade-in stays VISIBLE at alpha 1.
                if (!isAppear) {
                    container.setVisibility(View.GONE);
                }
                LockManager.getInstance().popToken();
            }
        });
        // A LockManager token is pushed before the fade starts. The listener pops it once, in
        // onAnimationEnd, which also follows a cancel.
        LockManager.getInstance().pushToken();
        animator.start();
    }

    @Override
    public void onVisibilityChanged(boolean hidden) {
        super.onVisibilityChanged(hidden);

        if (hidden) {
            animateAlpha(false);
        } else {
            // Becoming visible stops any running fade and drops the animator reference, then turns
            // plug touch off.
            if (animator != null && animator.isRunning()) {
                animator.cancel();
            }
            animator = null;
            EraserPlug.getInstance().setTouchEnable(false);
        }
    }

    @Override
    public void onFocusChanged(boolean hasFocus) {
        super.onFocusChanged(hasFocus);

        if (hasFocus) {
            // Each focus gain builds a new EraserFrameLayout, which also registers the plug
            // listener again against its own buttons.
            inflateFrameLayout(activity);
        } else {
            EraserPlug.getInstance().setTouchEnable(true);
        }
    }

    public void setBrushMode(int brushMode) {
        this.brushMode = brushMode;
        updateBrushCheck();
    }

    private void inflateFrameLayout(FrameActivity activity) {
        EraserFrameLayout eraserFrameLayout = new EraserFrameLayout(activity);
        // Pins the container itself to anchorLayout's bottom before the old overlay views are
        // removed and the new one is added.
        eraserFrameLayout.attachIcon(container, anchorLayout);
        container.removeAllViews();
        container.addView(eraserFrameLayout.createView());
        animateAlpha(true);
    }
}
