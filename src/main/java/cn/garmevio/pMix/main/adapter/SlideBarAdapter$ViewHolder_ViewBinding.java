/*
 * Binds the five views of a SlideBarAdapter.ViewHolder by looking each id up in the item view and
 * assigning it to the holder's fields; unbind later clears them.
 */
package cn.garmevio.pMix.main.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.garmevio.pMix.R;

public class SlideBarAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SlideBarAdapter.ViewHolder target;

  @UiThread
  public SlideBarAdapter$ViewHolder_ViewBinding(SlideBarAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is not of the expected type, naming the
    // field in the message.
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
    target.ivRemind = Utils.findRequiredViewAsType(source, R.id.iv_remind, "field 'ivRemind'", ImageView.class);
    target.tvRemind = Utils.findRequiredViewAsType(source, R.id.tv_remind, "field 'tvRemind'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvDescribe = Utils.findRequiredViewAsType(source, R.id.tv_describe, "field 'tvDescribe'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SlideBarAdapter.ViewHolder target = this.target;
    // The target reference is cleared first, so a second unbind is rejected.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivIcon = null;
    target.ivRemind = null;
    target.tvRemind = null;
    target.tvTitle = null;
    target.tvDescribe = null;
  }
}
