/*
 * Shows one banner advert as scrolling text in a top bar, lets the user collapse it with a close
 * button and remembers the collapsed advert so the same one is not shown again. init stores the
 * views and calls refreshView, which fills the bar from AdvertManager and binds the bar and
 * close-button clicks. A bar click reports the click monitor, registers refreshListener so a later
 * advert load re-runs updateAd on the main thread, and opens the click URL in WebShowActivity.
 * release cancels the collapse animation, drops the views and stops the manager's polling.
 */
package cn.garmevio.pMix.fragment;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.garmevio.pMix.CoreApplication;
import cn.garmevio.pMix.advert.output.AdvertManager;
import cn.garmevio.pMix.advert.output.model.BannerAdvert;
import cn.garmevio.pMix.advert.output.listener.AdvertLoadListener;
import cn.garmevio.pMix.main.output.activity.WebShowActivity;
import cn.garmevio.pMix.statistics.StatisticsManager;

import com.elnenor.frame.util.ActivityUtils;
import com.elnenor.frame.util.AppUtil;
import com.elnenor.frame.util.StringUtils;

import frame.toast.ToastUtils;
import frame.view.LoopTextView;

/**
 * Banner和跑马灯辅助类，负责处理广告的展示、关闭和点击事件。
 */
public class TopAdAssist {

  private static TopAdAssist instance;
  private Activity activity;
  private RelativeLayout adLayout;
  private LoopTextView loopText;
  private ImageView closeButton;
  private ValueAnimator collapseAnimator;

  private BannerAdvert currentAd;
  /**
   * Name of the advert the user last collapsed; updateAd keeps the bar hidden while the manager
   * returns an advert of that name. release does not clear it, so it lasts as long as the
   * singleton.
   */
  private String lastAdKey;

  private AdvertLoadListener refreshListener = () -> {
    CoreApplication.getInstance().mainHandler.post(TopAdAssist.this::updateAd);
  };

  private TopAdAssist() {
  }

  /**
   * 关闭广告，执行收缩动画，并记录已关闭的广告。
   */
  private void collapseAd() {
    // 取消正在运行的动画
    if (collapseAnimator != null && collapseAnimator.isRunning()) {
      collapseAnimator.cancel();
    }

    // 获取广告布局的宽高
    int width = adLayout.getWidth();
    // Sizes are captured once, so every frame scales from the size the bar had when close was
    // tapped.
    int height = adLayout.getHeight();

    // 设置从宽度到0的收缩动画
    collapseAnimator = ValueAnimator.ofInt(width, 0);
    collapseAnimator.setDuration(400);
    collapseAnimator.addUpdateListener(animation -> {
      int value = (int) animation.getAnimatedValue();
      // Example: width 1000 and height 120 at value 250 give process 0.25, a 250 by 30 layout
      // shifted right by 500 - 125 = 375, and alpha 0.25.
      float process = value * 1f / width;

      // 计算新的宽度和高度
      float layoutWidth = width * process;

      // 动态调整广告布局的大小
      LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) adLayout.getLayoutParams();
      linearLayoutParams.width = (int) layoutWidth;
      linearLayoutParams.height = (int) (height * process);
      adLayout.setLayoutParams(linearLayoutParams);

      // 平移到中间
      adLayout.setTranslationX(
          width / 2 - (int) (layoutWidth / 2));

      // 设置透明度
      adLayout.setAlpha(process);

      // 动画结束时隐藏广告布局并记录已关闭的广告
      if (value == 0) {
        // When the value reaches 0 the bar is hidden and the shown advert's name is stored, so
        // updateAd will not show it again.
        adLayout.setVisibility(View.GONE);
        if (currentAd != null) {
          lastAdKey = currentAd.getName();
        }
        if (collapseAnimator.isRunning()) {
          collapseAnimator.cancel();
        }
      }
    });

    collapseAnimator.start();  // 开始动画
  }

  public static TopAdAssist getInstance() {
    if (instance == null) {
      synchronized (TopAdAssist.class) {
        if (instance == null) {
          instance = new TopAdAssist();
        }
      }
    }
    return instance;
  }

  /**
   * 刷新广告布局
   */
  private void refreshView() {
    updateAd();
    bindClickListeners();
  }

  /**
   * 更新广告内容
   */
  private void updateAd() {
    if (adLayout == null) {
      return;
    }
    // Re-read on every update, so a refresh after a web visit shows whatever advert the manager
    // holds now.
    currentAd = AdvertManager.getInstance().getBannerAdvert();
    // A dead activity, no advert, or the advert the user already closed all keep the bar hidden.
    if (!ActivityUtils.isAlive(activity) || currentAd == null || TextUtils.equals(lastAdKey,
        currentAd.getName())) {
      adLayout.setVisibility(View.GONE);
      return;
    }

    // Visibility, alpha and translation are reset because a collapse leaves the bar transparent
    // and shifted.
    adLayout.setVisibility(View.VISIBLE);
    adLayout.setAlpha(1);
    adLayout.setTranslationX(0);

    // The show monitor is reported on every update that displays an advert, including refreshes of
    // the same one.
    AdvertManager.getInstance().doMonitor(currentAd.getShowMonitor(), currentAd.getName());

    String adText = currentAd.getText();
    loopText.setScrollParams(30 * 60, 180);
    loopText.setText(adText);
  }

  /**
   * 绑定点击事件监听器
   */
  private void bindClickListeners() {
    adLayout.setOnClickListener(v -> {
      // Clicks before any advert has loaded do nothing.
      if (currentAd != null) {
        // 打点
        StatisticsManager.getInstance().recordEvent("P320_B02_M01_P02_L1_F10");
        AdvertManager.getInstance().doMonitor(currentAd.getClickMonitor(), currentAd.getName());
        AdvertManager.getInstance().registerBannerListener(refreshListener);

        openWebPage(null, currentAd.getClickUrl());
      }
    });

    // Closing only starts the animation; lastAdKey is set when it reaches 0.
    closeButton.setOnClickListener(v -> collapseAd());
  }

  /**
   * 初始化辅助类
   *
   * @param activity
   * @param adLayout
   * @param loopText
   * @param closeButton
   */
  public void init(Activity activity, RelativeLayout adLayout, LoopTextView loopText,
      ImageView closeButton) {
    this.activity = activity;
    this.adLayout = adLayout;
    this.loopText = loopText;
    this.closeButton = closeButton;
    refreshView();
  }

  /**
   * 释放资源
   */
  public void release() {
    // Cancelling before the views are cleared stops frames that would otherwise touch adLayout
    // afterwards.
    if (collapseAnimator != null) {
      collapseAnimator.cancel();
    }
    activity = null;
    adLayout = null;
    loopText = null;
    closeButton = null;
    AdvertManager.getInstance().stopPolling();
  }

  /**
   * 打开网页链接
   *
   * @param url 链接地址
   */
  private void openWebPage(String title, String url) {
    if (activity == null) {
      return;
    }
    WebShowActivity.start(activity, title, url);
  }

  /**
   * 打开外部浏览器
   *
   * @param url 链接地址
   */
  private void openInBrowser(String url) {
    if (activity == null) {
      return;
    }
    // Empty URLs are ignored; without a browser app a toast is shown instead of starting
    // ACTION_VIEW.
    if (StringUtils.isNotEmpty(url)) {
      if (AppUtil.hasBrowserApp(activity)) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        activity.startActivity(intent);
      } else {
        ToastUtils.show(activity, "手机还没有安装浏览器");
      }
    }
  }
}
