/*
 * Connects a UserInfoFragment to the views of its inflated layout as a ButterKnife Unbinder, and
 * later disconnects it. The constructor looks up each id under source, checks the view's type and
 * writes it into a field of the target. Ten rows also get a debouncing click listener that passes
 * the clicked view to target.onViewClicked, and those ten views are kept in fields of this object.
 * unbind() reverses both steps, and only once: it clears the target's fields, then detaches the
 * ten listeners through the views kept here.
 */
package cn.garmevio.pMix.user.output.fragment.info;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.garmevio.pMix.R;
import cn.garmevio.pMix.user.output.fragment.dlg.LoadingView;

import frame.view.alpha.AlphaRelativeLayout;

public class UserInfoFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields are filled in; unbind() sets this to null, and that null is how a second
   * unbind() call is detected.
   */
  private UserInfoFragment target;

  /**
   * This and the nine View fields below hold clickable views only so unbind() can remove their
   * listeners. Each is written once in the constructor and cleared in unbind().
   */
  private View rlHeadView;

  private View rlNicknameView;

  private View rlSexView;

  private View rlBirthdayView;

  private View rlAreaView;

  private View rlUpdateInfoView;

  private View rlUpdatePsdView;

  private View rlBindPhoneView;

  private View tvExitLoginView;

  private View rlDelAccountView;

  /**
   * Must run on the UI thread. Every lookup is required: Utils.findRequiredView throws
   * IllegalStateException naming the field if the id is absent under source, and castView throws
   * if the view has another class. The layout must therefore contain all of these ids with
   * matching view types.
   */
  @UiThread
  public UserInfoFragment_ViewBinding(final UserInfoFragment target, View source) {
    this.target = target;

    // Reused for each clickable row: it carries the found view from lookup to cast, then to its
    // stored field and to setOnClickListener.
    View view;
    target.ivUserHead = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'ivUserHead'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_head, "field 'rlHead' and method 'onViewClicked'");
    target.rlHead = Utils.castView(view, R.id.rl_head, "field 'rlHead'", RelativeLayout.class);
    rlHeadView = view;
    // DebouncingOnClickListener ignores rapid repeated clicks. All ten listeners call the same
    // onViewClicked and pass it the clicked view p0, so the view's id is what separates the rows.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvNickName = Utils.findRequiredViewAsType(source, R.id.tv_nickName, "field 'tvNickName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_nickname, "field 'rlNickname' and method 'onViewClicked'");
    target.rlNickname = Utils.castView(view, R.id.rl_nickname, "field 'rlNickname'", RelativeLayout.class);
    rlNicknameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvSex = Utils.findRequiredViewAsType(source, R.id.tv_sex, "field 'tvSex'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_sex, "field 'rlSex' and method 'onViewClicked'");
    target.rlSex = Utils.castView(view, R.id.rl_sex, "field 'rlSex'", RelativeLayout.class);
    rlSexView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvBirthday = Utils.findRequiredViewAsType(source, R.id.tv_birthday, "field 'tvBirthday'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_birthday, "field 'rlBirthday' and method 'onViewClicked'");
    target.rlBirthday = Utils.castView(view, R.id.rl_birthday, "field 'rlBirthday'", RelativeLayout.class);
    rlBirthdayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvArea = Utils.findRequiredViewAsType(source, R.id.tv_area, "field 'tvArea'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_area, "field 'rlArea' and method 'onViewClicked'");
    target.rlArea = Utils.castView(view, R.id.rl_area, "field 'rlArea'", RelativeLayout.class);
    rlAreaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The target field rlUpdataInfo is bound to id rl_update_info. Unlike the rows above, it has
    // no text field bound just before it.
    view = Utils.findRequiredView(source, R.id.rl_update_info, "field 'rlUpdataInfo' and method 'onViewClicked'");
    target.rlUpdataInfo = Utils.castView(view, R.id.rl_update_info, "field 'rlUpdataInfo'", RelativeLayout.class);
    rlUpdateInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // tvUpdate is looked up by id tv_updata. It is only assigned and gets no listener.
    target.tvUpdate = Utils.findRequiredViewAsType(source, R.id.tv_updata, "field 'tvUpdate'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_update_psd, "field 'rlUpdatePsd' and method 'onViewClicked'");
    target.rlUpdatePsd = Utils.castView(view, R.id.rl_update_psd, "field 'rlUpdatePsd'", RelativeLayout.class);
    rlUpdatePsdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // mLine5 is bound as a plain View, with no type check.
    target.mLine5 = Utils.findRequiredView(source, R.id.line5, "field 'mLine5'");
    view = Utils.findRequiredView(source, R.id.rl_bind_phone, "field 'rlBindPhone' and method 'onViewClicked'");
    // This row is cast to AlphaRelativeLayout rather than RelativeLayout, so rl_bind_phone in the
    // layout must be that class; the same holds for rl_del_account below.
    target.rlBindPhone = Utils.castView(view, R.id.rl_bind_phone, "field 'rlBindPhone'", AlphaRelativeLayout.class);
    rlBindPhoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
    target.ivPhoneArr = Utils.findRequiredViewAsType(source, R.id.iv_phone_arr, "field 'ivPhoneArr'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_exit_login, "field 'tvExitLogin' and method 'onViewClicked'");
    target.tvExitLogin = Utils.castView(view, R.id.tv_exit_login, "field 'tvExitLogin'", TextView.class);
    tvExitLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_del_account, "field 'rlDelAccount' and method 'onViewClicked'");
    target.rlDelAccount = Utils.castView(view, R.id.rl_del_account, "field 'rlDelAccount'", AlphaRelativeLayout.class);
    rlDelAccountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvDelAccount = Utils.findRequiredViewAsType(source, R.id.tv_del_account, "field 'tvDelAccount'", TextView.class);
    // mLoadingDlg must be a LoadingView in the layout. It gets no listener, but unbind() still
    // clears it.
    target.mLoadingDlg = Utils.findRequiredViewAsType(source, R.id.loadview, "field 'mLoadingDlg'", LoadingView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserInfoFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    // After this point, the target's view fields stay null until a new binding fills them again,
    // so fragment code must not use them in between.
    target.ivUserHead = null;
    target.rlHead = null;
    target.tvNickName = null;
    target.rlNickname = null;
    target.tvSex = null;
    target.rlSex = null;
    target.tvBirthday = null;
    target.rlBirthday = null;
    target.tvArea = null;
    target.rlArea = null;
    target.rlUpdataInfo = null;
    target.tvUpdate = null;
    target.rlUpdatePsd = null;
    target.mLine5 = null;
    target.rlBindPhone = null;
    target.tvPhone = null;
    target.ivPhoneArr = null;
    target.tvExitLogin = null;
    target.rlDelAccount = null;
    target.tvDelAccount = null;
    target.mLoadingDlg = null;

    // The listeners are removed through this object's own stored views, because the target's
    // matching fields were already nulled above. Each stored view is cleared afterwards.
    rlHeadView.setOnClickListener(null);
    rlHeadView = null;
    rlNicknameView.setOnClickListener(null);
    rlNicknameView = null;
    rlSexView.setOnClickListener(null);
    rlSexView = null;
    rlBirthdayView.setOnClickListener(null);
    rlBirthdayView = null;
    rlAreaView.setOnClickListener(null);
    rlAreaView = null;
    rlUpdateInfoView.setOnClickListener(null);
    rlUpdateInfoView = null;
    rlUpdatePsdView.setOnClickListener(null);
    rlUpdatePsdView = null;
    rlBindPhoneView.setOnClickListener(null);
    rlBindPhoneView = null;
    tvExitLoginView.setOnClickListener(null);
    tvExitLoginView = null;
    rlDelAccountView.setOnClickListener(null);
    rlDelAccountView = null;
  }
}
