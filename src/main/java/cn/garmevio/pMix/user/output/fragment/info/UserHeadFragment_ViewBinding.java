/*
 * Connects UserHeadFragment's annotated fields to the views with matching ids under the given root
 * view. It also routes OK button clicks to onViewClicked through a debouncing listener. unbind
 * reverses this by nulling the fields and detaching that listener, and it may run only once.
 */
package cn.garmevio.pMix.user.output.fragment.info;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.garmevio.pMix.R;

import frame.view.HeadIconView;

public class UserHeadFragment_ViewBinding implements Unbinder {
  /**
   * Set to null on unbind; a null target marks the bindings as already cleared.
   */
  private UserHeadFragment target;

  /**
   * Kept so that unbind can remove the click listener set here.
   */
  private View okButtonView;

  @UiThread
  public UserHeadFragment_ViewBinding(final UserHeadFragment target, View source) {
    this.target = target;

    View view;
    target.rlHead = Utils.findRequiredViewAsType(source, R.id.rl_head, "field 'rlHead'", RelativeLayout.class);
    target.eivHeadImg = Utils.findRequiredViewAsType(source, R.id.eiv_head_img, "field 'eivHeadImg'", HeadIconView.class);
    // Found as a plain View first so that the same instance can be cast into the field and also
    // receive the click listener.
    view = Utils.findRequiredView(source, R.id.iv_btn_ok, "field 'ivBtnOk' and method 'onViewClicked'");
    target.ivBtnOk = Utils.castView(view, R.id.iv_btn_ok, "field 'ivBtnOk'", ImageView.class);
    okButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked();
      }
    });
    target.llLoadAnim = Utils.findRequiredViewAsType(source, R.id.ll_load_anim, "field 'llLoadAnim'", LinearLayout.class);
    target.ivLoadImg = Utils.findRequiredViewAsType(source, R.id.iv_load_img, "field 'ivLoadImg'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserHeadFragment target = this.target;
    // A second unbind fails here instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlHead = null;
    target.eivHeadImg = null;
    target.ivBtnOk = null;
    target.llLoadAnim = null;
    target.ivLoadImg = null;

    okButtonView.setOnClickListener(null);
    okButtonView = null;
  }
}
