package cn.garmevio.pMix.material_center.output;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.garmevio.pMix.R;

import frame.view.alpha.AlphaImageView;

/**
 * Binds the views of MaterialCenterMoreActivity by id and clears them in unbind(). One instance
 * serves one target and can be unbound only once.
 */
public class MaterialCenterMoreActivity_ViewBinding implements Unbinder {
  private MaterialCenterMoreActivity target;

  @UiThread
  public MaterialCenterMoreActivity_ViewBinding(MaterialCenterMoreActivity target) {
    // Views are looked up under the window's decor view, so the content view must already be set
    // before this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MaterialCenterMoreActivity_ViewBinding(MaterialCenterMoreActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has another type. The quoted field name
    // is only used in that error message.
    target.mRlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title_material_more, "field 'mRlTitle'", RelativeLayout.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title_material_more, "field 'mTvTitle'", TextView.class);
    target.mIvBg = Utils.findRequiredViewAsType(source, R.id.iv_bg_material_more, "field 'mIvBg'", ImageView.class);
    target.mAivBack = Utils.findRequiredViewAsType(source, R.id.aiv_back_material_more, "field 'mAivBack'", AlphaImageView.class);
    target.mRvList = Utils.findRequiredViewAsType(source, R.id.rv_list_material_more, "field 'mRvList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MaterialCenterMoreActivity target = this.target;
    // A second unbind() throws instead of doing nothing. The target reference is dropped before
    // its fields are cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRlTitle = null;
    target.mTvTitle = null;
    target.mIvBg = null;
    target.mAivBack = null;
    target.mRvList = null;
  }
}
