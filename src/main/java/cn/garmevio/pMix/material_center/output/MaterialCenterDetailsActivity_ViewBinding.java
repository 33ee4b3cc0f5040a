/*
 * Fills the seven @BindView fields of MaterialCenterDetailsActivity by looking each view up by its
 * id, and clears them again on unbind. unbind first nulls the stored target, so a second call
 * throws IllegalStateException instead of running twice.
 */
package cn.garmevio.pMix.material_center.output;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.garmevio.pMix.R;

import frame.view.alpha.AlphaImageView;

public class MaterialCenterDetailsActivity_ViewBinding implements Unbinder {
  private MaterialCenterDetailsActivity target;

  @UiThread
  public MaterialCenterDetailsActivity_ViewBinding(MaterialCenterDetailsActivity target) {
    // The whole window is the search root, so views anywhere in the content layout are found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MaterialCenterDetailsActivity_ViewBinding(MaterialCenterDetailsActivity target, View source) {
    this.target = target;

    // Each lookup fails, naming the quoted field, if the id is absent or the view is not of the
    // given class. mVBlend needs no cast because its field is a plain View.
    target.mIvBg = Utils.findRequiredViewAsType(source, R.id.iv_bg_detail_material, "field 'mIvBg'", ImageView.class);
    target.mRlRoot = Utils.findRequiredViewAsType(source, R.id.rl_root_detail_material, "field 'mRlRoot'", RelativeLayout.class);
    target.mVBlend = Utils.findRequiredView(source, R.id.v_blend_detail_material, "field 'mVBlend'");
    target.mIvFake = Utils.findRequiredViewAsType(source, R.id.iv_fake_detail_material, "field 'mIvFake'", ImageView.class);
    target.mRlTittle = Utils.findRequiredViewAsType(source, R.id.rl_tittle_detail_material, "field 'mRlTittle'", RelativeLayout.class);
    target.mRvList = Utils.findRequiredViewAsType(source, R.id.rv_detail_material, "field 'mRvList'", RecyclerView.class);
    target.mAivBack = Utils.findRequiredViewAsType(source, R.id.iv_back_detail_material, "field 'mAivBack'", AlphaImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MaterialCenterDetailsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After unbind these fields are null, so the activity must not touch its views from then on.
    target.mIvBg = null;
    target.mRlRoot = null;
    target.mVBlend = null;
    target.mIvFake = null;
    target.mRlTittle = null;
    target.mRvList = null;
    target.mAivBack = null;
  }
}
