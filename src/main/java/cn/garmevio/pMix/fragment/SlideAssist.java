/*
 * Drives a side panel that slides in from the left over a blurred snapshot of the screen, opened
 * by an edge drag on the vertical pager, closed by a swipe on a bound SlideRightView, and opened
 * or stepped back by back presses. A single progress value from 0 (closed) to 1 (open) is the
 * shared state: setSlideProgress maps it to the panel's translation, the blur view's alpha and the
 * progress listener, and animateSlide animates it to 0 or 1, then runs the open or close
 * completion steps. init must run before any gesture or open call, since every path uses the views
 * and width it stores. The isDragging and isAnimating flags keep back presses and programmatic
 * closes from fighting a gesture in progress.
 */
package cn.garmevio.pMix.fragment;

import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.garmevio.pMix.R;
import cn.garmevio.pMix.advert.output.AdvertManager;
import cn.garmevio.pMix.home.listener.SlideProgressListener;
import cn.garmevio.pMix.main.output.fragment.AboutFragment;
import cn.garmevio.pMix.main.output.fragment.SettingFragment;
import cn.garmevio.pMix.statistics.StatisticsManager;

import com.elnenor.frame.activity.FrameActivity;
import com.elnenor.frame.callback2.Validator;
import com.elnenor.frame.util.LogUtils;

import frame.view.ImgView;
import frame.view.SlideRightView;
import frame.view.blurkit.BlurHelper;
import frame.view.verticalViewPager.VerticalViewPager;

import java.util.ArrayList;
import java.util.List;

public class SlideAssist {

  /**
   * Told true when openSettings starts an open and false when hideSlide hides the panel.
   */
  public interface SlideStateListener {
    void onSlideStateChanged(boolean isOpen);
  }

  private FrameActivity activity;
  private boolean isOpen;
  /**
   * Set at the start of animateSlide and cleared when its animation reaches the end value;
   * handleBackPress ignores presses meanwhile.
   */
  private boolean isAnimating;
  /**
   * Set while a finger moves the panel; startSlideAnim and closeSlideImmediately then skip
   * animating so the gesture keeps control.
   */
  private boolean isDragging;
  private FrameLayout contentLayout;
  private ImgView blurView;
  private SlideProgressListener progressListener;
  /**
   * Back-press validators, checked from the last added to the first; created on demand.
   */
  private List<Validator> listeners;
  private ValueAnimator animator;
  /**
   * Distance the panel travels between closed and open, read from a dimension resource in init.
   */
  private float slideWidth;
  private static SlideAssist instance;
  private VerticalViewPager viewPager;

  public static final String SETTING_TAG_KEY = "SETTING_TAG";
  public static final String ABOUT_TAG_KEY = "ABOUT_TAG";

  private SlideAssist() {
  }

  public void init(FrameActivity activity, ImgView blurView, FrameLayout contentLayout,
      VerticalViewPager pager, ImageView topView, SlideProgressListener progressListener) {
    this.activity = activity;
    this.blurView = blurView;
    this.contentLayout = contentLayout;
    this.viewPager = pager;
    this.progressListener = progressListener;
    blurView.setAlignType(4);
    slideWidth = activity.getResources().getDimension(R.dimen.xx_1080);
    initSlideListener();
  }

  /**
   * Only resets state and visibility; the statistics and page switch for a close come from
   * onCloseComplete on the paths that call it.
   */
  private void hideSlide() {
    isOpen = false;
    contentLayout.setVisibility(View.GONE);
    blurView.setVisibility(View.GONE);
    if (stateListener != null) {
      stateListener.onSlideStateChanged(false);
    }
  }

  private void onOpenComplete() {
    if (null != animator && animator.isRunning()) {
      animator.cancel();
    }
    // 路径打点
    StatisticsManager.getInstance().recordEvent("P320_B02_M01_P01_L1_F02");
    // PageSwitcher is set to 1 while the panel is open, and onCloseComplete sets it back to 0.
    PageSwitcher.getInstance().switchTo(1);
    // 页面打点
    StatisticsManager.getInstance().recordAction("侧栏页");
    AdvertManager.getInstance().registerBannerListener(null);
    AdvertManager.getInstance().registerTextListener(null);
  }

  private void onCloseComplete() {
    if (null != animator && animator.isRunning()) {
      animator.cancel();
    }
    // 路径打点
    StatisticsManager.getInstance().recordEvent("P320_B02_M01_P02_L1_F00");
    LogUtils.log("SlideAssist", "destroy: close ");
    // 页面打点
    StatisticsManager.getInstance().recordPageView("侧栏页");
    PageSwitcher.getInstance().switchTo(0);
    // 关闭侧栏 清除堆栈
    FragmentStack.getInstance().clearStack();
  }

  public static SlideAssist getInstance() {
    if (null == instance) {
      synchronized (SlideAssist.class) {
        if (null == instance) {
          instance = new SlideAssist();
        }
      }
    }
    return instance;
  }

