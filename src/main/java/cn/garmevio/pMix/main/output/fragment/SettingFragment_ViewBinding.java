/*
 * Binds the views of a settings screen into the fields of a SettingFragment and routes clicks on
 * seven of them to the fragment's single onViewClicked handler. The constructor looks up each view
 * by resource ID in the given root view and assigns it to the matching field. For each clickable
 * view it keeps its own reference so that unbind can later remove the listener it installed. The
 * constructor is expected to run once, and unbind is expected to follow exactly once; a second
 * unbind throws. After unbind, every bound field of the fragment is null.
 */
package cn.garmevio.pMix.main.output.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.garmevio.pMix.R;

import frame.view.LoopTextView;
import frame.view.MyScrollView;
import frame.view.SlideRightView;

/**
 * Implements ButterKnife's Unbinder, so the fragment's owner calls unbind when the view hierarchy
 * is torn down and gets back no other handle to this object.
 */
public class SettingFragment_ViewBinding implements Unbinder {
    /**
     * The seven fields ending in View hold the same objects assigned to the fragment's clickable
     * fields. They exist only so unbind can clear listeners without reading the fragment's fields,
     * which unbind nulls first.
     */
    private View userInfoView;
    private View myIntegralView;
    private View loginView;
    private View sampleShowView;
    private View recommendView;
    private View feedbackView;
    private View aboutView;
    /**
     * Non-null only between construction and the first unbind; unbind uses its null state to
     * detect a repeated call.
     */
    private SettingFragment target;

