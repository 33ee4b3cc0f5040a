/*
 * Wires SampleShowActivity's four bound view fields to their views by resource id, and nulls them
 * again on unbind. The one-argument constructor searches the activity's window decor view, so it
 * works only after the content view is set.
 */
package cn.garmevio.pMix.main.output.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.garmevio.pMix.R;

public class SampleShowActivity_ViewBinding implements Unbinder {
    private SampleShowActivity target;

    @UiThread
    public SampleShowActivity_ViewBinding(SampleShowActivity target) {
        // The decor view is the root of the whole window, so any view set by setContentView can be
        // found from it.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SampleShowActivity_ViewBinding(SampleShowActivity target, View source) {
        this.target = target;

        // Each lookup throws if the id is absent or the view has another type; the quoted text
        // names the field in that error.
        target.mIvBack = Utils.findRequiredViewAsType(source, R.id.iv_sample_show_back, "field 'mIvBack'", ImageView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.mShowWebView = Utils.findRequiredViewAsType(source, R.id.wb_sample, "field 'mShowWebView'", WebView.class);
        target.ivLoadingSample = Utils.findRequiredViewAsType(source, R.id.iv_loading_sample, "field 'ivLoadingSample'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SampleShowActivity target = this.target;
        // Unbinding is allowed once; a second call finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mIvBack = null;
        target.tvTitle = null;
        target.mShowWebView = null;
        target.ivLoadingSample = null;
    }
}
