/*
 * Assigns EraserLayout's two CheckLinearLayout mode rows and its two plain LinearLayout rows from
 * the inflated view by id, and clears them on unbind(), for ButterKnife.
 */
package cn.garmevio.pMix.mix.output.layout.bottom;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.garmevio.pMix.R;
import cn.garmevio.pMix.mix.view.CheckLinearLayout;

public class EraserLayout_ViewBinding implements Unbinder {

    private EraserLayout target;

    @UiThread
    public EraserLayout_ViewBinding(EraserLayout target, View source) {
        this.target = target;
        target.llBrushEraser = Utils.findRequiredViewAsType(source, R.id.ll_brush_eraser, "field 'llBrushEraser'", CheckLinearLayout.class);
        target.llBrushRecover = Utils.findRequiredViewAsType(source, R.id.ll_brush_recover, "field 'llBrushRecover'", CheckLinearLayout.class);
        target.llBrushShade = Utils.findRequiredViewAsType(source, R.id.ll_brush_shade, "field 'llBrushShade'", LinearLayout.class);
        target.llBrushAdjust = Utils.findRequiredViewAsType(source, R.id.ll_brush_adjust, "field 'llBrushAdjust'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        EraserLayout target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.llBrushEraser = null;
        target.llBrushRecover = null;
        target.llBrushShade = null;
        target.llBrushAdjust = null;
    }
}
