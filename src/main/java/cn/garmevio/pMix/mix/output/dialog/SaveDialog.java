/*
 * Shows the post-save panel: a blurred backdrop, share targets and two text actions, with the main
 * panel sliding in from below while the dialog's contentView fades in. The constructor inflates
 * the layout, binds the views in applyFullScreen and then wires the click handlers, so the
 * handlers can rely on bound views. show() paints the blur bitmap and starts the open animation.
 * dismiss() runs the reverse animation, whose last frame calls dismissDialog() to close the dialog
 * and record the close event.
 */
package cn.garmevio.pMix.mix.output.dialog;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.garmevio.pMix.R;
import cn.garmevio.pMix.statistics.StatisticsManager;
import cn.garmevio.pMix.preview.FilterPreviewRenderer;
import cn.garmevio.pMix.preview.ImagePlug;
import cn.garmevio.pMix.assist.BackMainManager;
import cn.garmevio.pMix.assist.ShareHelper;
import cn.garmevio.pMix.assist.StatsReporter;
import cn.garmevio.pMix.play.model.PlayImg;

import com.elnenor.frame.dialog.BaseDialog;
import com.elnenor.frame.util.LogUtils;

import frame.util.BangUtils;
import frame.view.ImgView;

public class SaveDialog extends BaseDialog {
    private RelativeLayout wechatFriendLayout;
    private RelativeLayout wechatCircleLayout;
    private RelativeLayout qqZoneLayout;
    private RelativeLayout weiboLayout;
    private RelativeLayout mainLayout;

    private TextView backHomeText;
    private TextView continueText;

    private Bitmap blurBitmap;
    private ImgView blurImage;
    private View bgView;

    private String title;
    private String shareUrl;
    private ValueAnimator animator;

    private SaveDialogListener saveListener;

