/*
 * Binds ProtocolFragment's progress bar and WebView from its layout into the fragment's fields,
 * and clears them on unbind. Each lookup fails if the id is absent or the view has the wrong type.
 * A second unbind throws, because the first one nulls target.
 */
package cn.garmevio.pMix.user.output.fragment.login;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.garmevio.pMix.R;

public class ProtocolFragment_ViewBinding implements Unbinder {
    private ProtocolFragment target;

    @UiThread
    public ProtocolFragment_ViewBinding(ProtocolFragment target, View source) {
        this.target = target;

        target.pbWeb = Utils.findRequiredViewAsType(source,
            R.id.pb_web, "field 'pbWeb'", ProgressBar.class);
        target.wvProtocol = Utils.findRequiredViewAsType(source,
            R.id.wv_protocol, "field 'wvProtocol'", WebView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ProtocolFragment target = this.target;
        // Guards against unbinding twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.pbWeb = null;
        target.wvProtocol = null;
    }
}
