/*
 * Binds the seven phone-binding views from the inflated layout into the fragment's fields and
 * clears them on unbind. Lookups fail at once for a missing id or a wrong view type, so the
 * fragment can use the fields without null checks until unbind. After unbind, code that still
 * runs, such as the area callback, finds null fields. That is why the fragment checks tvAreaCode
 * for null.
 */
package cn.garmevio.pMix.user.output.fragment.login;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.garmevio.pMix.R;

import frame.view.pingfang.EditViewMedium;
import frame.view.pingfang.TextViewHeavy;
import frame.view.pingfang.TextViewMedium;

public class BindPhoneFragment_ViewBinding implements Unbinder {
    private BindPhoneFragment target;

    @UiThread
    public BindPhoneFragment_ViewBinding(BindPhoneFragment target, View source) {
        this.target = target;

        // The custom text and edit views are cast to their exact classes here, so the layout must
        // declare these same types.
        target.rlAreaCode = Utils.findRequiredViewAsType(source, R.id.rl_area_code, "field 'rlAreaCode'", RelativeLayout.class);
        target.tvAreaCode = Utils.findRequiredViewAsType(source, R.id.tv_area_code, "field 'tvAreaCode'", TextViewMedium.class);
        target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", EditViewMedium.class);
        target.etCheck = Utils.findRequiredViewAsType(source, R.id.et_check, "field 'etCheck'", EditViewMedium.class);
        target.tvGetCheck = Utils.findRequiredViewAsType(source, R.id.tv_get_check, "field 'tvGetCheck'", TextViewHeavy.class);
        target.btnConfirm = Utils.findRequiredViewAsType(source, R.id.btn_confirm, "field 'btnConfirm'", TextViewMedium.class);
        target.tvAgreeProtocol = Utils.findRequiredViewAsType(source, R.id.tv_agree_protocol, "field 'tvAgreeProtocol'", TextViewHeavy.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BindPhoneFragment target = this.target;
        // A second unbind throws, because target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Every bound field is nulled, so the fragment no longer holds the old view tree after
        // unbind.
        target.rlAreaCode = null;
        target.tvAreaCode = null;
        target.etPhone = null;
        target.etCheck = null;
        target.tvGetCheck = null;
        target.btnConfirm = null;
        target.tvAgreeProtocol = null;
    }
}
