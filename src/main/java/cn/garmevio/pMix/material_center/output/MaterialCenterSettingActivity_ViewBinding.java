/*
 * Connects the setting page's list, background image, back button, hint bar, drag placeholder and
 * title bar to the fields of a MaterialCenterSettingActivity. It looks up each view by id under a
 * root view with ButterKnife, and clears those fields again in unbind. FakeItemTracker reads
 * mLlFake's layout params when it is built, so binding has to come first.
 */
package cn.garmevio.pMix.material_center.output;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.garmevio.pMix.R;

import frame.view.alpha.AlphaImageView;

public class MaterialCenterSettingActivity_ViewBinding implements Unbinder {
  private MaterialCenterSettingActivity target;

  @UiThread
  public MaterialCenterSettingActivity_ViewBinding(MaterialCenterSettingActivity target) {
    // The window's decor view is the root, so every view in the window can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MaterialCenterSettingActivity_ViewBinding(MaterialCenterSettingActivity target,
      View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is missing or the view is of
    // another type, so a layout change fails at bind time rather than later.
    target.mRv = Utils.findRequiredViewAsType(source, R.id.rv_list_material_setting, "field 'mRv'", RecyclerView.class);
    target.mIvBg = Utils.findRequiredViewAsType(source, R.id.iv_bg_material_setting, "field 'mIvBg'", ImageView.class);
    target.mAivBack = Utils.findRequiredViewAsType(source, R.id.aiv_back_material_setting, "field 'mAivBack'", AlphaImageView.class);
    target.mLlToast = Utils.findRequiredViewAsType(source, R.id.ll_toast_material_setting, "field 'mLlToast'", LinearLayout.class);
    target.mLlFake = Utils.findRequiredViewAsType(source, R.id.ll_fake_material_setting, "field 'mLlFake'", LinearLayout.class);
    target.rlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title_material_setting, "field 'rlTitle'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MaterialCenterSettingActivity target = this.target;
    // A second unbind finds target already null and throws, so each binding is cleared exactly
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRv = null;
    target.mIvBg = null;
    target.mAivBack = null;
    target.mLlToast = null;
    target.mLlFake = null;
    target.rlTitle = null;
  }
}
