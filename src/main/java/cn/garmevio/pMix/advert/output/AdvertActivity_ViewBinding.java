/*
 * Fills AdvertActivity's three view fields from views found under a root view; unbind nulls them
 * so the activity no longer holds them.
 */
package cn.garmevio.pMix.advert.output;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.garmevio.pMix.R;

import com.elnenor.admasterlibs.FullScreenView;

public class AdvertActivity_ViewBinding implements Unbinder {
    private AdvertActivity target;

    @UiThread
    public AdvertActivity_ViewBinding(AdvertActivity target) {
        // Searches from the window's decor view, so the activity's content view must already be
        // set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AdvertActivity_ViewBinding(AdvertActivity target, View source) {
        this.target = target;
        target.ivAdvert = Utils.findRequiredViewAsType(source, R.id.iv_advert, "field 'ivAdvert'", FullScreenView.class);
        target.ivAdvertBack = Utils.findRequiredViewAsType(source, R.id.iv_advert_back, "field 'ivAdvertBack'", ImageView.class);
        target.rlAdvert = Utils.findRequiredViewAsType(source, R.id.rl_advert, "field 'rlAdvert'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AdvertActivity target = this.target;
        // target is nulled on the first call, so a second unbind throws instead of doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.ivAdvert = null;
        target.ivAdvertBack = null;
        target.rlAdvert = null;
    }
}
