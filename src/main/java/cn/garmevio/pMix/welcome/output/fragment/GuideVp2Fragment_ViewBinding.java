/*
 * Generated ButterKnife binder for GuideVp2Fragment. It looks up the required image view in the
 * inflated layout and assigns it to the fragment; unbind releases it.
 */
package cn.garmevio.pMix.welcome.output.fragment;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.garmevio.pMix.R;

public class GuideVp2Fragment_ViewBinding implements Unbinder {
    private GuideVp2Fragment target;

    @UiThread
    public GuideVp2Fragment_ViewBinding(GuideVp2Fragment target, View source) {
        this.target = target;

        target.ivPageImg = Utils.findRequiredViewAsType(source, R.id.iv_page_img, "field 'ivPageImg'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        GuideVp2Fragment target = this.target;
        // Only the first unbind succeeds; it nulls target before clearing the field, so a repeat
        // call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivPageImg = null;
    }
}
