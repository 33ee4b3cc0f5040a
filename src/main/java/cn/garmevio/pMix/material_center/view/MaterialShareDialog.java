/*
 * Shows a bottom sheet of four share targets for one material item set through setShareInfo();
 * show() does nothing until that item is set. Before the window appears, a negative bottom margin
 * equal to a fixed dimension pushes the panel below the screen. One animator then slides it up
 * while the background fades in. dismiss() runs the reverse slide and removes the window only when
 * that slide ends. Each share button records two statistics events and hands the item's image,
 * title, text and URL to ShareManager together with a platform name.
 */
package cn.garmevio.pMix.material_center.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

import cn.garmevio.pMix.R;
import cn.garmevio.pMix.integration.IntegrationNetManager;
import cn.garmevio.pMix.material_center.output.bean.ArticleInfoBean;
import cn.garmevio.pMix.m.share.ShareManager;
import cn.garmevio.pMix.statistics.StatisticsManager;
import cn.sharesdk.framework.Platform;

import frame.view.alpha.AlphaLinearLayout;
import frame.view.alpha.AlphaTextView;

import java.util.HashMap;

/**
 * <p>素材分享Dialog
 */
public class MaterialShareDialog extends Dialog implements View.OnClickListener {
    private static final String TAG = "DownLoadDialog";
    protected Context context;
    private View rootView;
    private RelativeLayout container;
    private ArticleInfoBean.DataBean.RetDataBean.ListBean shareInfo;
    /**
     * The slide distance in pixels, read from the xx_570 dimension in initHeight(); the cast
     * truncates the float value.
     */
    private int height;
    private ValueAnimator animator;
    private AlphaLinearLayout wechatMomentsButton;
    private AlphaLinearLayout wechatButton;
    private AlphaLinearLayout weiboButton;
    private AlphaLinearLayout qzoneButton;
    private AlphaTextView cancelText;
    private View bgView;
    /**
     * Passed to every share call; its onComplete only forwards to the adapter.
     */
    private ShareManager.ShareCallbackAdapter shareCallback = new ShareManager.ShareCallbackAdapter() {
        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            super.onComplete(platform, i, hashMap);
        }
    };

    public MaterialShareDialog(Context context) {
        super(context, R.style.FullDialogTheme);
        this.context = context;
        init(context);
    }

    private void initWindow() {
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            dialogWindow.setAttributes(layoutParams);
        }

    }

    private void initHeight() {
        // init() runs this after initViews() and before any show(), which reads height for the
        // starting margin.
        height = (int) context.getResources().getDimension(R.dimen.xx_570);
    }

    private void bindListeners() {
        bgView.setOnClickListener(this);
        // The empty listener makes the panel clickable, so taps on it are consumed there and are
        // not passed on to views behind it.
        container.setOnClickListener(v -> {
        });
        cancelText.setOnClickListener(this);
        wechatMomentsButton.setOnClickListener(this);
        wechatButton.setOnClickListener(this);
        weiboButton.setOnClickListener(this);
        qzoneButton.setOnClickListener(this);
    }

    private void initViews() {
        setContentView(rootView = LayoutInflater.from(context).inflate(R.layout.mc_dialog_share, null));
        container = (RelativeLayout) findViewById(R.id.rl_dialog_share);
        wechatMomentsButton = (AlphaLinearLayout) findViewById(R.id.all_share1_dialog_share);
        wechatButton = (AlphaLinearLayout) findViewById(R.id.all_share2_dialog_share);
        weiboButton = (AlphaLinearLayout) findViewById(R.id.all_share3_dialog_share);
        qzoneButton = (AlphaLinearLayout) findViewById(R.id.all_share4_dialog_share);
        cancelText = (AlphaTextView) findViewById(R.id.atv_share_material_cancel);
        bgView = findViewById(R.id.view_bg);
    }


    private void clearSession() {
        IntegrationNetManager.getInstance().clear();
    }

    @Override
    public void dismiss() {
        // The window is removed only when the slide-down ends. If an animation is still running
        // this call is dropped, so tapping cancel during the slide-up has no effect.
        animateDialog(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.atv_share_material_cancel:
            case R.id.view_bg:
                dismiss();
                break;
            case R.id.all_share1_dialog_share:
                // Each target logs the same fixed event plus the item's own stat share id.
                StatisticsManager.getInstance().recordEvent("P320_B02_M03_P04_L11_F03");
                StatisticsManager.getInstance().onStringEvent(shareInfo.getStat_share_id());
                ShareManager.getInstance().shareImg(getContext(), shareInfo
                        .getShare_img(), true, false, shareInfo.getShare_title(), shareInfo
                        .getShare_content(), shareInfo
                        .getShare_url(), "WE_CHAT_MOMENT", shareCallback);
                break;
            case R.id.all_share2_dialog_share:
                StatisticsManager.getInstance().recordEvent("P320_B02_M03_P04_L11_F03");
                StatisticsManager.getInstance().onStringEvent(shareInfo.getStat_share_id());
                ShareManager.getInstance().shareImg(getContext(), shareInfo
                        .getShare_img(), true, false, shareInfo.getShare_title(), shareInfo
                        .getShare_content(), shareInfo
                        .getShare_url(), "WECHAT", shareCallback);
                break;
            case R.id.all_share3_dialog_share:
                StatisticsManager.getInstance().recordEvent("P320_B02_M03_P04_L11_F03");
                StatisticsManager.getInstance().onStringEvent(shareInfo.getStat_share_id());
                // Weibo gets no title or URL; its content is the title with a tag appended, so a
                // title Cat becomes Cat #图片合成器#.
                ShareManager.getInstance().shareImg(getContext(), shareInfo
                        .getShare_img(), true, false, "", shareInfo
                        .getShare_title() + " #图片合成器#", "", "WEIBO", shareCallback);
                break;
            case R.id.all_share4_dialog_share:
                StatisticsManager.getInstance().recordEvent("P320_B02_M03_P04_L11_F03");
                StatisticsManager.getInstance().onStringEvent(shareInfo.getStat_share_id());
                // The Qzone call differs from the two WeChat calls only in its second flag, which
                // is true here.
                ShareManager.getInstance().shareImg(getContext(), shareInfo
                        .getShare_img(), true, true, shareInfo.getShare_title(), shareInfo
                        .getShare_content(), shareInfo
                        .getShare_url(), "QZONE", shareCallback);
                break;
            default:
                break;
        }
    }

    @Override
    public void show() {
        // Without share data nothing is shown, so the share buttons only become reachable once an
        // item has been set.
        if (shareInfo == null) {
            return;
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) container.getLayoutParams();
        // The margin is set before super.show(), so the first frame already has the panel below
        // the screen rather than in its resting place.
        layoutParams.bottomMargin = -height;
        container.setLayoutParams(layoutParams);
        super.show();
        animateDialog(true);
    }

    public void releaseContext() {
        // The field is read only while the constructor runs, by initViews() and initHeight().
        this.context = null;
    }

    public void setShareInfo(ArticleInfoBean.DataBean.RetDataBean.ListBean shareInfo) {
        this.shareInfo = shareInfo;
    }

    private void init(Context context) {
        this.context = context;
        initWindow();
        initViews();
        initHeight();
        bindListeners();
    }

    private void animateDialog(boolean show) {
        // While an animation runs, both show and hide requests are ignored.
        if (animator != null && animator.isRunning()) {
            return;
        }
        // Showing moves the margin from -height to 0 and hiding moves it from 0 back to -height,
        // so to - from is height or its negative and the alpha ratio stays between 0 and 1.
        int from = show ? -height : 0;
        int to = show ? 0 : -height;
        animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(500);
        animator.setInterpolator(new DecelerateInterpolator());


        // 背景渐变的同时通过底部边距滑动面板
        animator.addUpdateListener(animation -> {
            int value = (Integer) animation.getAnimatedValue();
            // With height 570, a hide at value -285 gives 1 - 285/570 = 0.5 and a background alpha
            // of 0.3; the background peaks at 0.6 when the sheet is fully up.
            float alpha = 1 - Math.abs(value * 1f / (to - from));
            bgView.setAlpha(alpha * 0.6f);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) container.getLayoutParams();
            layoutParams.bottomMargin = value;
            container.setLayoutParams(layoutParams);
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The end of the slide-up needs no action. Only the end of the slide-down removes
                // the window, and it uses Dialog's own dismiss so it does not re-enter this
                // override.
                if (!show) {
                    MaterialShareDialog.super.dismiss();
                }
            }
        });
        animator.start();
    }
}
