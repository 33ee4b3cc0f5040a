/*
 * Binds three views from a location fragment's inflated layout into that fragment's fields when
 * constructed, and nulls them again on unbind. The constructor needs the root view that holds
 * these ids. Unbind works once; a second call throws.
 */
package cn.garmevio.pMix.user.output.fragment.location;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.garmevio.pMix.R;

public class UserLocationFragment_ViewBinding implements Unbinder {
    private UserLocationFragment target;

    @UiThread
    public UserLocationFragment_ViewBinding(UserLocationFragment target, View source) {
        this.target = target;

        // Each lookup fails at once if the id is missing or the view has another type, so a layout
        // change shows up here rather than as a later null.
        target.rvArea = Utils.findRequiredViewAsType(source, R.id.rv_area, "field 'rvArea'", RecyclerView.class);
        target.llLoadAnim = Utils.findRequiredViewAsType(source, R.id.ll_load_anim, "field 'llLoadAnim'", LinearLayout.class);
        target.ivLoadImg = Utils.findRequiredViewAsType(source, R.id.iv_load_img, "field 'ivLoadImg'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        UserLocationFragment target = this.target;
        // A null target means unbind already ran, so a repeated call fails instead of passing
        // silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvArea = null;
        target.llLoadAnim = null;
        target.ivLoadImg = null;
    }
}
