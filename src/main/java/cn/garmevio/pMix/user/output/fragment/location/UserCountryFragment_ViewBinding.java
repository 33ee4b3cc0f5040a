/*
 * Assigns UserCountryFragment's list, loading container and loading image from the inflated root
 * when ButterKnife.bind runs in the fragment, and clears them again in unbind. Each lookup throws
 * IllegalStateException if the id is missing or the view has the wrong type, and a second unbind
 * throws because target is already null.
 */
package cn.garmevio.pMix.user.output.fragment.location;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.garmevio.pMix.R;

public class UserCountryFragment_ViewBinding implements Unbinder {
  private UserCountryFragment target;

  @UiThread
  public UserCountryFragment_ViewBinding(UserCountryFragment target, View source) {
    this.target = target;

    target.rvArea = Utils.findRequiredViewAsType(source, R.id.rv_area, "field 'rvArea'", RecyclerView.class);
    target.llLoadAnim = Utils.findRequiredViewAsType(source, R.id.ll_load_anim, "field 'llLoadAnim'", LinearLayout.class);
    target.ivLoadImg = Utils.findRequiredViewAsType(source, R.id.iv_load_img, "field 'ivLoadImg'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserCountryFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvArea = null;
    target.llLoadAnim = null;
    target.ivLoadImg = null;
  }
}
