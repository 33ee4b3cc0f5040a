/*
 * Binds the views of a LoginFragment from its inflated layout into the fragment's fields, and
 * later clears them. The constructor looks up each required view by resource id and casts it to
 * the field's type. unbind nulls the same ten fields. The two lists must stay in step whenever a
 * field is added or removed.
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

public class LoginFragment_ViewBinding implements Unbinder {
    /**
     * Holds the fragment until unbind runs; null afterwards marks the binding as cleared.
     */
    private LoginFragment target;

    @UiThread
    public LoginFragment_ViewBinding(LoginFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if source has no view with this id or the view has a
        // different type; the quoted field text goes into that error message, so it should keep
        // matching the field name.
        target.etPhone = Utils.findRequiredViewAsType(source,
            R.id.et_phone, "field 'etPhone'", EditText.class);
        target.etPassword = Utils.findRequiredViewAsType(source,
            R.id.et_password, "field 'etPassword'", EditText.class);
        target.cbPsdSwitch = Utils.findRequiredViewAsType(source,
            R.id.cb_psd_switch, "field 'cbPsdSwitch'", CheckBox.class);
        target.tvAreaCode = Utils.findRequiredViewAsType(source,
            R.id.tv_area_code, "field 'tvAreaCode'", TextView.class);
        target.llWarning = Utils.findRequiredViewAsType(source,
            R.id.ll_warning, "field 'llWarning'", LinearLayout.class);
        target.tvRegister = Utils.findRequiredViewAsType(source,
            R.id.tv_register, "field 'tvRegister'", TextView.class);
        target.tvForgetPsw = Utils.findRequiredViewAsType(source,
            R.id.tv_forget_psw, "field 'tvForgetPsw'", TextView.class);
        // btnLogin is a RelativeLayout, not a Button, so the layout's btn_login view must be a
        // RelativeLayout or this lookup fails.
        target.btnLogin = Utils.findRequiredViewAsType(source,
            R.id.btn_login, "field 'btnLogin'", RelativeLayout.class);
        target.tvLogin = Utils.findRequiredViewAsType(source,
            R.id.tv_login, "field 'tvLogin'", TextView.class);
        target.ivAnimCircle = Utils.findRequiredViewAsType(source,
            R.id.iv_anim_circle, "field 'ivAnimCircle'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LoginFragment target = this.target;
        // A second call to unbind fails here instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is cleared before the fields, so any later call reaches the check above.
        this.target = null;

        target.etPhone = null;
        target.etPassword = null;
        target.cbPsdSwitch = null;
        target.tvAreaCode = null;
        target.llWarning = null;
        target.tvRegister = null;
        target.tvForgetPsw = null;
        target.btnLogin = null;
        target.tvLogin = null;
        target.ivAnimCircle = null;
    }
}
