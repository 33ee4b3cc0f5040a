/*
 * Connects MaskLayout's recycler field to the inflated view by id and clears it again on unbind.
 */
package cn.garmevio.pMix.mix.output.layout.bottom;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.garmevio.pMix.R;
import cn.garmevio.pMix.mix.view.MyRecyclerView;

public class MaskLayout_ViewBinding implements Unbinder {
  private MaskLayout target;

  @UiThread
  public MaskLayout_ViewBinding(MaskLayout target, View source) {
    this.target = target;

    // Throws if the layout has no view with this id or it is not a MyRecyclerView.
    target.rvMain = Utils.findRequiredViewAsType(source, R.id.rv_main, "field 'rvMain'", MyRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MaskLayout target = this.target;
    // Unbinding twice is rejected because the target is set to null the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvMain = null;
  }
}
