/*
 * Prompts a user who has no withdrawal account to go and bind one, with the same animated show and
 * dismiss pattern as the other prompts. The go-to-bind button asks JudgePhoneNum whether the user
 * has bound a phone. If not, it starts the phone-binding flow. If so, it closes the dialog and
 * replaces the activity's fragment container with either the account-edit screen or the
 * confirmation flow, chosen by WalletKeyConstant.appIsBindPhone. setActivity and setPreFragmentTag
 * must be called before that button is tapped. The dialog also registers as the shared bind-phone
 * listener, so an outside notification of a successful binding closes it.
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
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;

import com.elnenor.datingwalletlib.R;
import com.elnenor.datingwalletlib.frame.WalletBg;
import com.elnenor.datingwalletlib.frame.utils.print_log.Logger;
import com.elnenor.datingwalletlib.wallet.WalletActivity;
import com.elnenor.datingwalletlib.wallet.callbacks.WalletHallCallBack;
import com.elnenor.datingwalletlib.wallet.contants.WalletKeyConstant;
import com.elnenor.datingwalletlib.wallet.data.walletaccount.WalletBindPhoneAssist;
import com.elnenor.datingwalletlib.wallet.data.wallethomedata.JudgePhoneNum;
import com.elnenor.datingwalletlib.wallet.fragments.AccountEditCreateFragment;
import com.elnenor.datingwalletlib.wallet.fragments.ConfirmationFragmentV2;

public class DialogUnbindAccount extends Dialog implements WalletHallCallBack.OnNotificationIsHasBindPhoneListener {
    //控件
    private TextView mTv_unbind_cancel, mTv_unbind_gotobind;  //按钮
    /**
     * Tag used for this class's Logger output.
     */
    public static  final String TAG = "DialogUnbindAccount";


    private ViewGroup mllChildRootView;    //跟布局
    private Animation enterAnimation;//进入时动画
    private Animation exitAnimation;//消失时动画
    /**
     * Passed on to whichever fragment is opened next; it stays null if setPreFragmentTag is never
     * called.
     */
    private String preFragmentTag;
    /**
     * Used for the fragment transactions and for starting the bind-phone flow, so it must be set
     * before the go-to-bind button is tapped.
     */
    private WalletActivity activity;


    public DialogUnbindAccount(Context context) {
        this(context, -1);
    }

    public DialogUnbindAccount(Context context, int themeResId) {
        // The dialog style is fixed here, whatever theme id is passed in.
        super(context, R.style.Theme_AppCompat_Dialog_CustomDialog);

    }


    /**
     * 创建布局
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both layout variants must contain ll_dialog, unbind_tv_cancel and unbind_tv_gotobind,
        // since initView and initListener use those ids whichever layout is chosen.
        if (WalletBg.isJaneApp()) {
            this.setContentView(R.layout.layout_unbindaccount_dialog_jane);
        } else {
            this.setContentView(R.layout.layout_unbindaccount_dialog);
        }

        // Stretches the window to the display's full pixel size so the dialog covers the whole
        // screen.
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        params.width = this.getContext().getResources().getDisplayMetrics().widthPixels; //设置宽度
        params.height = this.getContext().getResources().getDisplayMetrics().heightPixels; //设置高度
        this.getWindow().setAttributes(params);
        initView();
        // initListener must come after initView, because it attaches listeners to the views found
        // there.
        initListener();
    }

    /**
     * 初始化控件,及监听
     */
    private void initView() {
        //初始化动画
        enterAnimation = AnimationUtils.loadAnimation(this.getContext(), R.anim.window_enter_customdialog_prompt);
        enterAnimation.setInterpolator(new OvershootInterpolator());
        exitAnimation = AnimationUtils.loadAnimation(this.getContext(), R.anim.window_exit_customdialog_prompt);
        mllChildRootView = findViewById(R.id.ll_dialog);
        mTv_unbind_cancel = (TextView) findViewById(R.id.unbind_tv_cancel);
        //背景
        WalletBg.setDialogTextViewCancelBg(mTv_unbind_cancel);
        //去绑定
        mTv_unbind_gotobind = (TextView) findViewById(R.id.unbind_tv_gotobind);
        //背景
        WalletBg.setDialogTextViewConfirmBg(mTv_unbind_gotobind);


    }

    /**
     * 显示Dialog，重写父类方法
     */
    @Override
    public void show() {
        // super.show() runs onCreate on the first show; clearAnimation drops any running exit
        // animation before the enter animation starts.
        super.show();
        if (mllChildRootView != null) {
            mllChildRootView.clearAnimation();
            mllChildRootView.setAnimation(enterAnimation);
            enterAnimation.start();
        }
    }

    @Override
    public void dismiss() {
        // The real close waits for onAnimationEnd. If the root view is missing, this call closes
        // nothing.
        if (mllChildRootView != null) {
            mllChildRootView.clearAnimation();
            mllChildRootView.setAnimation(exitAnimation);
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
     * dialog真正的dismiss
     */
    public void realDismiss() {
        // Closes the window at once and bypasses the exit animation.
        super.dismiss();
    }

    /**
     * 设置背景为截图图片
     *
     * @param bitmap
     */
    public void setWindowBackground(Bitmap bitmap) {
        // A null bitmap leaves the window background unchanged.
        if (bitmap != null) {
            Window window = getWindow();
            Drawable drawable = new BitmapDrawable(getContext().getResources(), bitmap);
            window.setBackgroundDrawable(drawable);
        }
    }




    private void initListener() {
        //取消
        mTv_unbind_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              dismiss();
            }
        });
        //去绑定
        mTv_unbind_gotobind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // Reads WalletKeyConstant.appUserId at tap time rather than when the dialog was
              // created.
              getUserInfo(WalletKeyConstant.appUserId);
            }
        });
        //点击消耗掉Dialog 的点击事件
        mllChildRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Registers this dialog with the shared WalletHallCallBack instance, so a bind-phone
        // notification from elsewhere can close it through onNotificationIsHasBindPhone.
        WalletHallCallBack.getInstance().setOnNotificationIsHasBindPhoneListener(this);
    }

