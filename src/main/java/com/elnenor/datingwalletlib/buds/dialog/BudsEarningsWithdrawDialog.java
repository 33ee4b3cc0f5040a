/*
 * Full-screen confirmation dialog for either withdrawing a leaf balance to the account balance
 * (type 0) or exchanging it for buds (any other type). Callers must set the type and balance
 * before the first show, because onCreate reads them only once, in initData. show plays an enter
 * animation on the root layout. dismiss plays an exit animation and closes the window only when
 * that animation ends. Either button notifies the listener and then dismisses.
 */
package com.elnenor.datingwalletlib.buds.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnenor.datingwalletlib.R;
import com.elnenor.datingwalletlib.buds.interfaces.dating_buds.IBudsEarningsWithdrawResultListener;
import com.elnenor.datingwalletlib.frame.WalletBg;

/**
 * type 0：提现至余额 1: 兑换成花蕾
 *
 */
public class BudsEarningsWithdrawDialog extends Dialog implements View.OnClickListener {
    private static final String TAG = "BudsEarningsWithdrawDia";
    private TextView tvCancel,tvConfirmed,tvDesc,tvTitle;
    private LinearLayout mLlRoot;
    private Animation enterAnimation,exitAnimation;
    /**
     * This text is inserted into the description. In exchange mode it must also parse as an
     * integer.
     */
    private String balance;
    private IBudsEarningsWithdrawResultListener withdrawResultListener;
    /**
     * A value of 0 selects the withdraw text. Every other value, including an unset 0 default...
     * note that the default is 0, so a dialog whose type is never set shows the withdraw text.
     */
    private int type;

    public BudsEarningsWithdrawDialog(@NonNull Context context) {
        this(context, R.style.style_dialog_buds_earnings_withdraw);
    }

    public BudsEarningsWithdrawDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(WalletBg.isJaneApp()){
            setContentView(R.layout.dwl_dialog_buds_earings_withdraw_jane);
        }else {
            setContentView(R.layout.dwl_dialog_buds_earings_withdraw);
        }
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // The window is sized to the full display in pixels, so a blurred bitmap set through
        // setWindowBackground fills the screen behind the centred content.
        attributes.width = getContext().getResources().getDisplayMetrics().widthPixels;
        attributes.height = getContext().getResources().getDisplayMetrics().heightPixels;
        window.setAttributes(attributes);
        // The order matters. initView must look up the views before initListener attaches clicks
        // and before initData writes the text.
        initView();
        initListener();
        initData();
    }

    private void initView(){
        mLlRoot = findViewById(R.id.ll_dialog);
        tvTitle = findViewById(R.id.tv_buds_title);
        tvDesc = findViewById(R.id.tv_buds_earnings_withdraw_desc);
        tvCancel = findViewById(R.id.tv_buds_earnings_withdraw_cancel);
        WalletBg.setDialogTextViewCancelBg(tvCancel);
        tvConfirmed = findViewById(R.id.tv_bus_earnings_withdraw_confirmed);
        WalletBg.setDialogTextViewConfirmBg(tvConfirmed);
        enterAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.window_enter_customdialog_prompt);
        enterAnimation.setInterpolator(new OvershootInterpolator());
        exitAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.window_exit_customdialog_prompt);
    }

    private void initListener(){
        tvCancel.setOnClickListener(this);
        tvConfirmed.setOnClickListener(this);
    }

    private void initData(){
        // This runs only from onCreate, so a later call to dialogType or setWithdrawBalance does
        // not change text that is already shown.
        if(type==0){
            tvTitle.setText("提现至余额");
            tvDesc.setText("确认将"+balance+"花瓣收益提取到余额吗？\n系统将在1-3分钟内到账至余额账户");
        }else {
            tvTitle.setText("兑换成花蕾");
            // In exchange mode with an empty balance, the title is set but the description keeps
            // its layout default.
            if(!TextUtils.isEmpty(balance)){
               // Each leaf is worth ten buds here: balance "5" gives budsNum 50. A non-integer
               // string such as "5.5" makes Integer.valueOf throw NumberFormatException out of
               // onCreate.
               int budsNum =  (Integer.valueOf(balance).intValue()*10);
                String question = "确认将"+balance+"（限整数）花瓣收益兑换成"+budsNum+"花蕾？";
                String questionWithNote="确认将"+balance+"（限整数）花瓣收益兑换成"+budsNum+"花蕾？（花蕾可以直接购买礼物送给好友哦~）";
                SpannableString spannableString = new SpannableString(questionWithNote);
                // The second argument, true, makes the size 12 dip rather than raw pixels.
                AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(12, true);
                // question is the leading part of questionWithNote, so the span covers only the
                // trailing parenthetical note. That note is drawn at 12dp and the rest keeps the
                // view's size.
                spannableString.setSpan(sizeSpan,question.length(),questionWithNote.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                tvDesc.setText(spannableString);
            }
        }
    }

    @Override
    public void dismiss() {
        // Before onCreate has run, mLlRoot is null and this does nothing, so the dialog is not
        // closed.
        if(mLlRoot!=null){
            mLlRoot.clearAnimation();
            mLlRoot.setAnimation(exitAnimation);
            exitAnimation.start();
            // The real close happens only in onAnimationEnd, so the window stays up until the exit
            // animation finishes.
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
     * The anonymous listener uses this to reach Dialog.dismiss, bypassing the animated override.
     */
    private void realDismiss() {
        super.dismiss();
    }

    @Override
    public void show() {
        // super.show comes first because the first show runs onCreate, which sets mLlRoot. Without
        // it, the enter animation would be skipped.
        super.show();
        if(mLlRoot!=null){
            mLlRoot.clearAnimation();
            mLlRoot.setAnimation(enterAnimation);
            enterAnimation.start();
        }
    }

    @Override
    public void onClick(View v) {
        // Cancel and confirm each notify the listener if one is set. Any click, from either
        // button, then starts the animated dismiss.
        int id = v.getId();
        if(id==R.id.tv_buds_earnings_withdraw_cancel){
            //取消提现
            if(withdrawResultListener!=null){
                withdrawResultListener.onWithdrawCancel();
            }
        }else if(id==R.id.tv_bus_earnings_withdraw_confirmed){
            //确定提现
            if(withdrawResultListener!=null){
                withdrawResultListener.onWithdrawConfirmed();
            }
        }
        dismiss();
    }

    public void setIBudsEarningsWithdrawResultListener(IBudsEarningsWithdrawResultListener resultListener){
        this.withdrawResultListener = resultListener;
    }

    /**
     * A null bitmap is ignored and the theme's background stays.
     */
    public void setWindowBackground(Bitmap blur) {
        if(blur!=null){
            getWindow().setBackgroundDrawable(new BitmapDrawable(getContext().getResources(),blur));
        }
    }

    public void setWithdrawBalance(String balance) {
        this.balance = balance;

    }

    public void dialogType(int type) {
        this.type = type;
    }
}
