/*
 * Connects TurnLayout's two row fields to the inflated views by id and clears both on unbind. Each
 * lookup throws if its id is missing or the view is not a LinearLayout, so a layout missing either
 * row fails in the constructor.
 */
package cn.garmevio.pMix.mix.output.layout.bottom;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.garmevio.pMix.R;

public class TurnLayout_ViewBinding implements Unbinder {
  private TurnLayout target;

  @UiThread
  public TurnLayout_ViewBinding(TurnLayout target, View source) {
    this.target = target;

    target.llHorizontalTurn = Utils.findRequiredViewAsType(source, R.id.ll_horizontal_turn, "field 'llHorizontalTurn'", LinearLayout.class);
    target.llVerticalTurn = Utils.findRequiredViewAsType(source, R.id.ll_vertical_turn, "field 'llVerticalTurn'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TurnLayout target = this.target;
    // The target is set to null before the fields are cleared, so a second unbind throws instead
    // of clearing them again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llHorizontalTurn = null;
    target.llVerticalTurn = null;
  }
}