    @UiThread
    public SettingFragment_ViewBinding(final SettingFragment target, View source) {
        this.target = target;
        // Plain fields are looked up and cast in one step because nothing else needs the raw View.
        target.ivHead = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'ivHead'", ImageView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        target.llUserInfo = Utils.findRequiredViewAsType(source, R.id.ll_user_info, "field 'llUserInfo'", RelativeLayout.class);
        // Clickable views use a separate lookup and cast because the uncast View is also stored
        // for unbind and gets the listener.
        View view = Utils.findRequiredView(source, R.id.rl_user_info, "field 'rlUserInfo' and method 'onViewClicked'");
        target.rlUserInfo = Utils.castView(view, R.id.rl_user_info, "field 'rlUserInfo'", RelativeLayout.class);
        this.userInfoView = view;
        // The debouncing listener ignores further clicks that arrive before it re-enables itself,
        // so a quick double tap calls onViewClicked once. It captures target, which is why unbind
        // must detach it.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                // All seven listeners call the same method, so the fragment tells sources apart by
                // the View it receives.
                target.onViewClicked(view);
            }
        });
        // From here on, binding order does not matter. Each assignment is independent, and the
        // listeners fire only after construction.
        target.tvIntegralValue = Utils.findRequiredViewAsType(source, R.id.tv_integral_value, "field 'tvIntegralValue'", TextView.class);
        View view1 = Utils.findRequiredView(source, R.id.ll_my_integral, "field 'llMyIntegral' and method 'onViewClicked'");
        target.llMyIntegral = Utils.castView(view1, R.id.ll_my_integral, "field 'llMyIntegral'", LinearLayout.class);
        this.myIntegralView = view1;
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        View view2 = Utils.findRequiredView(source, R.id.ll_login, "field 'llLogin' and method 'onViewClicked'");
        target.llLogin = Utils.castView(view2, R.id.ll_login, "field 'llLogin'", LinearLayout.class);
        this.loginView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        // The advertising text field is typed as the custom LoopTextView; a plain TextView in the
        // layout at this ID fails the cast.
        target.tvAdvertText = Utils.findRequiredViewAsType(source, R.id.tv_advert_text, "field 'tvAdvertText'", LoopTextView.class);
        target.ivClose = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'ivClose'", ImageView.class);
        target.rlAdvertText = Utils.findRequiredViewAsType(source, R.id.rl_advert_text, "field 'rlAdvertText'", RelativeLayout.class);
        target.tvBeautyService = Utils.findRequiredViewAsType(source, R.id.tv_beauty_service, "field 'tvBeautyService'", TextView.class);
        target.rvBeautyMode = Utils.findRequiredViewAsType(source, R.id.rv_beauty_model, "field 'rvBeautyMode'", RecyclerView.class);
        target.ivMaterialCenterImg = Utils.findRequiredViewAsType(source, R.id.iv_material_center_img, "field 'ivMaterialCenterImg'", ImageView.class);
        target.ivMaterialCenterRemind = Utils.findRequiredViewAsType(source, R.id.iv_material_center_remind, "field 'ivMaterialCenterRemind'", ImageView.class);
        target.rlMaterialCenter = Utils.findRequiredViewAsType(source, R.id.rl_material_center, "field 'rlMaterialCenter'", RelativeLayout.class);
        View view3 = Utils.findRequiredView(source, R.id.rl_sample_show, "field 'rlSampleShow' and method 'onViewClicked'");
        target.rlSampleShow = Utils.castView(view3, R.id.rl_sample_show, "field 'rlSampleShow'", RelativeLayout.class);
        this.sampleShowView = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        View view4 = Utils.findRequiredView(source, R.id.rl_recommend, "field 'rlRecommend' and method 'onViewClicked'");
        target.rlRecommend = Utils.castView(view4, R.id.rl_recommend, "field 'rlRecommend'", RelativeLayout.class);
        this.recommendView = view4;
        view4.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        View view5 = Utils.findRequiredView(source, R.id.rl_feedback, "field 'rlFeedback' and method 'onViewClicked'");
        target.rlFeedback = Utils.castView(view5, R.id.rl_feedback, "field 'rlFeedback'", RelativeLayout.class);
        this.feedbackView = view5;
        view5.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        View view6 = Utils.findRequiredView(source, R.id.rl_about, "field 'rlAbout' and method 'onViewClicked'");
        target.rlAbout = Utils.castView(view6, R.id.rl_about, "field 'rlAbout'", RelativeLayout.class);
        this.aboutView = view6;
        view6.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        target.rlSpace = Utils.findRequiredViewAsType(source, R.id.rl_space, "field 'rlSpace'", RelativeLayout.class);
        target.tvBannerTitle = Utils.findRequiredViewAsType(source, R.id.tv_banner_title, "field 'tvBannerTitle'", TextView.class);
        target.llBannerAdvert = Utils.findRequiredViewAsType(source, R.id.ll_banner_advert, "field 'llBannerAdvert'", LinearLayout.class);
        // The scroll container and the slide view below use custom view classes, so the layout
        // must declare exactly those types at these IDs.
        target.svSetMain = Utils.findRequiredViewAsType(source, R.id.sv_set_main, "field 'svSetMain'", MyScrollView.class);
        target.llSlideMain = Utils.findRequiredViewAsType(source, R.id.ll_slide_main, "field 'llSlideMain'", LinearLayout.class);
        target.rlSetting = Utils.findRequiredViewAsType(source, R.id.rl_setting, "field 'rlSetting'", SlideRightView.class);
        // viewArrowBg is kept as a plain View with no cast, so any view type is accepted at this
        // ID.
        target.viewArrowBg = Utils.findRequiredView(source, R.id.view_arrow_bg, "field 'viewArrowBg'");
    }

    @Override
    @CallSuper
    public void unbind() {
        // Copies the field to a local so the field can be nulled before the fragment's fields are
        // cleared.
        SettingFragment target = this.target;
        if (target != null) {
            // Nulling target first makes a later call take the throwing branch.
            this.target = null;
            target.ivHead = null;
            target.tvName = null;
            target.llUserInfo = null;
            target.rlUserInfo = null;
            target.tvIntegralValue = null;
            target.llMyIntegral = null;
            target.llLogin = null;
            target.tvAdvertText = null;
            target.ivClose = null;
            target.rlAdvertText = null;
            target.tvBeautyService = null;
            target.rvBeautyMode = null;
            target.ivMaterialCenterImg = null;
            target.ivMaterialCenterRemind = null;
            target.rlMaterialCenter = null;
            target.rlSampleShow = null;
            target.rlRecommend = null;
            target.rlFeedback = null;
            target.rlAbout = null;
            target.rlSpace = null;
            target.tvBannerTitle = null;
            target.llBannerAdvert = null;
            target.svSetMain = null;
            target.llSlideMain = null;
            target.rlSetting = null;
            target.viewArrowBg = null;
            // Removing each listener drops the anonymous listener's reference to the fragment, so
            // the views no longer keep it reachable.
            this.userInfoView.setOnClickListener(null);
            this.userInfoView = null;
            this.myIntegralView.setOnClickListener(null);
            this.myIntegralView = null;
            this.loginView.setOnClickListener(null);
            this.loginView = null;
            this.sampleShowView.setOnClickListener(null);
            this.sampleShowView = null;
            this.recommendView.setOnClickListener(null);
            this.recommendView = null;
            this.feedbackView.setOnClickListener(null);
            this.feedbackView = null;
            this.aboutView.setOnClickListener(null);
            this.aboutView = null;
            return;
        }
        // Reached only when unbind was already called, or if the fields were otherwise cleared.
        throw new IllegalStateException("Bindings already cleared.");
    }
}