  /**
   * Animated close; while a drag is in progress startSlideAnim starts nothing.
   */
  public void closeSlide() {
    startSlideAnim(false, true);
  }

  /**
   * With no listeners the index is -1, so a back press opens the panel when it is closed, or pops
   * the slide fragment stack and closes when nothing pops.
   */
  public void handleBackPress() {
    if (!isAnimating && !isDragging) {
      if (listeners == null) {
        listeners = new ArrayList<>();
      }
      goOrBack(listeners.size() - 1);
    }
  }

  /**
   * Jumps to closed with a zero-length animation, still running the close completion steps;
   * ignored while dragging.
   */
  public void closeSlideImmediately() {
    if (isDragging) {
      return;
    }
    startSlideAnim(false, false);
  }

  private void startSlideAnim(final boolean isOpen, boolean isDoAnim) {
    LogUtils.log("SlideAssist", "doAnim: isOpen = " + isOpen + " isDoAnim = " + isDoAnim);
    // Opening first puts the panel fully off screen and the blur fully transparent, so the
    // animation starts from the closed pose.
    if (isOpen) {
      this.isOpen = true;
      contentLayout.setVisibility(View.VISIBLE);
      blurView.setVisibility(View.VISIBLE);
      contentLayout.setTranslationX(-slideWidth);
      blurView.setAlpha(0);
    }
    // During a drag the finger drives progress; animation is left to the ACTION_UP branch of the
    // gesture.
    if (!isDragging) {
      // Opening runs 0 to 1 and closing 1 to 0; the start value is fixed, not read from the
      // current progress.
      animateSlide(isOpen, isDoAnim, isOpen ? 0 : 1, isOpen ? 1 : 0);
    }
  }

  private void initSlideListener() {
    this.viewPager.setSlideLeftListener(
        (leftDistance, maxWidth, action) -> {
          LogUtils.log("SlideAssist",
              "initListener: leftDistance = " + leftDistance + " maxWidth = " + maxWidth
                  + " action = " + action);
          // Only down, move, up and cancel are handled; other actions are logged and ignored.
          switch (action) {
            case MotionEvent.ACTION_DOWN:
              // The flag is set before openSettings, so its startSlideAnim only makes the panel
              // visible and skips the animation, leaving progress to the finger.
              isDragging = true;
              openSettings();
              break;
            case MotionEvent.ACTION_MOVE:
              // The 1.25 factor makes the panel fully open after 80% of maxWidth: leftDistance 400
              // with maxWidth 1000 gives progress 0.5.
              setSlideProgress(leftDistance * 1.25f / maxWidth);
              break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
              float scrollX = leftDistance * 1.25f;
              // Released past half way the panel finishes opening; otherwise it falls back to 0
              // with the open flag, which hides it without close statistics. Example: leftDistance
              // 500 and maxWidth 1000 give scrollX 625, above 500, so it animates 0.625 to 1.
              animateSlide(true, true, scrollX / maxWidth, scrollX > maxWidth / 2f ? 1 : 0);
              // Cleared after animateSlide has started; the flag gates only startSlideAnim and
              // back presses, not the running animator.
              isDragging = false;
              break;
          }
        });
  }

  public boolean openSettings() {
    if (stateListener != null) {
      stateListener.onSlideStateChanged(true);
    }
    FragmentStack.getInstance().clearStack();
    // The blur is taken from the decor view before startSlideAnim makes the panel visible.
    blurView.setBitmapFillWidth(
        BlurHelper.getInstance()
            .blur(activity.getWindow().getDecorView(),
                25, 0.12f),
        true);
    showFragment(SETTING_TAG_KEY);
    startSlideAnim(true, true);
    return true;
  }

  private void animateSlide(boolean isOpen, boolean isDoAnim, float startProcess,
      float endProcess) {
    isAnimating = true;
    LogUtils.log("SlideAssist",
        "doAutoSlideValueAnim: startProcess = " + startProcess + " endProcess = " + endProcess
            + " isDoAnim = "
            + isDoAnim + " isOpen = " + isOpen);
    if (null != animator && animator.isRunning()) {
      animator.cancel();
    }
    // 400 ms per full unit of progress with a 100 ms floor: 0.625 to 1 gives 150 ms, while 0.9 to
    // 1 gives 40 and is raised to 100.
    long duration = (long) (Math.abs(endProcess - startProcess) * 400);
    duration = duration < 100 ? 100 : duration;
    animator = ValueAnimator.ofFloat(startProcess, endProcess);
    // With isDoAnim false the duration is 0, so the animator jumps to the end value and the
    // completion branch below still runs.
    animator.setDuration(isDoAnim ? duration : 0);
    animator.addUpdateListener(animation -> {
      float v = (float) animation.getAnimatedValue();
      setSlideProgress(v);
      if (v == endProcess) {
        isAnimating = false;
        // The branches pair the flag with the end value: an open gesture falling back to 0 just
        // hides, a finished open runs the open completion, a close gesture snapping back to 1
        // stays open silently, and a finished close hides and runs the close completion.
        if (isOpen && endProcess == 0) {
          hideSlide();
        } else if (isOpen && endProcess == 1) {
          this.isOpen = true;
          contentLayout.setVisibility(View.VISIBLE);
          blurView.setVisibility(View.VISIBLE);
          onOpenComplete();
        } else if (!isOpen && endProcess == 1) {
          this.isOpen = true;
          contentLayout.setVisibility(View.VISIBLE);
          blurView.setVisibility(View.VISIBLE);
        } else if (!isOpen && endProcess == 0) {
          hideSlide();
          onCloseComplete();
        }
      }
    });
    animator.start();
  }

