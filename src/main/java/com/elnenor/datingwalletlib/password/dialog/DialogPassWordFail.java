/*
 * Shows a full-screen prompt after a failed password entry, with a message picked by a code type,
 * and passes its confirm and cancel taps to a caller-supplied listener. The code type must be set
 * before the first show(), because onCreate runs on that first show and reads codeType once while
 * it inflates the layout and wires both buttons. show() replays an overshooting enter animation on
 * the content panel. dismiss() plays the exit animation and closes the window only when that
 * animation ends. Neither button closes the dialog on its own; the listener is expected to call
 * dismiss().
 */
package com.elnenor.datingwalletlib.password.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnenor.datingwalletlib.R;
import com.elnenor.datingwalletlib.frame.WalletBg;

public class DialogPassWordFail extends Dialog implements View.OnClickListener
{


    /**
     * Code type that selects the mismatch message; any other value, including 0 and the -1 used by
     * the one-argument constructor, gets the generic retry message.
     */
    public static final int PASSWORD_FAIL = 101;
    public int codeType = 0;

    private LinearLayout mLlPassWordFail;
    private TextView mTvContent;
    private TextView mTvConfirm;
    private TextView mTvCancel;

    private Animation enterAnimation;
    private Animation exitAnimation;
    private OnBackClickListener onBackClickListener;

    public DialogPassWordFail(@NonNull Context context, int codeType)
    {
        super(context, R.style.Theme_AppCompat_Dialog_CustomDialog);
        this.codeType = codeType;

    }

    public DialogPassWordFail(@NonNull Context context) {
        // -1 matches no case in initData, so the generic message shows unless setCodeType changes
        // the type before show().
        this(context, -1);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The two layouts are chosen by the host app flag; both must provide ll_passWord_dialog,
        // tv_content, tv_confirm and tv_cancel, because initView looks up these ids.
        if (WalletBg.isJaneApp()) {
            setContentView(R.layout.layout_password_dialog_jane);
        } else {
            setContentView(R.layout.layout_password_dialog);
        }
        // Sizes the window to the full display in pixels, e.g. 1080 by 1920, so a background set
        // by setWindowBackground covers the whole screen.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = getContext().getResources().getDisplayMetrics().widthPixels;
        params.height = getContext().getResources().getDisplayMetrics().heightPixels;
        getWindow().setAttributes(params);
        // Order matters: initData and initListener use the views that initView finds.
        initView();
        initData();
        initListener();
    }

    private void initView() {
        AnimationUtils animationUtils = new AnimationUtils();
        enterAnimation = AnimationUtils.loadAnimation(getContext(),R.anim.window_enter_customdialog_prompt);
        enterAnimation.setInterpolator(new OvershootInterpolator());
        exitAnimation = AnimationUtils.loadAnimation(getContext(),R.anim.window_exit_customdialog_prompt);
        mLlPassWordFail = (LinearLayout) findViewById(R.id.ll_passWord_dialog);
        mTvContent = (TextView) findViewById(R.id.tv_content);
        mTvConfirm = (TextView) findViewById(R.id.tv_confirm);
        WalletBg.setDialogTextViewConfirmBg(mTvConfirm);
        mTvCancel = (TextView) findViewById(R.id.tv_cancel);
        WalletBg.setDialogTextViewCancelBg(mTvCancel);
    }

    private void initData() {
        switch (codeType) {
            case 0:
                mTvContent.setText("未知错误\n请重试");
                break;
            case PASSWORD_FAIL:
                mTvContent.setText("您两次输入的密码不一致\n请重新设置");
                break;
            default:
                mTvContent.setText("未知错误\n请重试");
                break;
        }
    }

    private void initListener() {
        mTvConfirm.setOnClickListener(this);
        mTvCancel.setOnClickListener(this);
    }

    @Override
    public void show() {
        super.show();
        // By this point super.show() has run onCreate on the first display, so the panel is
        // normally found; the null check stops show() from failing if it is not.
        if (mLlPassWordFail != null) {
            mLlPassWordFail.clearAnimation();
            mLlPassWordFail.setAnimation(enterAnimation);
            enterAnimation.start();
        }
    }

    @Override
    public void dismiss() {
        if (mLlPassWordFail != null) {
            mLlPassWordFail.clearAnimation();
            mLlPassWordFail.setAnimation(exitAnimation);
            exitAnimation.start();
            // The real close, super.dismiss(), happens only in onAnimationEnd, so the panel is
            // animated out before the window goes away.
            exitAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    DialogPassWordFail.super.dismiss();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    /**
     * Takes effect only if called before the first show(), since initData reads the value once in
     * onCreate.
     */
    public void setCodeType(int codeType){
        this.codeType = codeType;
    }

    public void setWindowBackground(Bitmap bitmap) {
        // A null bitmap leaves the theme's window background unchanged.
        if (bitmap != null) {
            getWindow().setBackgroundDrawable(new BitmapDrawable(getContext().getResources(), bitmap));
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Taps only reach the listener; with no listener set, both buttons do nothing.
        if (id == R.id.tv_confirm) {
            if (onBackClickListener != null) {
                onBackClickListener.onBackConfirmClick();
            }
        }
        if (id == R.id.tv_cancel) {
            if (onBackClickListener != null) {
                onBackClickListener.onBackCancelClick();
            }
        }
    }

    public void setOnBackClickListener(OnBackClickListener onBackClickListener) {
        this.onBackClickListener = onBackClickListener;
    }

    public interface OnBackClickListener{
        void onBackConfirmClick();
        void onBackCancelClick();
    }

}
