/*
 * Drives the editor's title bar: the back, home and idea buttons, plus two title labels whose
 * visibility is animated as the editor moves between pages. init looks up the views under the
 * given bar and wires the click handlers, each gated by the shared OperationLock so taps are
 * ignored while it is held. The home handler passes the preview bitmap and the helper's front,
 * back and filter data to SaveActivity, and leaves MixActivity the edit type to restore on return.
 * updateTitle maps each TitleType to one of three animations, and suppressNextTitle makes it skip
 * exactly one call.
 */
package cn.garmevio.pMix.mix.assist;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.pMix.R;
import cn.garmevio.pMix.app.stat.AnalyticsTracker;
import cn.garmevio.pMix.mix.EditType;
import cn.garmevio.pMix.mix.manager.BigPreviewManager;
import cn.garmevio.pMix.mix.manager.EditManager;
import cn.garmevio.pMix.mix.manager.MixContext;
import cn.garmevio.pMix.mix.manager.OperationLock;
import cn.garmevio.pMix.mix.output.MixActivity;
import cn.garmevio.pMix.mix.output.SaveActivity;
import cn.garmevio.pMix.mix.output.data.PlayDataManager;
import cn.garmevio.pMix.mix.view.TipsDialog;

import com.elnenor.frame.util.LogUtil;

import view.alpha.AlphaImageView;

/**
 * init must be called before any other method, since every view field stays null until then;
 * MixActivity owns one instance and drops it in onDestroy.
 */
public class TittleBarAssist {
    private MixActivity mixActivity;
    /**
     * Set by suppressNextTitle and cleared by the next updateTitle, which then does nothing; only
     * one skip is held, so two suppress calls in a row still skip a single update.
     */
    private boolean skipTitleChange;

    private RelativeLayout titleBar;
    private TipsDialog tipsDialog;
    private ImageView backButton;
    private ImageView ideaButton;
    private AlphaImageView homeButton;
    private TextView titleText;
    private TextView titleText2;
    /**
     * True when the sample list was empty at init; the idea button then stays GONE, gets no click
     * listener, and is left out of every fade.
     */
    private boolean noSamples;

    /**
     * Each animator is built on first use and reused; its paired flag holds the direction of the
     * latest request and is read by the listeners while the animation runs.
     */
    private ValueAnimator mainBarAnimator;
    private boolean mainBarVisible;
    private ValueAnimator titleTextAnimator;
    private boolean titleTextVisible;
    private ValueAnimator crossfadeAnimator;
    private boolean crossfadeToFilters;

    /**
     * Mirrors the flag last passed to setHomeEnabled; it starts false, matching the button
     * disabled in init, and the home click handler returns at once while it is false.
     */
    private boolean homeEnabled;

    private int titleId;

    public TittleBarAssist(MixActivity mixActivity) {
        this.mixActivity = mixActivity;
    }

    /**
     * titleId is the id of the bar layout in the activity's content view; all other views are
     * looked up inside that bar.
     */
    public void init(int titleId) {
        this.titleId = titleId;

        titleBar = (RelativeLayout) mixActivity.findViewById(titleId);

        backButton = titleBar.findViewById(R.id.iv_titleback_edit);
        ideaButton = titleBar.findViewById(R.id.iv_titleidea_edit);
        homeButton = titleBar.findViewById(R.id.iv_titlehome_edit);
        // Starts disabled; only setHomeEnabled(true) turns it on, and the click handler checks
        // homeEnabled as well.
        homeButton.setEnabled(false);
        titleText = titleBar.findViewById(R.id.tv_titletext_edit);
        titleText2 = titleBar.findViewById(R.id.tv_titletext2_edit);

        // The sample list is read only here, so samples added later do not bring the idea button
        // back.
        if (PlayDataManager.getInstance().getSamples().size() < 1) {
            //列表为空时隐藏小灯泡
            noSamples = true;
            ideaButton.setVisibility(View.GONE);
        }
        bindListeners();
    }

