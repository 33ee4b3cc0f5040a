/*
 * Binds MainActivity's twelve view fields to views found by id under a given root, and clears them
 * again. Each lookup goes through ButterKnife's Utils, which throws if a required view is missing
 * or has the wrong type, naming the quoted field in the message. The slide container and the
 * slide-entry image also get click listeners that forward to onViewClicked. Their views are kept
 * in fields so that unbind can remove those listeners, and unbind then nulls every bound field.
 */
package cn.garmevio.pMix.main.output;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.garmevio.pMix.R;

import view.verticalViewPager.VerticalViewPager;

public class MainActivity_ViewBinding<T extends MainActivity> implements Unbinder {
    protected T target;

    /**
     * Kept only so that unbind can remove the click listener from the slide container.
     */
    private View viewSlideMain;

    /**
     * Kept only so that unbind can remove the click listener from the slide-entry image.
     */
    private View viewSlideLeft;

    @UiThread
    public MainActivity_ViewBinding(final T target, View source) {
        this.target = target;

        target.ivBg = Utils.findRequiredViewAsType(source, R.id.iv_bg, "field 'ivBg'", ImageView.class);
        target.ivBgSecond = Utils.findRequiredViewAsType(source, R.id.iv_bg_second, "field 'ivBgSecond'", ImageView.class);
        target.ivUpArrow = Utils.findRequiredViewAsType(source, R.id.iv_up_arrow, "field 'ivUpArrow'", ImageView.class);
        target.llPoint = Utils.findRequiredViewAsType(source, R.id.ll_point, "field 'llPoint'", LinearLayout.class);
        target.ivDownArrow = Utils.findRequiredViewAsType(source, R.id.iv_down_arrow, "field 'ivDownArrow'", ImageView.class);
        target.llVpPoint = Utils.findRequiredViewAsType(source, R.id.ll_vp_point, "field 'llVpPoint'", LinearLayout.class);
        target.vpIcons = Utils.findRequiredViewAsType(source, R.id.vp_icons, "field 'vpIcons'", VerticalViewPager.class);
        target.ivBlurImg = Utils.findRequiredViewAsType(source, R.id.iv_blur_img, "field 'ivBlurImg'", ImageView.class);
        View view;
        // The view is looked up once as a plain View and then cast, so the same object serves both
        // the field and the click binding.
        view = Utils.findRequiredView(source, R.id.fl_slide_main, "field 'flSlideMain' and method 'onViewClicked'");
        target.flSlideMain = Utils.castView(view, R.id.fl_slide_main, "field 'flSlideMain'", FrameLayout.class);
        viewSlideMain = view;
        // DebouncingOnClickListener ignores further clicks until it re-enables itself on the main
        // thread, so a burst of taps reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_slide_left, "field 'ivSlideLeft' and method 'onViewClicked'");
        target.ivSlideLeft = Utils.castView(view, R.id.iv_slide_left, "field 'ivSlideLeft'", ImageView.class);
        viewSlideLeft = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.ivSlideRemind = Utils.findRequiredViewAsType(source, R.id.iv_slide_remind, "field 'ivSlideRemind'", ImageView.class);
        target.editRoot = Utils.findRequiredViewAsType(source, R.id.edit_root, "field 'editRoot'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because the first one clears target at its end.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.ivBg = null;
        target.ivBgSecond = null;
        target.ivUpArrow = null;
        target.llPoint = null;
        target.ivDownArrow = null;
        target.llVpPoint = null;
        target.vpIcons = null;
        target.ivBlurImg = null;
        target.flSlideMain = null;
        target.ivSlideLeft = null;
        target.ivSlideRemind = null;
        target.editRoot = null;

        // Removing the listeners drops the anonymous classes' references to the target.
        viewSlideMain.setOnClickListener(null);
        viewSlideMain = null;
        viewSlideLeft.setOnClickListener(null);
        viewSlideLeft = null;

        this.target = null;
    }

}
