/*
 * Full-screen error dialog for the withdrawal flow that turns a numeric error code, plus two money
 * amounts, into a fixed message. Callers set the code and amounts through the setters before the
 * first show(), because onCreate inflates one of two layouts, wires the views and runs initData
 * only once, when the dialog is first created. show() and dismiss() wrap the platform calls with
 * enter and exit animations on the inner card, and the real dismissal happens only when the exit
 * animation ends.
 */
package com.elnenor.datingwalletlib.wallet.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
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

public class DialogWithdrawErrorV3 extends Dialog {

    /**
     * Codes 400 to 412 cover count, amount, date and rule errors and change only the detail text;
     * 415 to 417 and 501 also replace the title in initData. Any other value, including the
     * default 0, shows the generic unknown-error text.
     */
    public static final int CODE_TIMES = 400;//次数
    public static final int CODE_MIN = 401;//最低数量
    public static final int CODE_MAX = 402;//最大数量
    public static final int CODE_MONEY = 403;//财富值不够
    public static final int CODE_DATA = 404;//在非结算日内申请提现
    public static final int CODE_OWNMAX = 405;//超过我的提现上限
    public static final int CODE_CHANGE_RULE = 406;//提现规则已经变化
    public static final int CODE_CHANGE_BALANCE = 407;//余额已变化
    public static final int CODE_CHANGE_DATE = 408;//结算周期已变化
    public static final int CODE_CHANGE_MAX = 409;//最高限额已变化
    public static final int CODE_CHANGE_MIN = 410;//最低限额已变化
    public static final int CODE_CHANGE_TIMES = 411;//当日可提现次数已变化
    public static final int CODE_MONEY_LIMIT = 412;//本月提现额度已用完，请次月再提现
    public static final int ERROR_CERTIFY_FAIL = 501;//认证未通过
    public static final int ERROR_FAIL_MORE_TIMES = 416;//短信验证失败太多次
    public static final int ERROR_OUT_DATE = 417;//验证码过期
    public static final int ERROR_ACCOUNT = 415;//验证码发送数量已满
    public TextView mTv_withdraw_error_cancel;
    public TextView mTv_withdraw_error_detial;
    public TextView mTv_confim_title;
    private LinearLayout mChildRootView;
    private RelativeLayout mrlPatentRootView;
    private Animation enterAnimation, exitAnimation;

    //提现过程中错误信息
    private int typeCode = 0;
    //最多可提现的钱
    private double ownMoney;
    //提现的最高钱
    private double maxMoney;

    /**
     * Formatted copies of ownMoney and of the smaller of ownMoney and maxMoney, filled by initData
     * for the CODE_OWNMAX and CODE_MAX messages.
     */
    private String moneyown;
    private String moneyshow;

    public DialogWithdrawErrorV3(Context context, int themeResId) {
        super(context, R.style.Theme_AppCompat_Dialog_CustomDialog);
    }