  private void setSlideProgress(float v) {
    // Clamped to 0..1 because the drag formulas can exceed 1 or drop below 0.
    v = v > 1 ? 1 : (v < 0 ? 0 : v);
    // 当前contentLayout的x平移距离
    float translateX = slideWidth * (v - 1f);
    LogUtils.log("SlideAssist", "doAnim: value = " + v);
    progressListener.onProgress(v);
    // Example: progress 0.5 with slideWidth 1080 gives translation -540, and the blur alpha of 2 ×
    // 0.5 is already full, so the blur is opaque from half way on.
    contentLayout.setTranslationX(translateX);
    float alpha = 2f * v;
    alpha = alpha > 1 ? 1 : alpha;
    blurView.setAlpha(alpha);
  }

  public void release() {
    if (null != animator && animator.isRunning()) {
      animator.cancel();
    }
    activity = null;
    progressListener = null;
    blurView = null;
    contentLayout = null;
    aboutFragment = null;
    settingFragment = null;
    viewPager = null;
  }

  /**
   * Precondition: addListener or handleBackPress must already have created the list.
   */
  public void removeListener(Validator listener) {
    listeners.remove(listener);
  }

  public void addListener(Validator listener) {
    if (listeners == null) {
      listeners = new ArrayList<>();
    }
    listeners.add(listener);
  }

  /**
   * Walks validators downward: an invalid one moves on to the next lower index, a valid one ends
   * the walk with nothing else done, and below 0 the panel itself handles the press.
   */
  private void goOrBack(int index) {
    LogUtils.log("SlideAssist",
        "goOrBack checkInterpolator: index = " + index + " mIsOpen = " + isOpen);
    if (index < 0) {
      if (!isOpen) {
        openSettings();
      } else {
        // 弹栈
        boolean isPop = FragmentStack.getInstance().popFragment(activity, R.id.fl_slide_main, true);
        LogUtils.log("SlideAssist", "goOrBack checkInterpolator: isPop = " + isPop);
        if (!isPop) {
          closeSlide();
        }
      }
    } else {
      // 验证是否展示
      if (index >= 0 && !listeners.get(index).isValid()) {
        goOrBack(index - 1);
      }
    }
  }

  private SettingFragment settingFragment;
  private AboutFragment aboutFragment;

  /**
   * Each call builds a new fragment instance; tags other than the two constants do nothing.
   */
  public void showFragment(String tag) {
    switch (tag) {
      case SETTING_TAG_KEY:
        settingFragment = new SettingFragment();
        FragmentStack.getInstance().replaceFragment(activity, R.id.fl_slide_main, settingFragment,
            false);
        break;
      case ABOUT_TAG_KEY:
        aboutFragment = new AboutFragment();
        FragmentStack.getInstance().replaceFragment(activity, R.id.fl_slide_main, aboutFragment,
            true);
        break;
    }
  }

  private SlideStateListener stateListener;

  /**
   * Mirror of the edge drag for closing: leftDistance is the swipe travel, so progress falls from
   * 1 as it grows, and isDragging is set on move rather than on down.
   */
  public void bindSlideRightView(SlideRightView slideRightView) {
    slideRightView.setSlideRightListener(
        (leftDistance, maxWidth, action) -> {
          switch (action) {
            case MotionEvent.ACTION_MOVE:
              isDragging = true;
              // Example: maxWidth 1000 and leftDistance 400 give (1000 - 500) / 1000 = 0.5.
              setSlideProgress((maxWidth - leftDistance * 1.25f) / maxWidth);
              break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
              float scrollX = leftDistance * 1.25f;
              // A swipe shorter than half way snaps back to open; a longer one runs the close to 0
              // with close statistics and the page switch.
              animateSlide(false, true, (maxWidth - scrollX) / maxWidth,
                  scrollX < maxWidth / 2f ? 1 : 0);
              isDragging = false;
              break;
          }
        });
  }

  public void setStateListener(SlideStateListener listener) {
    this.stateListener = listener;
  }

  public boolean isOpen() {
    return isOpen;
  }

}
