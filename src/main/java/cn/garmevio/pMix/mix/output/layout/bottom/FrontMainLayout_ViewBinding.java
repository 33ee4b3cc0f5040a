/*
 * Binds FrontMainLayout's four entry rows from the inflated layout and clears them on unbind. The
 * target reference is nulled first, so a second unbind throws IllegalStateException instead of
 * clearing the fields again.
 */
package cn.garmevio.pMix.mix.output.layout.bottom;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.garmevio.pMix.R;

public class FrontMainLayout_ViewBinding implements Unbinder {
  private FrontMainLayout target;

  @UiThread
  public FrontMainLayout_ViewBinding(FrontMainLayout target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing or the view is not a LinearLayout, so all four ids
    // must exist in the layout.
    target.llDistortion = Utils.findRequiredViewAsType(source, R.id.ll_distortion, "field 'llDistortion'", LinearLayout.class);
    target.llAlpha = Utils.findRequiredViewAsType(source, R.id.ll_alpha, "field 'llAlpha'", LinearLayout.class);
    target.llEraser = Utils.findRequiredViewAsType(source, R.id.ll_eraser, "field 'llEraser'", LinearLayout.class);
    target.llTurn = Utils.findRequiredViewAsType(source, R.id.ll_turn, "field 'llTurn'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FrontMainLayout target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llDistortion = null;
    target.llAlpha = null;
    target.llEraser = null;
    target.llTurn = null;
  }
}
