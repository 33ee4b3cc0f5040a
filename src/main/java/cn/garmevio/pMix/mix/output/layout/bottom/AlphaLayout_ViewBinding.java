/*
 * Binds sbAlpha of an AlphaLayout from its root view and fails at construction if R.id.sb_alpha is
 * missing or is not a SeekBar. unbind() clears the field and drops the target, so a second call
 * throws IllegalStateException.
 */
package cn.garmevio.pMix.mix.output.layout.bottom;

import android.view.View;
import android.widget.SeekBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.garmevio.pMix.R;

public class AlphaLayout_ViewBinding implements Unbinder {
    private AlphaLayout target;

    @UiThread
    public AlphaLayout_ViewBinding(AlphaLayout target, View source) {
        this.target = target;

        target.sbAlpha = Utils.findRequiredViewAsType(source, R.id.sb_alpha, "field 'sbAlpha'", SeekBar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AlphaLayout target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.sbAlpha = null;
    }
}
