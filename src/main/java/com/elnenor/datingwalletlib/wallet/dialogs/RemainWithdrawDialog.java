/*
 * Confirmation dialog shown before a withdrawal: it states the amount and the target account and
 * reports the user's choice to a listener. Callers pass the texts through setWithdrawMoney and set
 * the listener before the first show(), since onCreate picks one of two layouts, sizes the window
 * to the full screen and fills the text once. Either button notifies the listener and then closes
 * the dialog through an exit animation, with the real dismissal deferred to the animation's end.
 */
package com.elnenor.datingwalletlib.wallet.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnenor.datingwalletlib.R;
import com.elnenor.datingwalletlib.frame.WalletBg;

public class RemainWithdrawDialog extends Dialog implements View.OnClickListener {
    private static final String TAG = "RemainWithdrawDialog";
    private LinearLayout mLlRoot;
    private Animation enterAnimation;
    private Animation exitAnimation;
    private TextView tvTitle;
    private TextView tvDesc;
    private TextView tvCancel;
    private TextView tvConfirmed;
    private OnRemainWithDrawListener onRemainWithDrawListener;
    private String balance;//提现金额
    private String account;//提现账户

    /**
     * Uses the library's withdraw dialog style by default.
     */
    public RemainWithdrawDialog(@NonNull Context context) {
        this(context, R.style.style_dialog_buds_earnings_withdraw);
    }

    public RemainWithdrawDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(WalletBg.isJaneApp()){
            setContentView(R.layout.dialog_remain_withdraw_jane);
        }else{
            setContentView(R.layout.dialog_remain_withdraw);
        }
        // The window is made as large as the display so the layout root covers the whole screen.
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.width = getContext().getResources().getDisplayMetrics().widthPixels;
        attrs.height = getContext().getResources().getDisplayMetrics().heightPixels;
        getWindow().setAttributes(attrs);
        initView();
        initListener();
        initData();
    }

    private void initView() {
        mLlRoot = (LinearLayout) findViewById(R.id.ll_dialog);
        tvTitle = (TextView) findViewById(R.id.tv_remain_withdraw_title);
        tvDesc = (TextView) findViewById(R.id.tv_remain_withdraw_desc);
        tvCancel = (TextView) findViewById(R.id.tv_remain_withdraw_cancel);
        WalletBg.setDialogTextViewCancelBg(tvCancel);
        tvConfirmed = (TextView) findViewById(R.id.tv_remain_withdraw_confirmed);
        WalletBg.setDialogTextViewConfirmBg(tvConfirmed);
        enterAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.window_enter_customdialog_prompt);
        enterAnimation.setInterpolator(new OvershootInterpolator());
        exitAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.window_exit_customdialog_prompt);
    }

    private void initListener() {
        tvCancel.setOnClickListener(this);
        tvConfirmed.setOnClickListener(this);
    }

    private void initData() {
        tvTitle.setText("提现确认");
        // The title is always set, but the description is replaced only when both amount and
        // account are non-empty; otherwise the layout's own text stays.
        if (TextUtils.isEmpty(balance) || TextUtils.isEmpty(account))
            return;
        tvDesc.setText("您将提取RMB" + balance + "到您指定的支付宝账号" + account + "，我们将在2个工作日内为您操作，具体到账时间根据支付宝平台规定，请随时留意！");
    }

    @Override
    public void dismiss() {
        // Plays the exit animation on the card; super.dismiss() follows from onAnimationEnd via
        // realDismiss.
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
    public void show() {
        // super.show() runs onCreate on the first call, so mLlRoot is available afterwards for the
        // entry animation.
        super.show();
        if (mLlRoot != null) {
            mLlRoot.clearAnimation();
            mLlRoot.setAnimation(enterAnimation);
            enterAnimation.start();
        }
    }

    @Override
    public void onClick(View v) {
        // The listener is called before the animated dismiss starts, and the dialog closes after
        // either button even when no listener is set.
        int id = v.getId();
        if (id == R.id.tv_remain_withdraw_cancel) {
            if (onRemainWithDrawListener != null) {
                onRemainWithDrawListener.onWithDrawCancel();
            }
        } else if (id == R.id.tv_remain_withdraw_confirmed) {
            if (onRemainWithDrawListener != null) {
                onRemainWithDrawListener.onWithDrawConfirm();
            }
        }
        dismiss();
    }

    public void setOnRemainWithDrawListener(OnRemainWithDrawListener onRemainWithDrawListener) {
        this.onRemainWithDrawListener = onRemainWithDrawListener;
    }

    public void setWindowBackground(Bitmap bitmap) {
        if (bitmap == null)
            return;
        android.view.Window window = getWindow();
        window.setBackgroundDrawable(new BitmapDrawable(getContext().getResources(), bitmap));
    }

    /**
     * Both strings are read only by initData during onCreate, so they must be set before the first
     * show().
     */
    public void setWithdrawMoney(String balance, String account) {
        this.balance = balance;
        this.account = account;
    }

    /**
     * Tells which of the two buttons was tapped; the dialog dismisses itself afterwards, so
     * implementations need not close it.
     */
    public interface OnRemainWithDrawListener {
        void onWithDrawConfirm();

        void onWithDrawCancel();
    }
}
