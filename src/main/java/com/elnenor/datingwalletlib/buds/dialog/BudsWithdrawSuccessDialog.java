/*
 * Full-screen success dialog shown after a withdraw or an exchange. The type set before the first
 * show chooses which message appears. Its single button starts the animated dismiss and then calls
 * the listener's success(). show and dismiss animate the root layout in the same way as the
 * withdraw confirmation dialog: the real close runs only when the exit animation ends.
 */
package com.elnenor.datingwalletlib.buds.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnenor.datingwalletlib.R;
import com.elnenor.datingwalletlib.frame.WalletBg;

public class BudsWithdrawSuccessDialog extends Dialog implements View.OnClickListener {
    private TextView mTvWithDrawSuccess, mTvSuccess;
    private LinearLayout mLlRoot;
    private OnBudsWithDrawSuccessClickListener onBudsWithDrawSuccessClickListener;
    private Animation enterAnimation, exitAnimation;
    /**
     * A value of 0 shows the withdraw-to-balance message. Any other value shows the buds-balance
     * message.
     */
    private int type;

    public BudsWithdrawSuccessDialog(@NonNull Context context) {
        // The -1 theme is passed on, but the two-argument constructor ignores it.
        this(context, -1);
    }

    public BudsWithdrawSuccessDialog(@NonNull Context context, int themeResId) {
        // themeResId is ignored. The dialog always uses style_dialog_buds_earnings_withdraw.
        super(context, R.style.style_dialog_buds_earnings_withdraw);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (WalletBg.isJaneApp()) {
            setContentView(R.layout.dwl_dialog_buds_withdraw_success_jane);
        } else {
            setContentView(R.layout.dwl_dialog_buds_withdraw_success);
        }
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // Sizing the window to the full display lets a blurred background bitmap cover the whole
        // screen.
        attributes.width = getContext().getResources().getDisplayMetrics().widthPixels;
        attributes.height = getContext().getResources().getDisplayMetrics().heightPixels;
        window.setAttributes(attributes);
        // initView must run first because initData writes into mTvSuccess.
        initView();
        initData();
        initListener();
    }

    private void initListener() {
        mTvWithDrawSuccess.setOnClickListener(this);
    }

    private void initView() {
        mLlRoot = findViewById(R.id.ll_dialog);
        mTvWithDrawSuccess = findViewById(R.id.tv_buds_withdraw_success);
        WalletBg.setDialogTextViewConfirmBg(mTvWithDrawSuccess);
        mTvSuccess = findViewById(R.id.tv_success);
        enterAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.window_enter_customdialog_prompt);
        enterAnimation.setInterpolator(new OvershootInterpolator());
        exitAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.window_exit_customdialog_prompt);
    }

    private void initData() {

        // This is read only once, in onCreate, so setDialogType has to be called before the first
        // show.
        if (type == 0) {
            mTvSuccess.setText("提现成功，1-3分钟内您可以至\n余额中查看");
        } else {
            mTvSuccess.setText("兑换成功，1-3分钟内您可以至\n花蕾余额中查看");
        }
    }

    @Override
    public void show() {
        // The first super.show runs onCreate, which sets mLlRoot, so the enter animation can
        // start.
        super.show();
        if (mLlRoot != null) {
            mLlRoot.clearAnimation();
            mLlRoot.setAnimation(enterAnimation);
            enterAnimation.start();
        }
    }

    @Override
    public void dismiss() {
        // Before creation, mLlRoot is null and dismiss does nothing. Otherwise the window closes
        // only after the exit animation ends.
        if (mLlRoot != null) {
            mLlRoot.clearAnimation();
            mLlRoot.setAnimation(exitAnimation);
            exitAnimation.start();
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
    }

    private void realDismiss() {
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // With no listener set, the click does nothing and the dialog stays open. With a listener,
        // success() runs right after the exit animation starts and before the window actually
        // closes.
        if (id == R.id.tv_buds_withdraw_success) {
            if (onBudsWithDrawSuccessClickListener != null) {
                dismiss();
                onBudsWithDrawSuccessClickListener.success();
            }
        }
    }

    public void setOnBudsWithDrawSuccessClickListener(OnBudsWithDrawSuccessClickListener onBudsWithDrawSuccessClickListener) {
        this.onBudsWithDrawSuccessClickListener = onBudsWithDrawSuccessClickListener;
    }

    public interface OnBudsWithDrawSuccessClickListener {
        void success();
    }

    /**
     * A null bitmap leaves the theme's background in place.
     */
    public void setWindowBackground(Bitmap blur) {
        if (blur != null) {
            getWindow().setBackgroundDrawable(new BitmapDrawable(getContext().getResources(), blur));
        }
    }

    public void setDialogType(int dialogType) {
        this.type = dialogType;
    }
}
