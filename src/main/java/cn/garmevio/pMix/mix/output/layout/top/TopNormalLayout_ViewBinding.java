/*
 * Fills the back, tip and save view fields of a TopNormalLayout from its inflated root and nulls
 * them on unbind, in the same pattern as the edit bar's binding.
 */
package cn.garmevio.pMix.mix.output.layout.top;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.garmevio.pMix.R;

import frame.view.alpha.AlphaImageView;

public class TopNormalLayout_ViewBinding implements Unbinder {
    private TopNormalLayout target;

    @UiThread
    public TopNormalLayout_ViewBinding(TopNormalLayout target, View source) {
        this.target = target;

        // Lookups run in field order, so a missing id or a wrong view type throws before the later
        // fields are assigned.
        target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", AlphaImageView.class);
        target.ivTip = Utils.findRequiredViewAsType(source, R.id.iv_tip, "field 'ivTip'", AlphaImageView.class);
        target.ivSave = Utils.findRequiredViewAsType(source, R.id.iv_save, "field 'ivSave'", AlphaImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TopNormalLayout target = this.target;
        // A repeated unbind finds target already null and throws instead of clearing the fields
        // twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivBack = null;
        target.ivTip = null;
        target.ivSave = null;
    }
}
