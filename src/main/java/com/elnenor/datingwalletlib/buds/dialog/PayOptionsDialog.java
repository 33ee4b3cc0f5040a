/*
 * Bottom-anchored sheet where the user picks a payment method. The choice goes to
 * IPayOptionsListener as an int: -1 for cancel, or IPayOptions.ALI_PAY or IPayOptions.WECHAT_PAY
 * for the two pay items. The network is checked at click time, and when it is offline only a toast
 * is shown and nothing is reported. Every click then dismisses the sheet with a bottom exit
 * animation, and the real close runs when that animation ends.
 */
package com.elnenor.datingwalletlib.buds.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.elnenor.datingwalletlib.R;
import com.elnenor.datingwalletlib.buds.constant.IPayOptions;
import com.elnenor.datingwalletlib.buds.interfaces.dating_buds.IPayOptionsListener;
import com.elnenor.datingwalletlib.frame.WalletBg;
import com.elnenor.datingwalletlib.frame.utils.http.NetWorkUtils;
import com.elnenor.datingwalletlib.frame.utils.ui.ToastUtils;

public class PayOptionsDialog extends AppCompatDialog implements View.OnClickListener {
    private LinearLayout inflateRoot, llAliPay, llWXPay, llYWTPay;
    private RelativeLayout rlPayCancel;
    private Animation animationEnter, animationExit;
    private IPayOptionsListener payOptionsListener;

    public PayOptionsDialog(Context context) {
        this(context, R.style.style_pay_options_dialog);
    }

    public PayOptionsDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature is requested before any content is set, because window features must
        // be requested before setContentView.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // The view is inflated with a null parent, so the LayoutParams passed to setContentView
        // decide its size: full width, height wrapping its content.
        inflateRoot = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.dwl_dialog_pay_options_layout, null);
        setContentView(inflateRoot, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        initAttributes();
        initView();
        initListener();
    }

    private void initAttributes() {
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        // Full width with bottom gravity pins the window to the bottom edge of the screen.
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(attributes);
    }

    private void initView() {
        rlPayCancel = findViewById(R.id.rl_pay_options_cancel);
        llAliPay = findViewById(R.id.ll_ali_pay_item);
        llWXPay = findViewById(R.id.ll_wx_pay_item);
        llYWTPay = findViewById(R.id.ll_ywt_pay_item);
        // The WeChat item is hidden in the Jane and beauty-camera apps. The YWT item is always
        // GONE, so it cannot be tapped.
        if (WalletBg.isJaneApp() || WalletBg.isBeautyCameraApp()) {
            llWXPay.setVisibility(View.GONE);
        } else {
            llWXPay.setVisibility(View.VISIBLE);
        }
        llYWTPay.setVisibility(View.GONE);
        initAnimation();
    }

    private void initAnimation() {
        // The enter animation is loaded only once per instance and then reused.
        if (animationEnter == null) {
            animationEnter = AnimationUtils.loadAnimation(getContext(), R.anim.dialog_bottom_enter);
        }
        // This runs from onCreate, which runs only on the first show of an instance, so later
        // shows of the same dialog do not replay the slide-in.
        inflateRoot.setAnimation(animationEnter);
        animationEnter.start();
    }

    private void initListener() {
        rlPayCancel.setOnClickListener(this);
        llAliPay.setOnClickListener(this);
        llWXPay.setOnClickListener(this);
        llYWTPay.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Cancel reports -1 so the listener can tell it apart from a real pay choice.
        if (id == R.id.rl_pay_options_cancel) {
            if (payOptionsListener != null) {
                payOptionsListener.onPayWaySelected(-1);
            }
        } else if (id == R.id.ll_ali_pay_item) {
            // The network is checked on each tap. When it is offline, the listener is not called,
            // but the sheet still closes below.
            boolean networkAvailable = NetWorkUtils.isNetworkAvailable(getContext());
            if (networkAvailable) {
                if (payOptionsListener != null) {
                    payOptionsListener.onPayWaySelected(IPayOptions.ALI_PAY);
                }
            } else {
                ToastUtils.showToast(getContext(), "当前网络不可用，请稍后再试");
            }
        } else if (id == R.id.ll_wx_pay_item) {
            boolean networkAvailable = NetWorkUtils.isNetworkAvailable(getContext());
            if (networkAvailable) {
                if (payOptionsListener != null) {
                    payOptionsListener.onPayWaySelected(IPayOptions.WECHAT_PAY);
                }
            } else {
                ToastUtils.showToast(getContext(), "当前网络不可用，请稍后再试");
            }
        } else if (id == R.id.ll_ywt_pay_item) {
        }
        // This runs for every click path, including the offline toast, so the user must open the
        // sheet again to retry.
        dismiss();
    }

    @Override
    public void dismiss() {
        // Before onCreate, inflateRoot is null, so the dialog closes at once without an exit
        // animation.
        if (inflateRoot == null) {
            super.dismiss();
            return;
        }
        if (animationExit == null) {
            animationExit = AnimationUtils.loadAnimation(getContext(), R.anim.dialog_bottom_exit);
        }
        inflateRoot.clearAnimation();
        inflateRoot.setAnimation(animationExit);
        // The listener is attached before start, so onAnimationEnd performs the real close.
        animationExit.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Qualifying with PayOptionsDialog.super calls AppCompatDialog.dismiss. This skips
                // the override and avoids re-entering the animation.
                PayOptionsDialog.super.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        animationExit.start();
    }

    public void setIPayOptionsListener(IPayOptionsListener payOptionsListener) {
        this.payOptionsListener = payOptionsListener;
    }
}
