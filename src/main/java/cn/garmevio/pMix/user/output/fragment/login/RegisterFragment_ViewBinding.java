/*
 * Binds the register screen's views to fields of a RegisterFragment in the ButterKnife style. The
 * constructor looks up each view by id inside the given root view and stores it, already cast, in
 * the matching field. unbind later sets each field back to null. The binding holds the fragment
 * only until unbind, so one instance serves one bind and one unbind.
 */
package cn.garmevio.pMix.user.output.fragment.login;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.garmevio.pMix.R;

public class RegisterFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses it to detect a repeated call.
   */
  private RegisterFragment target;

  @UiThread
  public RegisterFragment_ViewBinding(RegisterFragment target, View source) {
    this.target = target;

    // Each lookup is a required one: if the id is absent from source or the view has another type,
    // ButterKnife's Utils throws, and the quoted field name appears in its message.
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", EditText.class);
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'etPassword'", EditText.class);
    target.cbPsdSwitch = Utils.findRequiredViewAsType(source,
        R.id.cb_psd_switch, "field 'cbPsdSwitch'", CheckBox.class);
    target.tvAreaCode = Utils.findRequiredViewAsType(source, R.id.tv_area_code, "field 'tvAreaCode'", TextView.class);
    target.llWarning = Utils.findRequiredViewAsType(source, R.id.ll_warning, "field 'llWarning'", LinearLayout.class);
    target.etCheck = Utils.findRequiredViewAsType(source, R.id.et_check, "field 'etCheck'", EditText.class);
    target.tvGetCheck = Utils.findRequiredViewAsType(source, R.id.tv_get_check, "field 'tvGetCheck'", TextView.class);
    target.tvAgreeProtocol = Utils.findRequiredViewAsType(source, R.id.tv_agree_protocol, "field 'tvAgreeProtocol'", TextView.class);
    target.btnNext = Utils.findRequiredViewAsType(source, R.id.btn_next, "field 'btnNext'", RelativeLayout.class);
    target.tvNext = Utils.findRequiredViewAsType(source, R.id.tv_next, "field 'tvNext'", TextView.class);
    target.ivAnimCircle = Utils.findRequiredViewAsType(source, R.id.iv_anim_circle, "field 'ivAnimCircle'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RegisterFragment target = this.target;
    // A second unbind finds target already null and throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the binding itself no longer holds the fragment.
    this.target = null;

    target.etPhone = null;
    target.etPassword = null;
    target.cbPsdSwitch = null;
    target.tvAreaCode = null;
    target.llWarning = null;
    target.etCheck = null;
    target.tvGetCheck = null;
    target.tvAgreeProtocol = null;
    target.btnNext = null;
    target.tvNext = null;
    target.ivAnimCircle = null;
  }
}
