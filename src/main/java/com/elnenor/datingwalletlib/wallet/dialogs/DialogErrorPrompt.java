/*
 * Shows a full-screen prompt whose title and detail text are picked by an integer type code, then
 * plays an overshoot enter animation on show and an exit animation before closing. The code must
 * be set with setTypeCode before the first show(), because onCreate reads it once through initData
 * after initView has found the text views. dismiss() only starts the exit animation, and the
 * window really closes in realDimiss when that animation ends. setWindowBackground can put a
 * bitmap behind the prompt.
 */
package com.elnenor.datingwalletlib.wallet.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;

import com.elnenor.datingwalletlib.R;
import com.elnenor.datingwalletlib.frame.WalletBg;

/**
 * 错误提示Dialog
 */

public class DialogErrorPrompt extends Dialog {
    //控件
    public TextView mTvTitle,mTvWithDrawDetail;  //标题



    /**
     * Each constant is a typeCode value that initData maps to a fixed title and detail text; any
     * other value falls to the generic unknown-error text.
     */
    public static final int CONFIRM_ERROR = 406;
    public static final int BUDS_EARNING_WITHDRAW = 701;
    public static final int ET_ALI_NOTCMOPLETE = 408;
    public static final int ET_NAME_NOTCOMPLETE = 409;
    public static final int ERROR_HAS_BIND_ACCOUNT = 410;

    /**
     * The 600-range codes cover verification-code outcomes; for example 606 shows a wrong-code
     * title and asks the user to enter the code again.
     */
    public static final int ERROR_FAIL = 603;
    public static final int ERROR_NOT_GET_CODE = 604;
    public static final int ERROR_NULL = 605;
    public static final int VERIFICATION_ERROR = 606;

    private ViewGroup mRootView;    //跟布局
    private Animation enterAnimation;//进入时动画
    private Animation exitAnimation;//消失时动画
    /**
     * Read only in initData during onCreate, so changing it after the dialog has been created does
     * not update the shown text.
     */
    private int typeCode = 0;



    public DialogErrorPrompt(Context context) {
        // -1 matches none of the case constants.
        this(context,-1);
    }

    public DialogErrorPrompt(Context context,int typeCode) {
        // The dialog style is fixed here, whatever type code is passed in.
        super(context, R.style.Theme_AppCompat_Dialog_CustomDialog);

    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both layout variants need the ids that initView looks up (ll_dialog, tv_confim_title,
        // the detail and cancel views), because the lookups do not depend on which layout was
        // chosen.
        if (WalletBg.isJaneApp()) {
            this.setContentView(R.layout.layout_error_prompt_dialog_jane);
        } else {
            this.setContentView(R.layout.layout_error_prompt_dialog);
        }
        // Sizes the window to the display's full pixel width and height, so the dialog and any
        // screenshot background cover the whole screen.
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        params.width = this.getContext().getResources().getDisplayMetrics().widthPixels; //设置宽度
        params.height = this.getContext().getResources().getDisplayMetrics().heightPixels; //设置高度
        this.getWindow().setAttributes(params);
        // initView must run first, because initData writes into the text views it finds.
        initView();
        initData();
    }

    /**
     * 初始化控件,及监听
     */
    private void initView() {
        //初始化动画
        enterAnimation = AnimationUtils.loadAnimation(this.getContext(), R.anim.window_enter_customdialog_prompt);
        // Only the enter animation overshoots; the exit animation keeps the interpolator from its
        // resource.
        enterAnimation.setInterpolator(new OvershootInterpolator());
        exitAnimation = AnimationUtils.loadAnimation(this.getContext(), R.anim.window_exit_customdialog_prompt);

        mRootView = findViewById(R.id.ll_dialog);
        mTvTitle = (TextView) findViewById(R.id.tv_confim_title);
        mTvWithDrawDetail = (TextView) findViewById(R.id.withdraw_error_tv_detial);
        TextView cancel  = (TextView) findViewById(R.id.withdraw_error_tv_cancel);
        WalletBg.setDialogTextViewConfirmBg(cancel);
        //子布局,点击事件,消耗点击事件,
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This goes through the overridden dismiss(), so the exit animation plays before
                // the window closes.
                dismiss();
            }
        });
    }

    /**
     * 显示Dialog，重写父类方法
     */
    @Override
    public void show() {
        super.show();
        // super.show() runs onCreate on the first show, so mRootView is set by this point;
        // clearAnimation drops any leftover exit animation before the enter animation starts.
        if (mRootView != null){
            mRootView.clearAnimation();
            mRootView.setAnimation(enterAnimation);
            enterAnimation.start();
        }
    }

    @Override
    public void dismiss() {
        // If the root view was never found, nothing is dismissed. Otherwise the window stays open
        // until onAnimationEnd calls realDimiss.
        if (mRootView != null){
            mRootView.clearAnimation();
            mRootView.setAnimation(exitAnimation);
            exitAnimation.start();

            // The listener is attached on every dismiss call and replaces the previous one on the
            // same Animation object.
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
     * dialog真正的dismiss
     */
    public void realDimiss(){
        // Calls Dialog.dismiss directly and skips the exit animation, so callers can use it to
        // close at once.
        super.dismiss();
    }

    /**
     * 设置背景为截图图片
     * @param bitmap
     */
    public void setWindowBackground(Bitmap bitmap) {
        // A null bitmap leaves the current window background unchanged.
        if (bitmap != null){
            Window window = getWindow();
            Drawable drawable = new BitmapDrawable(getContext().getResources(),bitmap);
            window.setBackgroundDrawable(drawable);
        }
    }



    /**
     * Must be called before the first show(), since onCreate reads the value only once.
     */
    public void setTypeCode(int code) {
        typeCode = code;
    }

    private void initData() {
       // For example, code 604 sets the title to the generic notice and the detail to ask for the
       // code first. The default branch sets only the detail text, so the title keeps whatever the
       // layout defines.
       switch (typeCode){
           case ERROR_NOT_GET_CODE:
               mTvTitle.setText("提示");
               mTvWithDrawDetail.setText("请先点击获取验证码");
               break;
           case VERIFICATION_ERROR:
               mTvTitle.setText("验证码错误");
               mTvWithDrawDetail.setText("请重新输入正确的验证码");
               break;
           case ERROR_NULL:
               mTvTitle.setText("提示");
               mTvWithDrawDetail.setText("请输入验证码");
               break;
           case ERROR_FAIL:
               mTvTitle.setText("提示");
               mTvWithDrawDetail.setText("短信验证码发送失败");
               break;
           case BUDS_EARNING_WITHDRAW:
               mTvTitle.setText("提取到余额成功");
               mTvWithDrawDetail.setText("预计1~5分钟后可在余额查看");
               break;
           case CONFIRM_ERROR:
               mTvTitle.setText("提交失败");
               mTvWithDrawDetail.setText("请检查网络后重试");
               break;
           case ERROR_HAS_BIND_ACCOUNT:
               mTvTitle.setText("提交失败");
               mTvWithDrawDetail.setText("用户已绑定提现账号");
               break;
           case ET_NAME_NOTCOMPLETE:
               mTvTitle.setText("提交失败");
               mTvWithDrawDetail.setText("姓名格式填写有误");
               break;
           case ET_ALI_NOTCMOPLETE:
               mTvTitle.setText("提交失败");
               mTvWithDrawDetail.setText("支付宝账号格式填写有误");
               break;
           default:
               mTvWithDrawDetail.setText("未知错误\n请重试");
       }

    }
}
