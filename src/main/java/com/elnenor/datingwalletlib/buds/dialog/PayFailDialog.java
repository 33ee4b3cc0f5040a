/*
 * Full-screen dialog shown when a payment fails, with a button that calls the listener's fail()
 * and a cancel button that calls cancel(). Unlike the other dialogs in this package, a click does
 * not dismiss it: the listener or the caller has to close it. show and dismiss animate the root
 * layout, and the real close runs only after the exit animation ends.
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

public class PayFailDialog extends Dialog implements View.OnClickListener{

    private TextView mTvPayFail,mTvCancel;
    private LinearLayout mLlRoot;
    private OnBudsPayFailClickListener onBudsPayFailClickListener;
    private Animation enterAnimation,exitAnimation;

    public PayFailDialog(@NonNull Context context) {
        // The -1 theme is passed on, but the two-argument constructor ignores it.
        this(context, -1);
    }

    public PayFailDialog(@NonNull Context context, int themeResId) {
        // themeResId is ignored. The fixed style is always applied.
        super(context, R.style.style_dialog_buds_earnings_withdraw);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(WalletBg.isJaneApp()){
            setContentView(R.layout.dwl_dialog_buds_buy_pay_fail_jane);
        }else {
            setContentView(R.layout.dwl_dialog_buds_buy_pay_fail);
        }
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // Full-display sizing lets a blurred bitmap set through setWindowBackground cover the
        // screen.
        attributes.width = getContext().getResources().getDisplayMetrics().widthPixels;
        attributes.height = getContext().getResources().getDisplayMetrics().heightPixels;
        window.setAttributes(attributes);
        // No data step follows, so both the text and the button labels come from the chosen
        // layout.
        initView();
        initListener();
    }

    private void initListener() {
        mTvPayFail.setOnClickListener(this);
        mTvCancel.setOnClickListener(this);
    }

    private void initView(){
        mLlRoot = findViewById(R.id.ll_dialog);
        mTvPayFail = findViewById(R.id.tv_buds_pay_fail);
        mTvCancel = findViewById(R.id.tv_buds_pay_cancel);
        WalletBg.setDialogTextViewConfirmBg(mTvPayFail);
        WalletBg.setDialogTextViewCancelBg(mTvCancel);
        // The enter animation slides in from the bottom with an overshoot. The exit animation uses
        // a separate exit resource.
        enterAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.window_enter_from_bottom);
        enterAnimation.setInterpolator(new OvershootInterpolator());
        exitAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.window_exit_from_middle);
    }

    @Override
    public void show() {
        super.show();
        if(mLlRoot!=null){
            mLlRoot.clearAnimation();
            mLlRoot.setAnimation(enterAnimation);
            enterAnimation.start();
        }
    }

    @Override
    public void dismiss() {
        // Before onCreate, mLlRoot is null and this call leaves the dialog open.
        if(mLlRoot!=null){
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
        // Neither branch calls dismiss. Without a listener, a click has no effect at all.
        int id = v.getId();
        if(id==R.id.tv_buds_pay_fail){
            if(onBudsPayFailClickListener!=null){
                onBudsPayFailClickListener.fail();
            }
        }else if(id==R.id.tv_buds_pay_cancel){
            if(onBudsPayFailClickListener!=null){
                onBudsPayFailClickListener.cancel();
            }
        }
    }

    public void setOnBudsPayFailClickListener(OnBudsPayFailClickListener onBudsPayFailClickListener) {
        this.onBudsPayFailClickListener = onBudsPayFailClickListener;
    }

    /**
     * fail() answers the tv_buds_pay_fail button and cancel() answers the cancel button.
     */
    public interface OnBudsPayFailClickListener{
       void fail();
       void cancel();
    }

    /**
     * A null bitmap is ignored.
     */
    public void setWindowBackground(Bitmap blur) {
        if(blur!=null){
            getWindow().setBackgroundDrawable(new BitmapDrawable(getContext().getResources(),blur));
        }
    }
}