    private void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while OperationLock is held; home is disabled before finishing
                // so it cannot start a save on a closing screen.
                if (!OperationLock.getInstance().isLocked()) {
                    homeButton.setEnabled(false);
                    mixActivity.finish();
                }
            }
        });

        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // homeEnabled is the flag from setHomeEnabled; the lock check stops a second tap
                // or another operation from overlapping this one.
                if (!homeEnabled || OperationLock.getInstance().isLocked()) {
                    return;
                }
                homeButton.setEnabled(false);
                // Lock and switch the edit type to NULL before preparing output; the previous type
                // is kept in type so it can be put back whichever way this ends.
                OperationLock.getInstance().setLocked(true);
                EditType type = EditManager.getInstance().getEditType();
                EditManager.getInstance().setEditType(EditType.NULL);
                boolean launched = false;
                try {
                    EditManager.getInstance().prepareOutput();
                    Bitmap resBitmap = BigPreviewManager.getInstance().getBitmap();
                    // launch returns whether SaveActivity was started; on true the lock stays held
                    // and the edit type stays NULL until MixActivity.onResume reads
                    // pendingEditType, restores it and unlocks.
                    if (SaveActivity.launch(mixActivity, resBitmap, mixActivity.getEditHelper().getFrontData(),
                            MixContext.getInstance().getData(), mixActivity.getEditHelper().getBackData(),
                            PlayDataManager.getInstance().getPlayType(), mixActivity.getEditHelper().getFilterData())) {
                        //跳转保存页后跳过下一次标题切换
                        suppressNextTitle();
                        mixActivity.pendingEditRestore = true;
                        mixActivity.pendingEditType = type;
                        launched = true;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Rollback path: restore the saved edit type and release the lock taken above.
                if (!launched) {
                    EditManager.getInstance().setEditType(type);
                    OperationLock.getInstance().setLocked(false);
                }
                // Re-enabled on both paths, since it was disabled at the start of this handler.
                homeButton.setEnabled(true);
            }
        });

        if (!noSamples) {
            ideaButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!OperationLock.getInstance().isLocked()) {
                        AnalyticsTracker.getInstance().track(R.integer.小灯泡_小灯泡);
                        // The dialog is created once and reused; clearTipsDialog drops it so the
                        // next tap builds a new one.
                        if (tipsDialog == null) {
                            tipsDialog = new TipsDialog();
                        }
                        // isAdded prevents a second show while the dialog is already attached, for
                        // example on a quick double tap.
                        if (!tipsDialog.isAdded()) {
                            tipsDialog.show(mixActivity.getSupportFragmentManager(), "mShowPlayDialog");
                        }
                    }
                }
            });
        }
    }

    /**
     * Three patterns: MAIN fades the buttons in and titleText out; top-level pages set titleText
     * and do the reverse; sub-pages set titleText2 and crossfade to it, and the BACK cases
     * crossfade back to titleText without changing its text. For example FILTERS sets titleText
     * and fades it in, then FILTERSLEVEL sets titleText2 and crossfades from titleText to it over
     * 160 ms.
     */
    public void updateTitle(TitleType nowTitle) {
        // A pending skip is consumed without touching any view.
        if (skipTitleChange) {
            skipTitleChange = false;
            return;
        }
        LogUtil.log("fuck","titleTpye: " + nowTitle);
        switch (nowTitle) {
            case MAIN:
                animateMainBar(true);
                animateTitleText(false);
                break;
            case PLAYS:
                titleText.setText("混合模式");
                animateMainBar(false);
                animateTitleText(true);
                break;
            case FILTERS:
                titleText.setText("滤镜");
                animateMainBar(false);
                animateTitleText(true);
                break;
            case FILTERSLEVEL:
                titleText2.setText("调整浓度");
                crossfadeTitles(true);
                break;
            case BACKFILTERS:
                crossfadeTitles(false);
                break;
            case SHADE:
                titleText.setText("遮罩");
                animateMainBar(false);
                animateTitleText(true);
                break;
            case FRONTEDIT:
                titleText.setText("前景编辑");
                animateMainBar(false);
                animateTitleText(true);
                break;
            case BACKFRONTEDIT:
                crossfadeTitles(false);
                break;
            case ALPHA:
                titleText2.setText("不透明度");
                crossfadeTitles(true);
                break;
            case ERASER:
                titleText2.setText("橡皮擦");
                crossfadeTitles(true);
                break;
            case TURN:
                titleText2.setText("翻转");
                crossfadeTitles(true);
                break;
            default:
                break;
        }
    }

    public void suppressNextTitle() {
        skipTitleChange = true;
    }

    /**
     * Length in milliseconds of the button and title fades; the label crossfade uses half of it,
     * 160.
     */
    private static final int DURATION = 320;

    /**
     * Fades back, home and, when present, idea together. The animator always runs from 0 to 1 and
     * the update listener flips the value when hiding, so a single instance serves both
     * directions.
     */
    private void animateMainBar(boolean visible) {
        mainBarVisible = visible;
        if (mainBarAnimator == null) {
            mainBarAnimator = ValueAnimator.ofFloat(0, 1);
            mainBarAnimator.setDuration(DURATION);
            mainBarAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    // Hiding: at a quarter of the run value is 0.25, so alpha is 0.75, reaching 0
                    // at the end.
                    if (mainBarVisible == false) {
                        value = 1 - value;
                    }
                    backButton.setAlpha(value);
                    homeButton.setAlpha(value);
                    if (!noSamples) {
                        ideaButton.setAlpha(value);
                    }
                }
            });
            mainBarAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // Set the starting alpha before making the views visible, so a fade-in does
                    // not begin with a frame at full opacity.
                    float value = mainBarVisible ? 0 : 1;
                    backButton.setAlpha(value);
                    homeButton.setAlpha(value);
                    backButton.setVisibility(View.VISIBLE);
                    homeButton.setVisibility(View.VISIBLE);
                    if (!noSamples) {
                        ideaButton.setAlpha(value);
                        ideaButton.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Hidden buttons end GONE, so they take no space and get no taps; shown ones
                    // end VISIBLE at alpha 1.
                    int visibility = mainBarVisible ? View.VISIBLE : View.GONE;
                    backButton.setVisibility(visibility);
                    homeButton.setVisibility(visibility);
                    if (!noSamples) {
                        ideaButton.setVisibility(visibility);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
        mainBarAnimator.start();
    }

    /**
     * Same scheme as animateMainBar, applied to titleText alone; titleText2 is not touched here.
     */
    private void animateTitleText(boolean visible) {
        titleTextVisible = visible;
        if (titleTextAnimator == null) {
            titleTextAnimator = ValueAnimator.ofFloat(0, 1);
            titleTextAnimator.setDuration(DURATION);
            titleTextAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    if (titleTextVisible == false) {
                        value = 1 - value;
                    }
                    titleText.setAlpha(value);
                }
            });
            titleTextAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    float value = titleTextVisible ? 0 : 1;
                    titleText.setAlpha(value);
                    titleText.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // GONE at the end of a hide, so the label takes no layout space.
                    int visibility = titleTextVisible ? View.VISIBLE : View.GONE;
                    titleText.setVisibility(visibility);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
        titleTextAnimator.start();
    }

    /**
     * true is passed by every sub-page case (FILTERSLEVEL, ALPHA, ERASER, TURN) and fades
     * titleText out and titleText2 in; false, from both BACK cases, does the reverse.
     */
    private void crossfadeTitles(boolean toFilters) {
        crossfadeToFilters = toFilters;
        if (crossfadeAnimator == null) {
            crossfadeAnimator = ValueAnimator.ofFloat(0, 1);
            crossfadeAnimator.setDuration(160);
            crossfadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    // At value 0.4 going forward, titleText has alpha 0.6 and titleText2 0.4, so
                    // their sum stays 1 throughout.
                    if (crossfadeToFilters) {
                        titleText.setAlpha(1 - value);
                        titleText2.setAlpha(value);
                    } else {
                        titleText.setAlpha(value);
                        titleText2.setAlpha(1 - value);
                    }
                }
            });
            crossfadeAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // Both labels are made visible with the outgoing one opaque, since an earlier
                    // run may have left either of them INVISIBLE.
                    if (crossfadeToFilters) {
                        titleText.setAlpha(1);
                        titleText2.setAlpha(0);
                    } else {
                        titleText.setAlpha(0);
                        titleText2.setAlpha(1);
                    }
                    titleText.setVisibility(View.VISIBLE);
                    titleText2.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The outgoing label ends INVISIBLE rather than GONE, so it keeps its place in
                    // the layout.
                    if (crossfadeToFilters) {
                        titleText.setVisibility(View.INVISIBLE);
                    } else {
                        titleText2.setVisibility(View.INVISIBLE);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
        crossfadeAnimator.start();
    }

    /**
     * Returns early when the value is unchanged, so repeated calls do not touch the view.
     */
    public void setHomeEnabled(boolean homeEnabled) {
        if (this.homeEnabled == homeEnabled) {
            return;
        }
        this.homeEnabled = homeEnabled;
        homeButton.setEnabled(this.homeEnabled);
    }

    /**
     * Forgets the dialog without dismissing it; the next idea tap creates a new one.
     */
    public void clearTipsDialog() {
        tipsDialog = null;
    }

    /**
     * Page states passed to updateTitle; that method decides how each one is shown.
     */
    public enum TitleType {MAIN, PLAYS, FILTERS, FILTERSLEVEL, BACKFILTERS, SHADE, FRONTEDIT, BACKFRONTEDIT, ALPHA, ERASER, TURN}
}
