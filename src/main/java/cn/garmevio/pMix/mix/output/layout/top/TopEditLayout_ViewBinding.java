/*
 * Fills the three view fields of a TopEditLayout from a source view and nulls them again on
 * unbind; ButterKnife finds this class by its _ViewBinding suffix when TopEditLayout calls bind.
 */
package cn.garmevio.pMix.mix.output.layout.top;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.garmevio.pMix.R;

import frame.view.alpha.AlphaImageView;

public class TopEditLayout_ViewBinding implements Unbinder {
    private TopEditLayout target;

    @UiThread
    public TopEditLayout_ViewBinding(TopEditLayout target, View source) {
        this.target = target;

        // Each lookup requires a view with this id and type under source; the quoted field name
        // goes into the error text if the lookup fails.
        target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", AlphaImageView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.ivConfirm = Utils.findRequiredViewAsType(source, R.id.iv_confirm, "field 'ivConfirm'", AlphaImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TopEditLayout target = this.target;
        // The first unbind nulls target, so a second call reaches this check and throws; unbind
        // may run at most once per binding.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivBack = null;
        target.tvTitle = null;
        target.ivConfirm = null;
    }
}
