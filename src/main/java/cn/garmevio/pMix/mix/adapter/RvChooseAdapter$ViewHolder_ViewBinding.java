/*
 * Binds views for RvChooseAdapter.ViewHolder using Butter Knife. The constructor finds the four
 * views by id in source and stores them in the holder's fields; a missing view or a view of the
 * wrong type stops the binding. unbind sets those fields back to null and detaches the holder, so
 * a second unbind fails.
 */
package cn.garmevio.pMix.mix.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.garmevio.pMix.R;

public class RvChooseAdapter$ViewHolder_ViewBinding implements Unbinder {
  private RvChooseAdapter.ViewHolder target;

  @UiThread
  public RvChooseAdapter$ViewHolder_ViewBinding(RvChooseAdapter.ViewHolder target, View source) {
    this.target = target;

    target.ivItemPic = Utils.findRequiredViewAsType(source, R.id.iv_item_pic, "field 'ivItemPic'", ImageView.class);
    target.tvItemName = Utils.findRequiredViewAsType(source, R.id.tv_item_name, "field 'tvItemName'", TextView.class);
    target.ivItemChoose = Utils.findRequiredViewAsType(source, R.id.iv_item_choose, "field 'ivItemChoose'", ImageView.class);
    target.viewBg = Utils.findRequiredView(source, R.id.view_bg, "field 'viewBg'");
  }

  @Override
  @CallSuper
  public void unbind() {
    RvChooseAdapter.ViewHolder target = this.target;
    // A target of null means unbind already ran, so a second call throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivItemPic = null;
    target.tvItemName = null;
    target.ivItemChoose = null;
    target.viewBg = null;
  }
}
