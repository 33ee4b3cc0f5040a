/*
 * ButterKnife binding for GuideVp3Fragment. The constructor resolves six required views by id from
 * the inflated layout, checks each has the expected type, and writes them into the fragment's
 * package fields. unbind nulls all six so the fragment keeps no view references.
 */
package cn.garmevio.pMix.welcome.output.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.garmevio.pMix.R;

public class GuideVp3Fragment_ViewBinding implements Unbinder {
    private GuideVp3Fragment target;

    @UiThread
    public GuideVp3Fragment_ViewBinding(GuideVp3Fragment target, View source) {
        this.target = target;

        // A missing id, or a view of another type, makes findRequiredViewAsType throw with the
        // quoted field description in its message. For example, btn_start in the layout must be an
        // ImageView or a subclass of it.
        target.ivPageImg = Utils.findRequiredViewAsType(source, R.id.iv_page_img, "field 'ivPageImg'", ImageView.class);
        target.btnStart = Utils.findRequiredViewAsType(source, R.id.btn_start, "field 'btnStart'", ImageView.class);
        target.ivWait = Utils.findRequiredViewAsType(source, R.id.iv_wait, "field 'ivWait'", TextView.class);
        target.rlLoadAnim = Utils.findRequiredViewAsType(source, R.id.rl_load_anim, "field 'rlLoadAnim'", RelativeLayout.class);
        target.ivLoadImg = Utils.findRequiredViewAsType(source, R.id.iv_load_img, "field 'ivLoadImg'", ImageView.class);
        target.tvProgress = Utils.findRequiredViewAsType(source, R.id.tv_progress, "field 'tvProgress'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        GuideVp3Fragment target = this.target;
        // A second unbind throws, because target is nulled on the first call before the fields are
        // cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivPageImg = null;
        target.btnStart = null;
        target.ivWait = null;
        target.rlLoadAnim = null;
        target.ivLoadImg = null;
        target.tvProgress = null;
    }
}
