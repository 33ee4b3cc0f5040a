/*
 * Shows up to three text adverts as rounded image banners under a title view in a host activity,
 * and reports show and click monitors to AdvertManager. init stores the activity and views, then
 * builds the banners at once; release drops them and clears the manager's banner adverts. A banner
 * click records an event, reports the click monitor, registers refreshListener with AdvertManager
 * and opens the advert's click URL in WebShowActivity, so a later load callback rebuilds the
 * banners on the main thread. All view work happens in populateBanners, which returns early until
 * init has supplied the views.
 */
package cn.garmevio.pMix.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.garmevio.pMix.CoreApplication;
import cn.garmevio.pMix.R;
import cn.garmevio.pMix.advert.output.AdvertManager;
import cn.garmevio.pMix.advert.output.model.TextAdvert;
import cn.garmevio.pMix.advert.output.listener.AdvertLoadListener;
import cn.garmevio.pMix.main.output.activity.WebShowActivity;
import cn.garmevio.pMix.statistics.StatisticsManager;

import com.elnenor.frame.util.ActivityUtils;
import com.elnenor.frame.util.AppUtil;
import com.elnenor.frame.util.BitmapChecker;
import com.elnenor.frame.util.LogUtils;
import com.elnenor.frame.util.StringUtils;

import frame.toast.ToastUtils;
import frame.view.alpha.AlphaImageView;

import java.util.List;

/**
 * 广告栏辅助类，负责处理广告的展示和点击事件。
 */
public class BannerAdvertAssist {

  /**
   * Lazily created singleton; the activity and views it holds belong to whichever caller last
   * called init, and release clears them.
   */
  private static BannerAdvertAssist instance;
  private Activity activity;

  private TextView titleView;
  private LinearLayout bannerContainer;
  private List<TextAdvert> adverts;

  /**
   * Registered with AdvertManager only when a banner is clicked; the rebuild is posted to the
   * application's main handler so it touches views on the main thread whatever thread the callback
   * arrives on.
   */
  private AdvertLoadListener refreshListener = () -> {
    CoreApplication.getInstance().mainHandler.post(() -> {
      populateBanners();
    });
  };

  private BannerAdvertAssist() {
  }

  public static BannerAdvertAssist getInstance() {
    if (instance == null) {
      synchronized (BannerAdvertAssist.class) {
        if (instance == null) {
          instance = new BannerAdvertAssist();
        }
      }
    }
    return instance;
  }

  private void refreshBanner() {
    populateBanners();
  }

  private void populateBanners() {
    // 获取广告数据
    adverts = AdvertManager.getInstance().getTextAdverts();
    // The advert list is fetched and logged before the view check, so it is read even when no
    // views are bound yet.
    for (TextAdvert textAdvert : adverts) {
      LogUtils.log("BannerAdvertAssist", "initData: bannerAdvert = " + textAdvert);
    }
    // Without views there is nothing to fill, as before init or after release.
    if (titleView == null || bannerContainer == null) {
      return;
    }
    // A dead activity or an empty list hides both the title and the container rather than leaving
    // stale banners on screen.
    if (!ActivityUtils.isAlive(activity) || adverts == null || adverts.size() <= 0) {
      titleView.setVisibility(View.GONE);
      bannerContainer.setVisibility(View.GONE);
      return;
    }

    titleView.setVisibility(View.VISIBLE);
    bannerContainer.setVisibility(View.VISIBLE);

    // 动态填充广告Banner容器
    bannerContainer.removeAllViews();
    // Example: five adverts give advertCount 3 and only index 2 is passed as last; two adverts
    // give 2, with index 1 as last.
    int advertCount = adverts.size() > 3 ? 3 : adverts.size(); // 最多只展示3个广告
    for (int i = 0; i < advertCount; i++) {
      addBannerView(activity, adverts.get(i), i == advertCount - 1);
    }
  }

  /**
   * 初始化Banner
   */
  public void init(Activity activity, TextView titleView, LinearLayout container) {
    this.activity = activity;
    this.titleView = titleView;
    this.bannerContainer = container;
    refreshBanner();
  }

  /**
   * 释放资源
   */
  public void release() {
    activity = null;
    titleView = null;
    bannerContainer = null;
    AdvertManager.getInstance().clearBannerAdverts();
  }

  /**
   * 添加Banner视图到容器中
   *
   * @param context  上下文
   * @param advert   广告数据
   * @param isLastAd 是否最后一个广告
   */
  private void addBannerView(Context context, TextAdvert advert, boolean isLastAd) {
    // Only the first resource path is used, as a local file path; an advert with no path adds
    // nothing and reports no show monitor.
    String[] resourcePaths = advert.getResourcePaths();
    String resourcePath = resourcePaths != null && resourcePaths.length > 0 ? resourcePaths[0]
        : null;
    if (TextUtils.isEmpty(resourcePath)) {
      return;
    }
    // The show monitor is reported before the bitmap is decoded, so an advert whose file fails to
    // decode is still counted as shown.
    AdvertManager.getInstance().doMonitor(advert.getShowMonitor(), advert.getName());
    // 创建ImageView
    AlphaImageView imageView = new AlphaImageView(context);

    // 加载本地图片资源
    Bitmap bitmap = BitmapFactory.decodeFile(resourcePath);
    // decodeFile returns null for a missing or unreadable file; that banner is then skipped, and
    // the container ends up with fewer than advertCount children.
    if (bitmap == null) {
      return;
    }
    bitmap = BitmapChecker.roundCorners(bitmap, context.getResources().getDimension(R.dimen.xx_18));
    imageView.setImageBitmap(bitmap);

    // 设置布局参数
    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
        (int) context.getResources().getDimension(R.dimen.xx_990),
        (int) context.getResources().getDimension(R.dimen.xx_440)
    );
    // Only banners other than the last get a bottom margin, spacing them apart without trailing
    // space after the final one.
    if (!isLastAd) {
      layoutParams.setMargins(0, 0, 0, (int) context.getResources().getDimension(R.dimen.yy_30));
    }
    imageView.setLayoutParams(layoutParams);

    // 设置点击事件
    imageView.setOnClickListener(v -> {
      // 打点
      StatisticsManager.getInstance().recordEvent("P320_B02_M01_P02_L1_F11");
      AdvertManager.getInstance().doMonitor(advert.getClickMonitor(), advert.getName());

      // Registering on click means a later load callback from the manager rebuilds these banners
      // while the user is on the web page.
      AdvertManager.getInstance().registerTextListener(refreshListener);
      openWebPage(null, advert.getClickUrl());
    });

    // 添加到容器
    bannerContainer.addView(imageView);
  }

  /**
   * 打开网页链接
   *
   * @param url 链接地址
   */
  private void openWebPage(String title, String url) {
    // After release the activity is null, so clicks that still fire open nothing.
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
    // Empty URLs are ignored silently; with no browser app installed a toast is shown instead of
    // starting ACTION_VIEW.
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