    public DialogWithdrawErrorV3(Context context) {
        this(context, -1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // WalletBg picks which of two layouts is inflated; both must contain every id looked up in
        // initView, since initListener and initData use those views directly.
        if(WalletBg.isJaneApp()){
            setContentView(R.layout.layout_withdraw_error_dialog_jane);
        }else{
            setContentView(R.layout.layout_withdraw_error_dialog);
        }
        // Stretches the window to the display's full pixel width and height so the layout root
        // covers the whole screen.
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.width = getContext().getResources().getDisplayMetrics().widthPixels;
        attrs.height = getContext().getResources().getDisplayMetrics().heightPixels;
        getWindow().setAttributes(attrs);
        // Order matters: views must be found before listeners are attached and before initData
        // writes text into them.
        initView();
        initListener();
        initData();
    }

    private void initView() {
        // The overshoot interpolator makes the card briefly pass its end state on entry; the exit
        // animation keeps the interpolator from its resource.
        enterAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.window_enter_customdialog_prompt);
        enterAnimation.setInterpolator(new OvershootInterpolator());
        exitAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.window_exit_customdialog_prompt);
        mrlPatentRootView = (RelativeLayout) findViewById(R.id.rl_root);
        mChildRootView = (LinearLayout) findViewById(R.id.ll_dialog);
        mTv_withdraw_error_cancel = (TextView) findViewById(R.id.withdraw_error_tv_cancel);
        WalletBg.setDialogTextViewConfirmBg(mTv_withdraw_error_cancel);
        mTv_withdraw_error_detial = (TextView) findViewById(R.id.withdraw_error_tv_detial);
        mTv_confim_title = (TextView) findViewById(R.id.tv_confim_title);
    }

    private void initListener() {
        mChildRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //拦截点击事件
            }
        });
        // The single button goes through the animated dismiss below rather than closing at once.
        mTv_withdraw_error_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void show() {
        super.show();
        // super.show() creates the dialog on the first call, running onCreate, so mChildRootView
        // is set here; clearing first restarts the entry animation if one was still attached.
        if (mChildRootView != null) {
            mChildRootView.clearAnimation();
            mChildRootView.setAnimation(enterAnimation);
            enterAnimation.start();
        }
    }

    @Override
    public void dismiss() {
        // Plays the exit animation on the card; super.dismiss() runs only from onAnimationEnd via
        // realDimiss.
        if (mChildRootView != null) {
            mChildRootView.clearAnimation();
            mChildRootView.setAnimation(exitAnimation);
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
     * Closes the dialog immediately through the platform dismiss, skipping the exit animation.
     */
    public void realDimiss() {
        super.dismiss();
    }

    /**
     * A null bitmap leaves the current window background unchanged; otherwise the bitmap becomes
     * the background of the full-screen window.
     */
    public void setWindowBackground(Bitmap bitmap) {
        if (bitmap == null)
            return;
        android.view.Window window = getWindow();
        window.setBackgroundDrawable(new BitmapDrawable(getContext().getResources(), bitmap));
    }

    /**
     * 根据错误码显示提示信息
     */
    protected void initData() {
        // Zero or negative ownMoney shows "0.00"; ownMoney 35.5 gives "35.50".
        if (getOwnMoney() > 0) {
            moneyown = showMonet(getOwnMoney());
        } else {
            moneyown = "0.00";
        }
        // moneyshow takes the smaller limit: ownMoney 80 and maxMoney 100 give "80.00", ownMoney
        // 150 and maxMoney 100 give "100.00".
        if (getMaxMoney() > getOwnMoney()) {
            moneyshow = showMonet(getOwnMoney());
        } else {
            moneyshow = showMonet(getMaxMoney());
        }
        // Only the authentication and SMS codes set the title; every other code keeps the title
        // defined in the layout.
        switch (typeCode) {
            case CODE_TIMES:
                mTv_withdraw_error_detial.setText("您今天剩余的提现次数为0\n请明天再来");
                break;
            case CODE_MIN:
                mTv_withdraw_error_detial.setText("您输入的金额低于最低提现金额\n请重新输入");
                break;
            case CODE_MAX:
                mTv_withdraw_error_detial.setText("最高可提现金额为" + moneyshow + "元\n请重新输入");
                break;
            case CODE_MONEY:
                mTv_withdraw_error_detial.setText("您输入的金额高于零钱余额\n请重新输入");
                break;
            case CODE_DATA:
                mTv_withdraw_error_detial.setText("当前日期无法提现\n请改日重试");
                break;
            case CODE_OWNMAX:
                mTv_withdraw_error_detial.setText("当前可提现金额为" + moneyown + "元\n请重新输入");
                break;
            case CODE_CHANGE_RULE:
                mTv_withdraw_error_detial.setText("提现规则已变化\n请重进本页面");
                break;
            case CODE_CHANGE_BALANCE:
                mTv_withdraw_error_detial.setText("余额已变化\n请重进本页面");
                break;
            // Shows the same text as CODE_DATA.
            case CODE_CHANGE_DATE:
                mTv_withdraw_error_detial.setText("当前日期无法提现\n请改日重试");
                break;
            case CODE_CHANGE_MAX:
                mTv_withdraw_error_detial.setText("最高提现金额已变化\n请重进本页面");
                break;
            case CODE_CHANGE_MIN:
                mTv_withdraw_error_detial.setText("最低提现金额已变化\n请重进本页面");
                break;
            case CODE_CHANGE_TIMES:
                mTv_withdraw_error_detial.setText("今日可提现次数已变化\n请重进本页面");
                break;
            case CODE_MONEY_LIMIT:
                mTv_withdraw_error_detial.setText("本月提现额度已用完\n请次月再提现");
                break;
            case ERROR_CERTIFY_FAIL:
                mTv_confim_title.setText("认证未通过");
                mTv_withdraw_error_detial.setText("您输入的认证信息有误\n请核对后重新输入");
                break;
            case ERROR_ACCOUNT:
                mTv_confim_title.setText("提示");
                mTv_withdraw_error_detial.setText("今天验证码发送数量已满\n请明日再试！");
                break;
            case ERROR_FAIL_MORE_TIMES:
                mTv_confim_title.setText("提示");
                mTv_withdraw_error_detial.setText("短信验证码失败次数过多\n请5分钟后重试");
                break;
            case ERROR_OUT_DATE:
                mTv_confim_title.setText("提示");
                mTv_withdraw_error_detial.setText("短信验证码已过期\n请重新获取");
                break;
            case 0:
            default:
                mTv_withdraw_error_detial.setText("未知错误\n请重试");
                break;
        }
    }

    /**
     * Cuts the double's string form to two decimals by truncating, not rounding: 12.5 becomes
     * "12.5" and is padded to "12.50", while 3.456 is cut to "3.45".
     */
    private String showMonet(double monet) {
        String s = String.valueOf(monet);
        if (s.contains(".")) {
            int i = s.indexOf(".");
            if (s.substring(i + 1, s.length()).length() == 1) {
                s = s.substring(0, i + 2) + "0";
            } else {
                s = s.substring(0, i + 3);
            }
        }
        return s;
    }

    public double getOwnMoney() {
        return ownMoney;
    }

    /**
     * Read by initData only at creation time, so it must be set before the first show().
     */
    public void setOwnMoney(double ownMoney) {
        this.ownMoney = ownMoney;
    }

    public double getMaxMoney() {
        return maxMoney;
    }

    public void setMaxMoney(double maxMoney) {
        this.maxMoney = maxMoney;
    }

    public int getTypeCode() {
        return typeCode;
    }

    /**
     * Must be called before the first show(); initData reads it only during onCreate, so a later
     * change is not displayed.
     */
    public void setTypeCode(int typeCode) {
        this.typeCode = typeCode;
    }
}
