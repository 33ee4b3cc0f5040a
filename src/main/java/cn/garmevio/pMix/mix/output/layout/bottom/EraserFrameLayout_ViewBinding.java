/*
 * Looks up EraserFrameLayout's two CheckImageView buttons by id when bound, and sets them to null
 * in unbind(), for ButterKnife.
 */
package cn.garmevio.pMix.mix.output.layout.bottom;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.garmevio.pMix.R;

import frame.view.check.CheckImageView;

public class EraserFrameLayout_ViewBinding implements Unbinder {

    private EraserFrameLayout target;

    @UiThread
    public EraserFrameLayout_ViewBinding(EraserFrameLayout target, View source) {
        this.target = target;
        target.ivEraserBackStep = Utils.findRequiredViewAsType(source, R.id.iv_eraser_back_step, "field 'ivEraserBackStep'", CheckImageView.class);
        target.ivEraserHistory = Utils.findRequiredViewAsType(source, R.id.iv_eraser_history, "field 'ivEraserHistory'", CheckImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        EraserFrameLayout target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.ivEraserBackStep = null;
        target.ivEraserHistory = null;
    }
}
