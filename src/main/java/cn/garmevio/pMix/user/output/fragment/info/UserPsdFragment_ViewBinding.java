/*
 * Binds UserPsdFragment's fields to views in its layout and routes clicks on the update view to
 * onViewClicked through a debouncing listener. The constructor looks up every id and throws with
 * the given description when one is missing. unbind is allowed once; it nulls each field and
 * removes the listener from the update view.
 */
package cn.garmevio.pMix.user.output.fragment.info;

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
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.garmevio.pMix.R;

public class UserPsdFragment_ViewBinding implements Unbinder {
    /**
     * Non-null between construction and unbind; unbind uses null here to detect a second call.
     */
    private UserPsdFragment target;

    /**
     * Only the update view gets a listener, so it is the only view this binding keeps for unbind.
     */
    private View tvUpdateClickView;

    @UiThread
    public UserPsdFragment_ViewBinding(final UserPsdFragment target, View view) {
        this.target = target;


        // tv_update is looked up once and used both to fill the field and as the click source.
        View view1 = Utils.findRequiredView(view, R.id.tv_update, "field 'tvUpdate' and method 'onViewClicked'");
        target.tvUpdate = Utils.castView(view1, R.id.tv_update, "field 'tvUpdate'", TextView.class);
        tvUpdateClickView = view1;
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });

        // The remaining views are only looked up and cast to their field types; none of them gets
        // a listener.
        target.etOldPsd = Utils.findRequiredViewAsType(view, R.id.et_old_psd, "field 'etOldPsd'", EditText.class);
        target.cbEyeOldPsd = Utils.findRequiredViewAsType(view, R.id.cb_eye_old_psd, "field 'cbEyeOldPsd'", CheckBox.class);
        target.etNewPsd = Utils.findRequiredViewAsType(view, R.id.et_new_psd, "field 'etNewPsd'", EditText.class);
        target.cbEyeNewPsd = Utils.findRequiredViewAsType(view, R.id.cb_eye_new_psd, "field 'cbEyeNewPsd'", CheckBox.class);
        target.rlMiddle = Utils.findRequiredViewAsType(view, R.id.rl_middle, "field 'rlMiddle'", RelativeLayout.class);
        target.llWarning = Utils.findRequiredViewAsType(view, R.id.ll_warning, "field 'llWarning'", LinearLayout.class);
        target.tvWarningMsg = Utils.findRequiredViewAsType(view, R.id.tv_warning_msg, "field 'tvWarningMsg'", TextView.class);
        target.llLoadAnim = Utils.findRequiredViewAsType(view, R.id.ll_load_anim, "field 'llLoadAnim'", LinearLayout.class);
        target.ivLoadImg = Utils.findRequiredViewAsType(view, R.id.iv_load_img, "field 'ivLoadImg'", ImageView.class);

    }

    @Override
    @CallSuper
    public void unbind() {
        // A second unbind throws IllegalStateException, because the first one already set target
        // to null.
        UserPsdFragment t = this.target;
        if (t == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target = null;

        t.tvUpdate = null;
        t.etOldPsd = null;
        t.cbEyeOldPsd = null;
        t.etNewPsd = null;
        t.cbEyeNewPsd = null;
        t.rlMiddle = null;
        t.llWarning = null;
        t.tvWarningMsg = null;
        t.llLoadAnim = null;
        t.ivLoadImg = null;

        // Removing the listener drops the view's reference through this binding back to the
        // fragment.
        tvUpdateClickView.setOnClickListener(null);
        tvUpdateClickView = null;
    }
}
