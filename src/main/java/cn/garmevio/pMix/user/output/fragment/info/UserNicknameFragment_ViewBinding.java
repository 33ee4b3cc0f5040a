/*
 * Connects a UserNicknameFragment to its layout's views as a ButterKnife Unbinder. The constructor
 * fills seven target fields by id and throws if an id is missing or has the wrong class. Only
 * tv_update gets a debouncing click listener, which forwards to target.onViewClicked; that view is
 * also kept in tvUpdateView. unbind() works only once: it clears the target's fields, then
 * detaches the stored listener and drops the view.
 */
package cn.garmevio.pMix.user.output.fragment.info;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.garmevio.pMix.R;

public class UserNicknameFragment_ViewBinding implements Unbinder {
  private UserNicknameFragment target;

  /**
   * Kept only so unbind() can remove the click listener after target.tvUpdate has already been
   * nulled.
   */
  private View tvUpdateView;

  @UiThread
  public UserNicknameFragment_ViewBinding(final UserNicknameFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_update, "field 'tvUpdate' and method 'onViewClicked'");
    target.tvUpdate = Utils.castView(view, R.id.tv_update, "field 'tvUpdate'", TextView.class);
    tvUpdateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.etNickName = Utils.findRequiredViewAsType(source, R.id.et_nickname, "field 'etNickName'", EditText.class);
    target.rlMiddle = Utils.findRequiredViewAsType(source, R.id.rl_middle, "field 'rlMiddle'", RelativeLayout.class);
    target.llWaring = Utils.findRequiredViewAsType(source, R.id.ll_warning, "field 'llWaring'", LinearLayout.class);
    target.rvWaringMsg = Utils.findRequiredViewAsType(source, R.id.tv_warning_msg, "field 'rvWaringMsg'", TextView.class);
    target.llLoadAnim = Utils.findRequiredViewAsType(source, R.id.ll_load_anim, "field 'llLoadAnim'", LinearLayout.class);
    target.ivLoadImg = Utils.findRequiredViewAsType(source, R.id.iv_load_img, "field 'ivLoadImg'", ImageView.class);
  }

  /**
   * A second call throws IllegalStateException because this.target is cleared first. Overrides
   * must call super.
   */
  @Override
  @CallSuper
  public void unbind() {
    UserNicknameFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.tvUpdate = null;
    target.etNickName = null;
    target.rlMiddle = null;
    target.llWaring = null;
    target.rvWaringMsg = null;
    target.llLoadAnim = null;
    target.ivLoadImg = null;

    tvUpdateView.setOnClickListener(null);
    tvUpdateView = null;
  }
}
