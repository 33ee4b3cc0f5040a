/*
 * Binds the three views of a UserCityAdapter.AreaViewHolder from its row view by id and clears
 * them on unbind. The constructor writes rlItemContent, tvItemTitle and ivArrowChild directly;
 * findRequiredViewAsType fails if an id is missing or of the wrong type, naming the quoted field
 * in its message. unbind nulls the target and those fields, and a second call throws
 * IllegalStateException.
 */
package cn.garmevio.pMix.user.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.garmevio.pMix.R;

public class UserCityAdapter$AreaViewHolder_ViewBinding implements Unbinder {
  private UserCityAdapter.AreaViewHolder target;
  
  @UiThread
  public UserCityAdapter$AreaViewHolder_ViewBinding(UserCityAdapter.AreaViewHolder target, View source) {
    this.target = target;
    target.rlItemContent = Utils.findRequiredViewAsType(source, R.id.rl_item_content, "field 'rlItemContent'", RelativeLayout.class);
    target.tvItemTitle = Utils.findRequiredViewAsType(source, R.id.tv_item_title, "field 'tvItemTitle'", TextView.class);
    target.ivArrowChild = Utils.findRequiredViewAsType(source, R.id.iv_arrow_child, "field 'ivArrowChild'", ImageView.class);
  }
  
  @Override
  @CallSuper
  public void unbind() {
    // Clearing target first is what makes a repeated unbind reach the exception below.
    UserCityAdapter.AreaViewHolder areaViewHolder = this.target;
    if (areaViewHolder != null) {
      this.target = null;
      areaViewHolder.rlItemContent = null;
      areaViewHolder.tvItemTitle = null;
      areaViewHolder.ivArrowChild = null;
      return;
    } 
    throw new IllegalStateException("Bindings already cleared.");
  }
}
