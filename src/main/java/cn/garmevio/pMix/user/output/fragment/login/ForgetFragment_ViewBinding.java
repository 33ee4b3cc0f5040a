/*
 * Binding class that ButterKnife.bind pairs with ForgetFragment. The constructor finds each bound
 * field's view by ID in the root view and assigns it, and unbind sets those same fields back to
 * null.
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

public class ForgetFragment_ViewBinding implements Unbinder {
    /**
     * The fragment whose fields are filled. It becomes null after unbind, which is how a second
     * unbind is detected.
     */
    private ForgetFragment target;

    @UiThread
    public ForgetFragment_ViewBinding(ForgetFragment target, View source) {
        this.target = target;

        // Each lookup throws if the ID is missing or the view has another type, and the quoted
        // field name goes into the error. A layout that lacks one of these IDs therefore fails at
        // bind time.
        target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", EditText.class);
        target.etPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'etPassword'", EditText.class);
        target.cbPsdSwitch = Utils.findRequiredViewAsType(source, R.id.cb_psd_switch, "field 'cbPsdSwitch'", CheckBox.class);
        target.tvAreaCode = Utils.findRequiredViewAsType(source, R.id.tv_area_code, "field 'tvAreaCode'", TextView.class);
        target.llWarning = Utils.findRequiredViewAsType(source, R.id.ll_warning, "field 'llWarning'", LinearLayout.class);
        target.etCheck = Utils.findRequiredViewAsType(source, R.id.et_check, "field 'etCheck'", EditText.class);
        target.tvGetCheck = Utils.findRequiredViewAsType(source, R.id.tv_get_check, "field 'tvGetCheck'", TextView.class);
        target.btnConfirm = Utils.findRequiredViewAsType(source, R.id.btn_confirm, "field 'btnConfirm'", RelativeLayout.class);
        target.tvConfirm = Utils.findRequiredViewAsType(source, R.id.tv_confirm, "field 'tvConfirm'", TextView.class);
        target.ivAnimCircle = Utils.findRequiredViewAsType(source, R.id.iv_anim_circle, "field 'ivAnimCircle'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ForgetFragment target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields lets the views be released while the fragment object lives on.
        target.etPhone = null;
        target.etPassword = null;
        target.cbPsdSwitch = null;
        target.tvAreaCode = null;
        target.llWarning = null;
        target.etCheck = null;
        target.tvGetCheck = null;
        target.btnConfirm = null;
        target.tvConfirm = null;
        target.ivAnimCircle = null;
    }
}