//跳转创建用户信息流程,已绑定信息跳过流程
    private void goToCreateAccount() {
        // replace() without addToBackStack means the back key does not bring the previous fragment
        // back into the container.
        ConfirmationFragmentV2 confirmationFragment = new ConfirmationFragmentV2();
        confirmationFragment.setPreFragmentTag(preFragmentTag);
        Logger.i(TAG, "goToCreateAccount: " + preFragmentTag);
        activity.getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fl_fragment_container,confirmationFragment)
                .commit();
    }

    /**
     * 跳过流程到账户编辑界面
     */
    private void goToAccountEditCreate() {
        AccountEditCreateFragment accountFragment = new AccountEditCreateFragment();
        accountFragment.setPreFragmentTag(preFragmentTag);
        activity.getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fl_fragment_container,accountFragment)
                .commit();
    }

    /**
     * 获取账户信息,判断是否绑定手机号
     * @param appUserId
     */
    private void getUserInfo(String appUserId) {

        // With a null or empty user id the tap does nothing and the dialog stays open.
        if (TextUtils.isEmpty(appUserId)){
            return;
        }
        if (!TextUtils.isEmpty(appUserId)){
            // The result arrives in the callback. A bound phone closes the dialog and opens the
            // edit screen when appIsBindPhone is true, or the confirmation flow when it is false.
            // An unbound phone leaves the dialog open and starts WalletBindPhoneAssist with mode
            // 0.
            JudgePhoneNum.judgeIsBindPhone(appUserId, new JudgePhoneNum.JudgePhoneListener() {
                @Override
                public void isBindPhone(boolean isBindPhone, String phoneNumber) {
                    Logger.i(TAG, "isBindPhone: " + isBindPhone + " 电话号码  :" + phoneNumber);
                    if (isBindPhone){
                        dismiss();
                        if (WalletKeyConstant.appIsBindPhone){
                            goToAccountEditCreate();
                        }else {
                            goToCreateAccount();
                        }
                    }else {
                        //未绑定手机号,跳转绑定
                        new WalletBindPhoneAssist().goToBind(activity,0,WalletKeyConstant.appUserId);
                    }
                }
            });
        }
    }

    public void setPreFragmentTag(String preFragmentTag) {
        this.preFragmentTag = preFragmentTag;
    }

    public void setActivity(WalletActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNotificationIsHasBindPhone(boolean isBindPhone) {
        // A false notification is ignored and the dialog stays open.
        if (isBindPhone){
            dismiss();
        }
    }
}
