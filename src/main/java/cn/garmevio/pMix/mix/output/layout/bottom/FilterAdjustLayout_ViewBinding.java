/*
 * Binds FilterAdjustLayout's seek bar from the inflated view and clears it on unbind. A second
 * unbind throws IllegalStateException because the target reference is already null.
 */
package cn.garmevio.pMix.mix.output.layout.bottom;

import android.view.View;
import android.widget.SeekBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.garmevio.pMix.R;

public class FilterAdjustLayout_ViewBinding implements Unbinder {
  private FilterAdjustLayout target;

  @UiThread
  public FilterAdjustLayout_ViewBinding(FilterAdjustLayout target, View source) {
    this.target = target;

    // Throws if sb_filter is missing or is not a SeekBar.
    target.sbFilter = Utils.findRequiredViewAsType(source, R.id.sb_filter, "field 'sbFilter'", SeekBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FilterAdjustLayout target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sbFilter = null;
  }
}
