/*
 * Wires WebShowActivity's four bound view fields to their views by resource id, and nulls them
 * again on unbind. The one-argument constructor searches the window decor view, so it only works
 * once the content view is set.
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

public class WebShowActivity_ViewBinding implements Unbinder {
    private WebShowActivity target;

    @UiThread
    public WebShowActivity_ViewBinding(WebShowActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public WebShowActivity_ViewBinding(WebShowActivity target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view has another type; the quoted text
        // names the field in that error.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.mIvBack = Utils.findRequiredViewAsType(source, R.id.iv_web_back, "field 'mIvBack'", ImageView.class);
        target.mWebMain = Utils.findRequiredViewAsType(source, R.id.wb_main, "field 'mWebMain'", WebView.class);
        target.ivLoadingWeb = Utils.findRequiredViewAsType(source, R.id.iv_loading_web, "field 'ivLoadingWeb'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        WebShowActivity target = this.target;
        // Unbinding works once; a second call finds target cleared and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;
        target.mIvBack = null;
        target.mWebMain = null;
        target.ivLoadingWeb = null;
    }
}
