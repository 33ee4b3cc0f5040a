/*
 * Binds MainLayout's view fields to views looked up by id in the inflated layout, and clears those
 * fields again when unbind is called. The constructor assigns each field once, and unbind may be
 * called only once.
 */
package cn.garmevio.pMix.mix.output.layout.bottom;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.garmevio.pMix.R;
import cn.garmevio.pMix.mix.view.MixSelectImageView;

public class MainLayout_ViewBinding implements Unbinder {
    private MainLayout target;

    /**
     * Each field is filled with Utils.findRequiredViewAsType, which fails if the id is missing or
     * the view has the wrong type; viewBg uses findRequiredView because its field is a plain View.
     */
    @UiThread
    public MainLayout_ViewBinding(MainLayout target, View source) {
        this.target = target;

        target.rlEdit = Utils.findRequiredViewAsType(source, R.id.rl_edit, "field 'rlEdit'", RelativeLayout.class);
        target.llBlend = Utils.findRequiredViewAsType(source, R.id.ll_blend, "field 'llBlend'", LinearLayout.class);
        target.llFilter = Utils.findRequiredViewAsType(source, R.id.ll_filter, "field 'llFilter'", LinearLayout.class);
        target.llMask = Utils.findRequiredViewAsType(source, R.id.ll_mask, "field 'llMask'", LinearLayout.class);
        target.llFront = Utils.findRequiredViewAsType(source, R.id.ll_front, "field 'llFront'", LinearLayout.class);
        target.llBack = Utils.findRequiredViewAsType(source, R.id.ll_back, "field 'llBack'", LinearLayout.class);
        target.llBottomEdit = Utils.findRequiredViewAsType(source, R.id.ll_bottom_edit, "field 'llBottomEdit'", LinearLayout.class);
        target.rlPic = Utils.findRequiredViewAsType(source, R.id.rl_pic, "field 'rlPic'", RelativeLayout.class);
        target.llEditBtn = Utils.findRequiredViewAsType(source, R.id.ll_edit_btn, "field 'llEditBtn'", LinearLayout.class);
        target.sivLeftToolMain = Utils.findRequiredViewAsType(source, R.id.siv_left_tool_main, "field 'sivLeftToolMain'", MixSelectImageView.class);
        target.sivRightToolMain = Utils.findRequiredViewAsType(source, R.id.siv_right_tool_main, "field 'sivRightToolMain'", MixSelectImageView.class);
        target.llPicChoose = Utils.findRequiredViewAsType(source, R.id.ll_pic_choose, "field 'llPicChoose'", LinearLayout.class);
        target.viewBg = Utils.findRequiredView(source, R.id.view_bg, "field 'viewBg'");
    }

    /**
     * Clearing target before nulling the fields makes a second unbind call throw
     * IllegalStateException rather than run again.
     */
    @Override
    @CallSuper
    public void unbind() {
        MainLayout target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rlEdit = null;
        target.llBlend = null;
        target.llFilter = null;
        target.llMask = null;
        target.llFront = null;
        target.llBack = null;
        target.llBottomEdit = null;
        target.rlPic = null;
        target.llEditBtn = null;
        target.sivLeftToolMain = null;
        target.sivRightToolMain = null;
        target.llPicChoose = null;
        target.viewBg = null;
    }
}
