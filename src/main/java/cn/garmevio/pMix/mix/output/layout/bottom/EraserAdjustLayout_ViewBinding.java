/*
 * Binds the back ImageView and the two SeekBars of EraserAdjustLayout by resource id for
 * ButterKnife, and releases them again in unbind().
 */
package cn.garmevio.pMix.mix.output.layout.bottom;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.garmevio.pMix.R;

public class EraserAdjustLayout_ViewBinding implements Unbinder {

    private EraserAdjustLayout target;

    @UiThread
    public EraserAdjustLayout_ViewBinding(EraserAdjustLayout target, View source) {
        this.target = target;
        target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
        target.sbBrushSize = Utils.findRequiredViewAsType(source, R.id.sb_brush_size, "field 'sbBrushSize'", SeekBar.class);
        target.sbAlphaSize = Utils.findRequiredViewAsType(source, R.id.sb_alpha_size, "field 'sbAlphaSize'", SeekBar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        EraserAdjustLayout target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.ivBack = null;
        target.sbBrushSize = null;
        target.sbAlphaSize = null;
    }
}
