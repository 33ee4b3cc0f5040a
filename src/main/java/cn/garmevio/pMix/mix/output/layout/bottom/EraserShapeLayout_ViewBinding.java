/*
 * Connects an EraserShapeLayout to its inflated views: the constructor looks up the back icon and
 * the three brush-shape rows in the source view and stores them in the target's fields. unbind
 * clears those fields and the target reference, and it can run only once.
 */
package cn.garmevio.pMix.mix.output.layout.bottom;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.garmevio.pMix.R;
import cn.garmevio.pMix.mix.view.CheckLinearLayout;

import frame.view.alpha.AlphaImageView;

public class EraserShapeLayout_ViewBinding implements Unbinder {
  private EraserShapeLayout target;

  @UiThread
  public EraserShapeLayout_ViewBinding(EraserShapeLayout target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is not of the requested class, so the
    // layout must contain all four ids with matching view types.
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", AlphaImageView.class);
    target.llBrushCircle = Utils.findRequiredViewAsType(source, R.id.ll_brush_circle, "field 'llBrushCircle'", CheckLinearLayout.class);
    target.llBrushSoft = Utils.findRequiredViewAsType(source, R.id.ll_brush_soft, "field 'llBrushSoft'", CheckLinearLayout.class);
    target.llBrushSquare = Utils.findRequiredViewAsType(source, R.id.ll_brush_square, "field 'llBrushSquare'", CheckLinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EraserShapeLayout target = this.target;
    // The target reference is the only record of whether binding is live, so a second unbind call
    // fails here instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.llBrushCircle = null;
    target.llBrushSoft = null;
    target.llBrushSquare = null;
  }
}
