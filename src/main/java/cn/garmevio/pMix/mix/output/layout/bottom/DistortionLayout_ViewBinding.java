/*
 * Fills and clears the three CheckLinearLayout fields of DistortionLayout for ButterKnife: the
 * constructor looks each one up by id in the inflated view, and unbind() sets them back to null.
 */
package cn.garmevio.pMix.mix.output.layout.bottom;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.garmevio.pMix.R;
import cn.garmevio.pMix.mix.view.CheckLinearLayout;

public class DistortionLayout_ViewBinding implements Unbinder {

    private DistortionLayout target;

    @UiThread
    public DistortionLayout_ViewBinding(DistortionLayout target, View source) {
        this.target = target;
        target.llMove = Utils.findRequiredViewAsType(source, R.id.ll_distortion_move, "field 'llMove'", CheckLinearLayout.class);
        target.llStretch = Utils.findRequiredViewAsType(source, R.id.ll_stretch, "field 'llStretch'", CheckLinearLayout.class);
        target.llDistortion = Utils.findRequiredViewAsType(source, R.id.ll_distortion, "field 'llDistortion'", CheckLinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DistortionLayout target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.llMove = null;
        target.llStretch = null;
        target.llDistortion = null;
    }
}
