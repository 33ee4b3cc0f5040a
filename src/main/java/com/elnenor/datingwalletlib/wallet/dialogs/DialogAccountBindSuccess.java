/*
 * Full-screen prompt confirming that an account bind was submitted; closing it also swaps the
 * wallet screen's fragment. Before dismiss runs, callers must pass the WalletActivity with
 * setActivity and the starting fragment's tag with setPreFragmentTag, since dismiss uses both.
 * dismiss first replaces fl_fragment_container's content. It then plays the exit animation and
 * closes the window in realDimiss when the animation ends. The layout and button style depend on
 * WalletBg.
 */
package com.elnenor.datingwalletlib.wallet.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnenor.datingwalletlib.R;
import com.elnenor.datingwalletlib.frame.WalletBg;
import com.elnenor.datingwalletlib.frame.utils.print_log.Logger;
import com.elnenor.datingwalletlib.wallet.WalletActivity;
import com.elnenor.datingwalletlib.wallet.fragments.AccountFragment;
import com.elnenor.datingwalletlib.wallet.fragments.RemainingFragment;

/**
 * 绑定账号提交
 */
public class DialogAccountBindSuccess extends Dialog {


    private LinearLayout mllChildRootView;
    private TextView tv_submit;
    private WalletActivity activity;
    private Animation enterAnimation;
    private Animation exitAnimation;
    private RelativeLayout mrlParentRootView;
    private String preFragmentTag;

    public DialogAccountBindSuccess(Context context) {
        this(context, -1);
    }

    public DialogAccountBindSuccess(Context context, int theme) {
        // The theme argument is not passed on; the custom dialog style is always used.
        super(context, R.style.Theme_AppCompat_Dialog_CustomDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (WalletBg.isJaneApp()) {
            setContentView(R.layout.layout_submit_success_dialog_jane);
        } else {
            setContentView(R.layout.layout_submit_success_dialog);
        }

        // Setting the width and height to the display's pixel size makes the window cover the
        // whole screen.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        //给屏幕宽度
        params.width = getContext().getResources().getDisplayMetrics().widthPixels;
        //给屏幕高度
        params.height = getContext().getResources().getDisplayMetrics().heightPixels;
        getWindow().setAttributes(params);
        initView();
        initListener();
    }


    private void initView() {
        enterAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.window_enter_customdialog_prompt);
        // The overshoot interpolator makes the box move past its end position and settle back as
        // it enters.
        enterAnimation.setInterpolator(new OvershootInterpolator());

        exitAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.window_exit_customdialog_prompt);

        // mrlParentRootView is looked up, but only mllChildRootView is animated and only tv_submit
        // gets an action.
        mrlParentRootView = (RelativeLayout) findViewById(R.id.rl_root);
        mllChildRootView = (LinearLayout) findViewById(R.id.ll_confirm);
        tv_submit = (TextView) findViewById(R.id.tv_submit);

        //设置确认按钮背景
        WalletBg.setDialogTextViewConfirmBg(tv_submit);
    }

    public void show() {
        super.show();
        // mllChildRootView is null until onCreate has run, and then no enter animation plays.
        if (mllChildRootView != null) {
            mllChildRootView.clearAnimation();
            mllChildRootView.setAnimation(enterAnimation);
            enterAnimation.start();
        }
    }

    public void dismiss() {
        //如果是从管理跳过来的就跳往管理
        if (TextUtils.equals(preFragmentTag, AccountFragment.class.getSimpleName())) {
            // The fragment swap is committed before the exit animation starts, so the screen
            // behind changes while the prompt animates out.
            activity.getSupportFragmentManager().beginTransaction().replace(R.id.fl_fragment_container, new AccountFragment()).commit();
        } else {
            //从剩余跳过来，回到剩余
            activity.getSupportFragmentManager().beginTransaction().replace(R.id.fl_fragment_container, new RemainingFragment()).commit();
        }


        if (mllChildRootView != null) {
            mllChildRootView.clearAnimation();
            mllChildRootView.setAnimation(exitAnimation);
            exitAnimation.start();
            // The window closes only when the exit animation ends, through realDimiss.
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
     * Closes the window immediately, with no animation and no fragment swap.
     */
    public void realDimiss() {
        super.dismiss();
    }

    public void setWindowBackground(Bitmap windowBackground) {
        if (null != windowBackground) {
            Drawable drawable = new BitmapDrawable(getContext().getResources(), windowBackground);
            getWindow().setBackgroundDrawable(drawable);
        }
    }

    private void initListener() {
        // The empty listener consumes taps on the box so they do nothing.
        mllChildRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });


        // Confirm goes through dismiss, so pressing it always triggers the fragment swap.
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setActivity(WalletActivity activity) {
        this.activity = activity;
    }

    /**
     * The tag is compared with AccountFragment's simple class name in dismiss to pick the fragment
     * to return to.
     */
    public void setPreFragmentTag(String tag) {
        this.preFragmentTag = tag;
        Logger.i("success", "setPreFragmentTag: " + tag);
    }

}
