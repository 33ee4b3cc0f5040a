/*
 * Shows the result of redeeming a coupon code as a full-screen dialog with a blurred or dimmed
 * backdrop. The caller sets the result type and, on success, the coupon details before the dialog
 * is first shown, because initView reads them once during onCreate. WalletBg.isJaneApp picks one
 * of two layouts, and the view tree is then located by child position rather than by id. Closing
 * plays an exit animation and only calls the real Dialog.dismiss when it ends. setBackground
 * paints rootLayout, which exists only after onCreate, so it has no effect on a dialog that has
 * not been created yet.
 */
package com.elnenor.datingwalletlib.coupon.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnenor.datingwalletlib.R;
import com.elnenor.datingwalletlib.coupon.javabean.response.JBCouponConvert;
import com.elnenor.datingwalletlib.coupon.utils.NumberFormatUtil;
import com.elnenor.datingwalletlib.frame.WalletBg;
import com.elnenor.datingwalletlib.frame.utils.GaussionBlurUtils.BlurFactor;
import com.elnenor.datingwalletlib.frame.utils.GaussionBlurUtils.BlurHelper;

public class CouponDialogCouponConvert extends Dialog {
    private LinearLayout llDialog;
    private View confirmView;
    /**
     * Read only in initView. Any value other than success, including null, selects the failure
     * panel.
     */
    private ECouponConvertType eCouponConvertType;
    private Animation enterAnimation;
    private Animation exitAnimation;
    private RelativeLayout rootLayout;

    public void setCouponVOBean(JBCouponConvert.DataBean.CouponVOBean couponVOBean) {
        this.couponVOBean = couponVOBean;
    }

    /**
     * Optional. When it is null, the success panel shows generic congratulation text.
     */
    private JBCouponConvert.DataBean.CouponVOBean couponVOBean;

    public void setCouponConvertType(ECouponConvertType eCouponConvertType) {
        this.eCouponConvertType = eCouponConvertType;
    }

    public CouponDialogCouponConvert(Context context) {
        this(context, -1);
    }

    public CouponDialogCouponConvert(Context context, int themeResId) {
        super(context, R.style.Theme_AppCompat_Dialog_CustomDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (WalletBg.isJaneApp()) {
            setContentView(R.layout.mh_wallet_coupon_dialog_convert);
        } else {
            setContentView(R.layout.mh_wallet_coupon_dialog_convert_beauty);
        }
        // The window fills the screen so that rootLayout can cover everything behind the card with
        // the backdrop.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);
        initView();
    }

    private void initView() {
        rootLayout = (RelativeLayout) findViewById(R.id.rl_root);
        enterAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.window_enter_customdialog_prompt);
        enterAnimation.setInterpolator(new OvershootInterpolator());
        exitAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.window_exit_customdialog_prompt);

        llDialog = (LinearLayout) findViewById(R.id.ll_dialog);

        TextView tvTitle;
        TextView tvDetail;

        // These casts depend on the layout's child order. The first child of ll_dialog holds the
        // success group at index 0, the failure group at index 1 and the confirm view at index 2.
        // Reordering the XML breaks them.
        LinearLayout llParent = (LinearLayout) llDialog.getChildAt(0);
        LinearLayout llSuccess = (LinearLayout) llParent.getChildAt(0);
        LinearLayout llFailed = (LinearLayout) llParent.getChildAt(1);
        confirmView = llParent.getChildAt(2);

        TextView tvConfirmed = (TextView) findViewById(R.id.tv_select_none_coupon_confirm);
        WalletBg.setDialogTextViewConfirmBg(tvConfirmed);

        if (eCouponConvertType == ECouponConvertType.success) {

            llSuccess.setVisibility(View.VISIBLE);
            llFailed.setVisibility(View.GONE);

            tvTitle = (TextView) llSuccess.getChildAt(0);
            tvDetail = (TextView) llSuccess.getChildAt(1);

            if (couponVOBean != null) {
                tvTitle.setText("恭喜您获得"+couponVOBean.getCouponName()+"优惠券");
                // Type 1 is a threshold coupon: the detail line wraps the amount limit, formatted
                // by NumberFormatUtil.checkPrice, in "满 … 可用". Type 2 gets the no-threshold text.
                // Any other type keeps the layout's own detail text.
                int couponType = couponVOBean.getCouponType();
                if (couponType == 1) {
                    tvDetail.setText("满" + NumberFormatUtil.checkPrice(String.valueOf(couponVOBean.getAmountLimit())) + "可用");
                } else if (couponType == 2) {
                    tvDetail.setText("无门槛优惠券");
                }
            } else {
                tvTitle.setText("恭喜您获得优惠券");
                tvDetail.setText("立即使用吧");
            }

        } else {
            llSuccess.setVisibility(View.GONE);
            llFailed.setVisibility(View.VISIBLE);

            tvTitle = (TextView) llFailed.getChildAt(0);

            // Each failure subtype sets its own message: wrong code, expired code, already used,
            // or redemption limit reached. A null type matches none of these, so the layout's
            // title text stays.
            if (eCouponConvertType == ECouponConvertType.failed_errorcode) {
                tvTitle.setText("优惠码有误");
            } else if (eCouponConvertType == ECouponConvertType.failed_expiredcode) {
                tvTitle.setText("该优惠码已失效");
            } else if (eCouponConvertType == ECouponConvertType.failed_usedcode) {
                tvTitle.setText("该优惠码已被使用");
            } else if (eCouponConvertType == ECouponConvertType.failed_uplimitedcode) {
                tvTitle.setText("该优惠码已达兑换上限");
            }
        }

        initListener();

        // Any running animation is cleared first so that the enter animation starts from its first
        // frame.
        llDialog.clearAnimation();
        llDialog.startAnimation(enterAnimation);
    }

    private void initListener() {
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    /**
     * Replaces the immediate close with the exit animation and closes in onAnimationEnd. If the
     * views were never built, it closes at once because there is nothing to animate.
     */
    @Override
    public void dismiss() {
        if (llDialog == null) {
            realDismiss();
            return;
        }
        llDialog.clearAnimation();
        llDialog.startAnimation(exitAnimation);
        exitAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                realDismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Calls Dialog.dismiss directly, skipping the animated override above.
     */
    private void realDismiss() {
        super.dismiss();
    }

    /**
     * Takes a screenshot of the given view and blurs it with radius 80 and sampling 20, under a
     * 0x4d000000 overlay (alpha 0x4d = 77/255, about 30% black). It returns this so calls can be
     * chained.
     */
    public CouponDialogCouponConvert setBackground(@NonNull View view, @Nullable Context context) {
        BlurFactor factor = new BlurFactor();
        factor.radius = 80;
        factor.sampling = 20;
        factor.color = 0x4d000000;
        setPanelBackground(BlurHelper.blur(BlurHelper.takeScreenShot(view), context, factor));
        return this;
    }

    /**
     * If the blur yields no bitmap, the same translucent black is used as a flat color. Nothing
     * happens while rootLayout is still null.
     */
    private void setPanelBackground(Bitmap bitmap) {
        if (rootLayout != null) {
            if (bitmap != null) {
                rootLayout.setBackgroundDrawable(new BitmapDrawable(getContext().getResources(), bitmap));
            } else {
                rootLayout.setBackgroundColor(0x4d000000);
            }
        }
    }

    /**
     * Outcome of a redemption. success shows the coupon panel and every other constant shows the
     * failure panel with its own message.
     */
    public enum ECouponConvertType {
        success,
        failed_errorcode,
        failed_expiredcode,
        failed_usedcode,
        failed_uplimitedcode,
    }
}
