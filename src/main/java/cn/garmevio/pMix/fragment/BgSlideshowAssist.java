/*
 * Cycles six bundled background images by crossfading a back ImageView over a front one every four
 * seconds. init binds the two views, shows image 0 and calls start, which schedules a Timer whose
 * ticks post to the main handler, where crossfadeTo swaps the images and runs an 800 ms alpha
 * animation on the back view. The index and alpha fields carry position and fade progress across
 * stop and start, so start finishes a half-done fade instead of restarting it. release stops the
 * timer and animator and drops the views, after which queued ticks return early.
 */
package cn.garmevio.pMix.fragment;

import android.animation.ValueAnimator;
import android.widget.ImageView;

import cn.garmevio.pMix.CoreApplication;
import cn.garmevio.pMix.R;

import java.util.Timer;
import java.util.TimerTask;

public class BgSlideshowAssist {

  private static BgSlideshowAssist instance;
  /**
   * A cancelled Timer cannot be rescheduled, so startTimer builds a new one each time.
   */
  private Timer timer;
  /**
   * Grows by one per tick and is reduced modulo the array length only where it is used.
   */
  private int index;
  private ImageView frontImage;
  private ImageView backImage;
  private boolean isFirstFrame = true;
  private ValueAnimator fadeAnimator;
  /**
   * Current opacity of the back image, written by every fade animation and read by fadeIn to know
   * how much fade remains.
   */
  private float alpha;

  private int[] backgroundResIds = {
      R.drawable.main_pic_bg1,
      R.drawable.main_pic_bg2,
      R.drawable.main_pic_bg3,
      R.drawable.main_pic_bg4,
      R.drawable.main_pic_bg5,
      R.drawable.main_pic_bg6
  };  // 图片资源ID数组

  private BgSlideshowAssist() {
  }

  public static BgSlideshowAssist getInstance() {
    if (instance == null) {
      synchronized (BgSlideshowAssist.class) {
        if (instance == null) {
          instance = new BgSlideshowAssist();
        }
      }
    }
    return instance;
  }

  private void startTimer() {
    if (timer != null) {
      timer.cancel();
    }

    timer = new Timer();
    TimerTask task = new TimerTask() {
      @Override
      public void run() {
        CoreApplication.getInstance().mainHandler.post(
            () -> {
              // Ticks already queued on the handler can run after release has cleared the views;
              // they are dropped here.
              if (frontImage == null || backImage == null) {
                return;
              }
              // The post-increment uses the current value, then advances it: the first tick fades
              // from image 0 to 1, the sixth from image 5 back to 0.
              crossfadeTo(index++ % backgroundResIds.length);
            }
        );
      }
    };

    // The task runs on the Timer thread, which is why its body is posted to the main handler; the
    // first run comes after four seconds, then every four seconds.
    timer.schedule(task, isFirstFrame ? 4000 : 4000, 4000);
  }

  private void resetImages() {
    // Called from init with index 0, so the front view starts on the first image and the back view
    // is fully transparent.
    frontImage.setImageResource(backgroundResIds[index]);
    backImage.setAlpha(0f);
  }

  private void fadeIn() {
    if (alpha < 1) {
      fadeAnimator = ValueAnimator.ofFloat(alpha, 1f);
      // Duration scales with the fade still missing: alpha 0.25 leaves 0.75 of it, giving 600 of
      // the full 800 ms; at alpha 1 no animation starts.
      fadeAnimator.setDuration((long) ((1 - alpha) * 800));
      fadeAnimator.addUpdateListener(animation -> {
        alpha = (float) animation.getAnimatedValue();
        backImage.setAlpha(alpha);
      });
      fadeAnimator.start();
    }
  }

  public void stopTimer() {
    if (timer != null) {
      timer.cancel();
      timer = null;
    }
    if (fadeAnimator != null && fadeAnimator.isRunning()) {
      fadeAnimator.cancel();
    }
  }

  public void start() {
    startTimer();
    fadeIn();
  }

  public void release() {
    stopTimer();
    frontImage = null;
    backImage = null;
    if (fadeAnimator != null) {
      fadeAnimator.cancel();
      fadeAnimator = null;
    }
  }

  public void init(ImageView frontView, ImageView backView) {
    frontImage = frontView;
    backImage = backView;
    // Alpha 1 makes the fadeIn inside start do nothing on the first launch.
    alpha = 1;
    index = 0;
    resetImages();
    start();
  }

  private void crossfadeTo(int fromIndex) {
    isFirstFrame = false;
    // Example: fromIndex 5 gives toIndex 0, wrapping back to the first image.
    int toIndex = (fromIndex + 1) % backgroundResIds.length;
    frontImage.setImageResource(backgroundResIds[fromIndex]);
    backImage.setImageResource(backgroundResIds[toIndex]);
    backImage.setAlpha(0f);

    fadeAnimator =
        ValueAnimator.ofFloat(0f, 1f);
    fadeAnimator.setDuration(800);
    fadeAnimator.addUpdateListener(animation -> {
      alpha = (float) animation.getAnimatedValue();
      backImage.setAlpha(alpha);
    });
    fadeAnimator.start();
  }
}
