/*
 * Asks the user to confirm deleting coupons, or tells them there is nothing to delete, depending
 * on couponDeleteType. none and amountNon show a message panel with one button. Any other value
 * shows a cancel/confirm panel with a single-item or batch description. The buttons call the
 * CouponDeleteBatchConfirm callbacks, and a close by any other path reports onJustDismiss. Every
 * dismiss also signals the single-item delete listener held by ICouponManager. show and dismiss
 * run enter and exit animations, and the window is closed only when the exit animation ends.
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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnenor.datingwalletlib.R;
import com.elnenor.datingwalletlib.coupon.interfaces.ICouponManager;
import com.elnenor.datingwalletlib.frame.WalletBg;
import com.elnenor.datingwalletlib.frame.utils.GaussionBlurUtils.BlurFactor;
import com.elnenor.datingwalletlib.frame.utils.GaussionBlurUtils.BlurHelper;

public class CouponDialogDeleteBatchConfirm extends Dialog {

    public static final String TAG = "CouponDialogDeleteBatchConfirm";
    private Animation enterAnimation;
    private ViewGroup childRootView;
    private Animation exitAnimation;
    private TextView tvCancel;
    private TextView tvConfirmed;
    private CouponDeleteBatchConfirm deleteBatchConfirm;
    /**
     * Set by the confirm and cancel buttons just before dismiss, so dismiss can tell a button
     * close from any other close.
     */
    private boolean isConfirmed;
    private boolean isCanceled;
    /**
     * Must be set before the first show because initView reads it in onCreate. A null value falls
     * through to the delete panel with the single-item description.
     */
    private CouponDeleteType couponDeleteType;
    private TextView tvSelectNone;
    private RelativeLayout rootLayout;

    public void setCouponDeleteType(CouponDeleteType couponDeleteType) {
        this.couponDeleteType = couponDeleteType;
    }

    public CouponDialogDeleteBatchConfirm(Context context) {
        this(context, -1);
    }

    public CouponDialogDeleteBatchConfirm(Context context, int themeResId) {
        super(context, R.style.Theme_AppCompat_Dialog_CustomDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (WalletBg.isJaneApp()) {
            setContentView(R.layout.mh_wallet_coupon_dialog_delete_batch_confirm);
        } else {
            setContentView(R.layout.mh_wallet_coupon_dialog_delete_batch_confirm_beauty);
        }
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // The window is sized to the display's pixel dimensions so the root layout can cover the
        // whole screen.
        lp.width = getContext().getResources().getDisplayMetrics().widthPixels;
        lp.height = getContext().getResources().getDisplayMetrics().heightPixels;
        getWindow().setAttributes(lp);
        initView();
    }

    private void initView() {
        rootLayout = (RelativeLayout) findViewById(R.id.rl_root);
        enterAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.window_enter_customdialog_prompt);
        enterAnimation.setInterpolator(new OvershootInterpolator());
        exitAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.window_exit_customdialog_prompt);
        childRootView = (ViewGroup) findViewById(R.id.ll_dialog);

        // Relies on child order inside ll_dialog: index 0 is the delete-confirmation content and
        // index 1 is the nothing-to-delete content.
        View llContentDeleteCoupon = childRootView.getChildAt(0);
        View llContentCouponSelectNone = childRootView.getChildAt(1);

        if (couponDeleteType == CouponDeleteType.none || couponDeleteType == CouponDeleteType.amountNon) {
            llContentCouponSelectNone.setVisibility(View.VISIBLE);
            llContentDeleteCoupon.setVisibility(View.GONE);

            TextView tvCouponAmountNon = (TextView) findViewById(R.id.tv_coupon_amount_non);
            if (couponDeleteType == CouponDeleteType.none) {
                tvCouponAmountNon.setText("您还未选择要删除的优惠券");
            } else if (couponDeleteType == CouponDeleteType.amountNon) {
                tvCouponAmountNon.setText("没有可删除的优惠券");
            }
        } else {
            llContentCouponSelectNone.setVisibility(View.GONE);
            llContentDeleteCoupon.setVisibility(View.VISIBLE);
        }

        tvCancel = (TextView) findViewById(R.id.tv_coupon_dialog_delete_cancel);
        WalletBg.setDialogTextViewCancelBg(tvCancel);

        tvConfirmed = (TextView) findViewById(R.id.tv_coupon_dialog_delete_confirmed);
        WalletBg.setDialogTextViewConfirmBg(tvConfirmed);

        TextView tvDescDeleteBatchCoupon = (TextView) findViewById(R.id.tv_desc_delete_batch_coupon);
        TextView tvDescDeleteSingleCoupon = (TextView) findViewById(R.id.tv_desc_delete_single_coupon);

        // Only multiple shows the batch description. single and null show the single-item one.
        if (couponDeleteType == CouponDeleteType.multiple) {
            tvDescDeleteBatchCoupon.setVisibility(View.VISIBLE);
            tvDescDeleteSingleCoupon.setVisibility(View.GONE);
        } else {
            tvDescDeleteBatchCoupon.setVisibility(View.GONE);
            tvDescDeleteSingleCoupon.setVisibility(View.VISIBLE);
        }

        // This button only closes the dialog. Because neither flag is set, dismiss reports it
        // through onJustDismiss.
        tvSelectNone = (TextView) findViewById(R.id.tv_select_none_coupon_confirm);
        WalletBg.setDialogTextViewConfirmBg(tvSelectNone);

        initListener();
    }

    private void initListener() {
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deleteBatchConfirm != null) {
                    deleteBatchConfirm.onCancel();
                }
                // The flag is set after the callback but before dismiss, so dismiss skips
                // onJustDismiss. onCancel therefore runs before the ICouponManager notification.
                isCanceled = true;
                dismiss();
            }
        });

        tvConfirmed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deleteBatchConfirm != null) {
                    deleteBatchConfirm.onConfirmed();
                }
                isConfirmed = true;
                dismiss();
            }
        });

        tvSelectNone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * The first super.show runs onCreate, so childRootView is set by the time the enter animation
     * is attached and started.
     */
    @Override
    public void show() {
        super.show();
        if (childRootView != null) {
            childRootView.clearAnimation();
            childRootView.setAnimation(enterAnimation);
            enterAnimation.start();
        }
    }

    /**
     * Runs in a fixed order: ICouponManager's single-item delete listener gets done(), then
     * onJustDismiss fires if no button set a flag, then the exit animation plays. realDimiss runs
     * from onAnimationEnd.
     */
    @Override
    public void dismiss() {
        // Each level is null-checked, so dismiss also works when no manager or listener is
        // registered.
        if (ICouponManager.getInstance() != null) {
            if (ICouponManager.getInstance().getiSingleItemDeleteListener() != null) {
                ICouponManager.getInstance().getiSingleItemDeleteListener().done();
            }
        }
        if (!isConfirmed && !isCanceled) {
            if (deleteBatchConfirm != null) {
                deleteBatchConfirm.onJustDismiss();
            }
        }
        if (childRootView != null) {
            childRootView.clearAnimation();
            childRootView.setAnimation(exitAnimation);
            exitAnimation.start();
            exitAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    realDimiss();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    /**
     * Closes the window at once, with no animation and none of the callbacks in dismiss.
     */
    public void realDimiss() {
        super.dismiss();
    }

    public interface CouponDeleteBatchConfirm {
        void onCancel();

        void onConfirmed();

        void onJustDismiss();
    }

    /**
     * single and multiple ask for confirmation. none means nothing was selected, and amountNon
     * means there are no coupons that can be deleted.
     */
    public enum CouponDeleteType {
        single, multiple, none, amountNon
    }


    /**
     * Sets the window's own background rather than rootLayout's. A null bitmap leaves it
     * unchanged.
     */
    public void setWindowBackground(Bitmap bitmap) {
        if (bitmap != null) {
            getWindow().setBackgroundDrawable(new BitmapDrawable(getContext().getResources(), bitmap));
        }
    }

    public void setDeleteBatchConfirm(CouponDeleteBatchConfirm deleteBatchConfirm) {
        this.deleteBatchConfirm = deleteBatchConfirm;
    }

    /**
     * Blurs a screenshot of the view with radius 80, sampling 20 and a 30% black overlay, then
     * applies it to rootLayout. It has an effect only after onCreate has run.
     */
    public CouponDialogDeleteBatchConfirm setBackground(@NonNull View view, @Nullable Context context) {
        BlurFactor factor = new BlurFactor();
        factor.radius = 80;
        factor.sampling = 20;
        factor.color = 0x4d000000;
        setPanelBackground(BlurHelper.blur(BlurHelper.takeScreenShot(view), context, factor));
        return this;
    }

    private void setPanelBackground(Bitmap bitmap) {
        if (rootLayout != null) {
            if (bitmap != null) {
                rootLayout.setBackgroundDrawable(new BitmapDrawable(getContext().getResources(), bitmap));
            } else {
                rootLayout.setBackgroundColor(0x4d000000);
            }
        }
    }

}
