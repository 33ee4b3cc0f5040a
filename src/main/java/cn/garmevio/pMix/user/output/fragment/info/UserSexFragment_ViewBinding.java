/*
 * Wires UserSexFragment's views and clicks. ButterKnife.bind(this, rootView) in the fragment
 * constructs this class, which looks up each bound id in the inflated root and assigns it to the
 * fragment's field. It also routes taps on tv_update, rl_man and rl_woman to onViewClicked. unbind
 * reverses every assignment and click listener.
 */
package cn.garmevio.pMix.user.output.fragment.info;

import android.view.View;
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

public class UserSexFragment_ViewBinding implements Unbinder {
  private UserSexFragment target;

  private View tvUpdateView;

  private View rlManView;

  private View rlWomanView;

  @UiThread
  public UserSexFragment_ViewBinding(UserSexFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException, quoting the description string, if the layout
    // has no view with this id; castView does the same if the view is not a TextView.
    view = Utils.findRequiredView(source, R.id.tv_update, "field 'tvUpdate' and method 'onViewClicked'");
    target.tvUpdate = Utils.castView(view, R.id.tv_update, "field 'tvUpdate'", TextView.class);
    // The clickable views are kept in fields so unbind can detach their listeners later.
    tvUpdateView = view;
    // DebouncingOnClickListener drops a tap that arrives before the previous one has been re-armed
    // on the main thread, so a quick double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvSexMan = Utils.findRequiredViewAsType(source, R.id.tv_sex_man, "field 'tvSexMan'", TextView.class);
    target.ivChooseMan = Utils.findRequiredViewAsType(source, R.id.iv_choose_man, "field 'ivChooseMan'", ImageView.class);
    target.tvSexWoman = Utils.findRequiredViewAsType(source, R.id.tv_sex_woman, "field 'tvSexWoman'", TextView.class);
    target.ivChooseWoman = Utils.findRequiredViewAsType(source, R.id.iv_choose_woman, "field 'ivChooseWoman'", ImageView.class);
    target.rlMiddle = Utils.findRequiredViewAsType(source, R.id.rl_middle, "field 'rlMiddle'", RelativeLayout.class);
    target.llLoadAnim = Utils.findRequiredViewAsType(source, R.id.ll_load_anim, "field 'llLoadAnim'", LinearLayout.class);
    target.ivLoadImg = Utils.findRequiredViewAsType(source, R.id.iv_load_img, "field 'ivLoadImg'", ImageView.class);
    // rl_man and rl_woman are only click targets; the fragment keeps no field for them.
    view = Utils.findRequiredView(source, R.id.rl_man, "method 'onViewClicked'");
    rlManView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_woman, "method 'onViewClicked'");
    rlWomanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UserSexFragment target = this.target;
    // A second unbind call throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvUpdate = null;
    target.tvSexMan = null;
    target.ivChooseMan = null;
    target.tvSexWoman = null;
    target.ivChooseWoman = null;
    target.rlMiddle = null;
    target.llLoadAnim = null;
    target.ivLoadImg = null;

    tvUpdateView.setOnClickListener(null);
    tvUpdateView = null;
    rlManView.setOnClickListener(null);
    rlManView = null;
    rlWomanView.setOnClickListener(null);
    rlWomanView = null;
  }
}
