/*
 * Binds FilterLayout's recycler view from the inflated layout and clears it on unbind. A second
 * unbind throws IllegalStateException.
 */
package cn.garmevio.pMix.mix.output.layout.bottom;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.garmevio.pMix.R;
import cn.garmevio.pMix.mix.view.MyRecyclerView;

public class FilterLayout_ViewBinding implements Unbinder {
  private FilterLayout target;

  @UiThread
  public FilterLayout_ViewBinding(FilterLayout target, View source) {
    this.target = target;

    // Throws if rv_main is missing or is not a MyRecyclerView.
    target.rvMain = Utils.findRequiredViewAsType(source, R.id.rv_main, "field 'rvMain'", MyRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FilterLayout target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvMain = null;
  }
}