    public SaveDialog(@NonNull Context context) {
        super(context);

        setContentView(R.layout.mix_dialog_save);
        // The window is switched to fullscreen only when BangUtils.hasBang reports true for this
        // context; otherwise the flags are left as BaseDialog set them.
        if (BangUtils.hasBang(context)) {
            Window window = getWindow();
            if (window != null) {
                window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }


        applyFullScreen();

        initListeners();
    }

    /**
     * Only looks up the views from the inflated layout, so it must run after setContentView and
     * before initListeners.
     */
    private void applyFullScreen() {
        mainLayout = findViewById(R.id.rl_main);
        blurImage = findViewById(R.id.iv_blur);
        bgView = findViewById(R.id.view_bg);
        wechatFriendLayout = findViewById(R.id.rl_wechat_friend);
        wechatCircleLayout = findViewById(R.id.rl_wechat_circle);
        weiboLayout = findViewById(R.id.rl_sina_weibo);
        qqZoneLayout = findViewById(R.id.rl_qq_zone);
        continueText = findViewById(R.id.tv_continue_mix);
        backHomeText = findViewById(R.id.tv_back_home);
    }


    private void initListeners(){
        // 背景
        bgView.setOnClickListener(v -> {
            // Tapping the backdrop goes through dismiss(), so the dialog slides out instead of
            // vanishing at once.
            dismiss();
        });

        // 继续混图
        continueText.setOnClickListener(v -> {
            // Until a listener is set, a tap does nothing and records no event.
            if (saveListener != null){
                StatisticsManager.getInstance().recordEvent("P320_B02_M02_P03_L1_F05");
                saveListener.onSave();
            }

        });
        // 回首页
        backHomeText.setOnClickListener(v -> {
            if (saveListener != null){
                StatisticsManager.getInstance().recordEvent("P320_B02_M02_P03_L1_F01");
                saveListener.onBackHome();
            }

        });

        wechatFriendLayout.setOnClickListener(v -> {
            // Each share target reads the path of the last saved image and starts the share only
            // when that path is non-empty, but the share statistic below is reported either way.
            String savedPath = BackMainManager.getInstance().getSavedPath();
            if (!TextUtils.isEmpty(savedPath)) {
                ShareHelper.shareToWechat(context, savedPath);
            }
            reportShare("微信");
            LogUtils.debug("SaveDialog", "initListener: 分享到微信好友");
        });

        wechatCircleLayout.setOnClickListener(v -> {
            String savedPath = BackMainManager.getInstance().getSavedPath();
            if (!TextUtils.isEmpty(savedPath)) {
                ShareHelper.shareToWechatMoment(context, savedPath);
            }
            reportShare("朋友圈");
            LogUtils.debug("SaveDialog", "initListener: 分享到朋友圈");
        });

        weiboLayout.setOnClickListener(v -> {
            String savedPath = BackMainManager.getInstance().getSavedPath();
            if (!TextUtils.isEmpty(savedPath)) {
                ShareHelper.shareToWeibo(context, savedPath);
            }
            reportShare("微博");
            LogUtils.debug("SaveDialog", "initListener: 分享到微博");
        });

        qqZoneLayout.setOnClickListener(v -> {
            String savedPath = BackMainManager.getInstance().getSavedPath();
            if (!TextUtils.isEmpty(savedPath)) {
                ShareHelper.shareToQzone(context, savedPath);
            }
            reportShare("QQ空间");
            LogUtils.debug("SaveDialog", "initListener: 分享到QQ空间");
        });
    }

    @Override
    public void dismissDialog() {
        super.dismissDialog();

        // Recorded after super.dismissDialog(), so it fires when the close completes, which for
        // dismiss() is the last frame of the slide-out.
        StatisticsManager.getInstance().recordEvent("P320_B02_M02_P03_L1_F00");
    }

    /**
     * Returns the slide distance that animate() uses, truncated to whole pixels.
     */
    public int init() {
        Resources resources = getContext().getResources();
        return (int) resources.getDimension(R.dimen.xx_867);
    }

    @Override
    public void dismiss() {
        LogUtils.debug("SaveDialog", "dismiss: ");
        // super.dismiss() is not called here; the animation's final frame closes the dialog.
        animate(false);
    }

    @Override
    public void show() {
        super.show();

        // Applied on every show, and a bitmap that has been recycled is skipped.
        blurImage.setAlignType(3);
        if (blurBitmap != null && !blurBitmap.isRecycled()) {
            blurImage.setBitmapFillWidth(blurBitmap, true);
        }

        animate(true);
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setBlurBitmap(Bitmap blurBitmap) {
        // Kept for show() to paint again; it is also painted at once when the view is bound, which
        // the constructor has already done.
        this.blurBitmap = blurBitmap;
        if (blurImage != null) {
            blurImage.setBitmapFillWidth(blurBitmap, true);
        }
    }

    private void animate(final boolean isOpen) {
        // maxTop is the slide distance in pixels: when opening, the panel starts maxTop below its
        // resting place, and when closing it ends there.
        int maxTop = (int) getContext().getResources().getDimension(R.dimen.xx_867);

        // While an animation runs, further open or close requests are dropped, so a dismiss during
        // the 200 ms open animation has no effect.
        if (animator != null && animator.isRunning()) return;
        LogUtils.debug("SaveDialog", "doAnim: maxTop = " + maxTop + " isOpen = " + isOpen);

        int startFinal, endFinal;
        if (isOpen) {
            startFinal = maxTop;
        } else {
            startFinal = 0;
        }
        if (isOpen) {
            endFinal = 0;
        } else {
            endFinal = maxTop;
        }
        animator = ValueAnimator.ofInt(startFinal, endFinal);

        animator.setDuration(200);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animation -> {
            int result = (int) animation.getAnimatedValue();

            LogUtils.debug("SaveDialog", "doAnim: result = " + result);

            if (mainLayout != null) {
                mainLayout.setTranslationY(result);
            }

            // Alpha falls linearly with the offset. With maxTop 600, opening runs from 600 to 0,
            // so end−start is −600, and result 300 gives 1 − |300/−600| = 0.5. At rest the alpha
            // is 1 and at full offset it is 0.
            float alpha = 1f - Math.abs(result * 1.0f / (endFinal - startFinal));
            contentView.setAlpha(alpha);

            // 判断关闭
            if (!isOpen && result == endFinal) {
                // ofInt delivers exactly endFinal on the last frame, so the close is reached only
                // once the panel is fully out.
                dismissDialog();
            }
        });
        animator.start();
    }

    private void reportShare(String shareTo){
        // The statistic carries the material ids of the current source image and of the layer;
        // either id is sent as an empty string when its object is absent.
        PlayImg plugSource = FilterPreviewRenderer.getInstance().getCurrentSource();
        PlayImg layer = ImagePlug.getInstance().getLayer();
        String imgOid = plugSource != null ? plugSource.getMaterialId() : "";
        String maskOid = layer != null ? layer.getMaterialId() : "";
        StatsReporter.reportShare(shareTo, imgOid, maskOid);
    }

    /**
     * Callbacks for the continue-mixing and back-home buttons; the dialog does not dismiss itself
     * after either one.
     */
    public interface SaveDialogListener {
        void onSave();
        void onBackHome();
    }


    public void setListener(SaveDialogListener listener){
        saveListener = listener;
    }
}
