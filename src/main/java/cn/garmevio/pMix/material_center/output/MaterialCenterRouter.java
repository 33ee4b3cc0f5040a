/*
 * Static entry points that open material center pages or the download dialog, and close all of
 * that module's activities together. Each method hands its arguments straight to the home
 * activity, the download assistant or FrameActivity.
 */
package cn.garmevio.pMix.material_center.output;

import android.app.Activity;

import androidx.appcompat.app.AppCompatActivity;

import cn.garmevio.pMix.material_center.output.assist.MaterialDownloadAssist;
import cn.garmevio.pMix.mix.output.enumerate.MixChannel;

import com.elnenor.frame.activity.FrameActivity;

/**
 * 资源分发中心页面之间的对象路由。
 */
public class MaterialCenterRouter {
  /**
   * 开启资源分发中心首页
   *
   * @param activity 当前上下文
   */
  public static void openHome(Activity activity) {
    MaterialCenterHomeActivity.start(activity);
  }

  /***
   * 开启资源分发中心首页
   *
   * @param activity 上下文
   */
  public static void openHomeWithChannel(Activity activity, String labelId, String gridid,
      MixChannel channel) {
    // Passes the label, grid and channel on to the home activity's detail-back entry point, which
    // handles them.
    MaterialCenterHomeActivity.startDetailBack(activity, labelId, gridid, channel);
  }

  /***
   * 弹出下载窗口
   *
   * @param activity 上下文
   */
  public static void openHomeFromCompat(AppCompatActivity activity, String labelId, String gridid,
      MixChannel channel) {
    // Opens a dialog from the download assistant instead of starting an activity, which is why it
    // needs an AppCompatActivity.
    MaterialDownloadAssist.getInstance().showDownloadDialog(activity, labelId,gridid,channel);
  }

  /**
   * 关闭所有和资源分发中心关联的界面
   */
  public static void registerActivities() {
    // Finishes every open instance of the four material center activities, whatever order they
    // were opened in.
    FrameActivity.finishActivity(MaterialCenterMoreActivity.class);
    FrameActivity.finishActivity(MaterialCenterSettingActivity.class);
    FrameActivity.finishActivity(MaterialCenterHomeActivity.class);
    FrameActivity.finishActivity(MaterialCenterDetailsActivity.class);
  }
}
