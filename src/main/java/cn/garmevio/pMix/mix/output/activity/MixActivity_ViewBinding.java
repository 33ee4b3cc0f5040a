/*
 * Binds MixActivity's view fields: the constructor looks up each layout id in the given root view
 * and assigns the result to the matching package-visible field, casting it to the field's type.
 * The one-argument form uses the window's decor view as that root. unbind clears those fields and
 * the target reference, and a second call throws because the target is already gone.
 */
package cn.garmevio.pMix.mix.output.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.garmevio.pMix.R;

import frame.view.BackGroundBlueView;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class MixActivity_ViewBinding implements Unbinder {
  private MixActivity target;

  @UiThread
  public MixActivity_ViewBinding(MixActivity target) {
    // Binding against the decor view works only after setContentView, since the lookups need the
    // inflated mix_activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MixActivity_ViewBinding(MixActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view has the wrong type, so a
    // layout change that drops one of these views fails here at bind time.
    target.mixContent = Utils.findRequiredViewAsType(source, R.id.mix_content, "field 'mixContent'", RelativeLayout.class);
    target.bgMain = Utils.findRequiredViewAsType(source, R.id.bg_main, "field 'bgMain'", BackGroundBlueView.class);
    target.glMain = Utils.findRequiredViewAsType(source, R.id.gl_main, "field 'glMain'", GPUImageView.class);
    target.ivGlAnimReplace = Utils.findRequiredViewAsType(source, R.id.iv_gl_anim_replace, "field 'ivGlAnimReplace'", ImageView.class);
    target.flTop = Utils.findRequiredViewAsType(source, R.id.fl_top, "field 'flTop'", FrameLayout.class);
    target.flBottom = Utils.findRequiredViewAsType(source, R.id.fl_bottom, "field 'flBottom'", FrameLayout.class);
    target.flTool = Utils.findRequiredViewAsType(source, R.id.fl_tool, "field 'flTool'", FrameLayout.class);
    // Uses the untyped lookup because viewGlCover is declared as a plain View.
    target.viewGlCover = Utils.findRequiredView(source, R.id.view_gl_cover, "field 'viewGlCover'");
    target.ivNoPicTip = Utils.findRequiredViewAsType(source, R.id.iv_no_pic_tip, "field 'ivNoPicTip'", ImageView.class);
    target.tvControlEdit = Utils.findRequiredViewAsType(source, R.id.tv_control_edit, "field 'tvControlEdit'", TextView.class);
    target.ivCover = Utils.findRequiredViewAsType(source, R.id.iv_cover, "field 'ivCover'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MixActivity target = this.target;
    // The target is nulled first, which makes any repeat call fail here instead of clearing fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mixContent = null;
    target.bgMain = null;
    target.glMain = null;
    target.ivGlAnimReplace = null;
    target.flTop = null;
    target.flBottom = null;
    target.flTool = null;
    target.viewGlCover = null;
    target.ivNoPicTip = null;
    target.tvControlEdit = null;
    target.ivCover = null;
  }
}
