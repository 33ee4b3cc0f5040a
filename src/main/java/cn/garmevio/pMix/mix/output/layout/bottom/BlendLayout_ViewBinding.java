/*
 * Binds rvMain of a BlendLayout from its root view and fails at construction if R.id.rv_main is
 * missing or is not a MyRecyclerView. unbind() clears the field and drops the target, so calling
 * it twice throws IllegalStateException.
 */
package cn.garmevio.pMix.mix.output.layout.bottom;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.garmevio.pMix.R;
import cn.garmevio.pMix.mix.view.MyRecyclerView;

public class BlendLayout_ViewBinding implements Unbinder {
    private BlendLayout target;

    @UiThread
    public BlendLayout_ViewBinding(BlendLayout target, View source) {
        this.target = target;

        target.rvMain = Utils.findRequiredViewAsType(source, R.id.rv_main, "field 'rvMain'", MyRecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BlendLayout target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvMain = null;
    }
}
