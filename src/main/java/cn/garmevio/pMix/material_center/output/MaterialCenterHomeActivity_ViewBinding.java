/*
 * Connects the material center home page's title text, background image, play-change button, title
 * bar and back button to the fields of a MaterialCenterHomeActivity. It looks up each view by id
 * under a root view with ButterKnife, and clears those fields again when unbind is called. Binding
 * has to run after the layout is set, and unbind runs once.
 */
package cn.garmevio.pMix.material_center.output;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.garmevio.pMix.R;

import frame.view.alpha.AlphaImageView;

public class MaterialCenterHomeActivity_ViewBinding implements Unbinder {
  private MaterialCenterHomeActivity target;

  @UiThread
  public MaterialCenterHomeActivity_ViewBinding(MaterialCenterHomeActivity target) {
    // The window's decor view is the root, so the whole view hierarchy is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MaterialCenterHomeActivity_ViewBinding(MaterialCenterHomeActivity target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is missing or the view is of
    // another type, so a layout that drops one of these ids fails at bind time.
    target.mTvTitleMaterial = Utils.findRequiredViewAsType(source, R.id.tv_title_material, "field 'mTvTitleMaterial'", TextView.class);
    target.mIvBg = Utils.findRequiredViewAsType(source, R.id.iv_bg_material, "field 'mIvBg'", ImageView.class);
    target.mAivPlayChange = Utils.findRequiredViewAsType(source, R.id.aiv_playchange_material, "field 'mAivPlayChange'", AlphaImageView.class);
    target.mRlTittle = Utils.findRequiredViewAsType(source, R.id.rl_tittle_material, "field 'mRlTittle'", RelativeLayout.class);
    target.mAivBack = Utils.findRequiredViewAsType(source, R.id.aiv_back_material, "field 'mAivBack'", AlphaImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MaterialCenterHomeActivity target = this.target;
    // A second unbind finds target already null and throws, so each binding must be unbound
    // exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitleMaterial = null;
    target.mIvBg = null;
    target.mAivPlayChange = null;
    target.mRlTittle = null;
    target.mAivBack = null;
  }
}
