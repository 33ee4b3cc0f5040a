/*
 * Binds GuideVp1Fragment's view for ButterKnife. The constructor finds the required image view by
 * id in the inflated layout and stores it on the fragment, and unbind clears it again.
 */
package cn.garmevio.pMix.welcome.output.fragment;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.garmevio.pMix.R;

public class GuideVp1Fragment_ViewBinding implements Unbinder {
    private GuideVp1Fragment target;

    @UiThread
    public GuideVp1Fragment_ViewBinding(GuideVp1Fragment target, View source) {
        this.target = target;

        target.ivPageImg = Utils.findRequiredViewAsType(source, R.id.iv_page_img, "field 'ivPageImg'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        GuideVp1Fragment target = this.target;
        // unbind works once: target is nulled on the first call, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivPageImg = null;
    }
}
