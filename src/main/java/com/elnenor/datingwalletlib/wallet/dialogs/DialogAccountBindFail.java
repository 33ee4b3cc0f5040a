/*
 * Full-screen prompt shown when an account bind fails, with one confirm button that closes it. The
 * layout depends on WalletBg.isJaneApp. show plays an overshooting enter animation on the content
 * box. dismiss plays the exit animation and closes the window through realDismiss only when that
 * animation ends. setWindowBackground lets a caller place a bitmap behind the box.
 */
package com.elnenor.datingwalletlib.wallet.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnenor.datingwalletlib.R;
import com.elnenor.datingwalletlib.frame.WalletBg;

/**
 * 账号绑定失败弹框
 */
public class DialogAccountBindFail extends Dialog {


    private LinearLayout ll_confirm_fail;
    private TextView tv_submit_fail;

    private Animation enterAnimation;
    private Animation exitAnimation;

    public DialogAccountBindFail(Context context) {
        this(context, -1);
    }

    public DialogAccountBindFail(Context context, int theme) {
        // The theme argument is not passed on; the custom dialog style is always used.
        super(context, R.style.Theme_AppCompat_Dialog_CustomDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //判断使用简洁版背景还是默认背景

        if (WalletBg.isJaneApp()) {
            setContentView(R.layout.layout_submit_fail_dialog_jane);
        } else {
            setContentView(R.layout.layout_submit_fail_dialog);
        }


        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Width and height are set to the display's pixel size so the window covers the whole
        // screen rather than wrapping the box.
        params.width = getContext().getResources().getDisplayMetrics().widthPixels;
        params.height = getContext().getResources().getDisplayMetrics().heightPixels;
        getWindow().setAttributes(params);
        initView();
        initListener();
    }

    private void initView() {
        enterAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.window_enter_customdialog_prompt);
        // The overshoot interpolator makes the entering box move slightly past its end position
        // and settle back.
        enterAnimation.setInterpolator(new OvershootInterpolator());

        exitAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.window_exit_customdialog_prompt);


        ll_confirm_fail = (LinearLayout) findViewById(R.id.ll_confirm_fail);
        tv_submit_fail = (TextView) findViewById(R.id.tv_submit_fail);

        // The confirm button background comes from WalletBg, so it matches the layout chosen in
        // onCreate.
        WalletBg.setDialogTextViewConfirmBg(tv_submit_fail);
    }

    public void show() {
        super.show();
        // ll_confirm_fail is null until onCreate has run; in that case the window shows without
        // the enter animation.
        if (ll_confirm_fail != null) {
            ll_confirm_fail.clearAnimation();
            ll_confirm_fail.setAnimation(enterAnimation);
            enterAnimation.start();
        }
    }

    /**
     * Does not call super.dismiss directly; the window stays on screen until the exit animation's
     * end callback calls realDismiss.
     */
    public void dismiss() {
        if (ll_confirm_fail != null) {
            ll_confirm_fail.clearAnimation();
            ll_confirm_fail.setAnimation(exitAnimation);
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

    /**
     * Closes the window at once, with no animation. It is called from the exit animation's end
     * callback.
     */
    public void realDismiss() {
        super.dismiss();
    }

    public void setWindowBackground(Bitmap windowBackground) {
        if (null != windowBackground) {
            Drawable drawable = new BitmapDrawable(getContext().getResources(), windowBackground);
            getWindow().setBackgroundDrawable(drawable);
        }
    }


    private void initListener() {

        // The empty listener consumes taps on the box, so only the confirm button reacts.
        ll_confirm_fail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        tv_submit_fail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the animated dismiss rather than realDismiss.
                dismiss();
            }
        });


    }


}
