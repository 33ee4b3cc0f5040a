/*
 * Shows a payment-state dialog whose centred content frame holds one inflated state view at a
 * time: paying, cancelled, successful or WeChat-client-not-installed. onCreate builds a full-width
 * root frame, then a tint layer beneath and the content frame on top, and then shows the paying
 * view. Each show method inflates its view once and swaps it in, and the cancel, success and
 * not-installed states post a delayed dismiss on a main-looper handler. dismiss clears those
 * pending posts and drops the handler, so later shows schedule nothing. setGaussianBg can place a
 * blurred snapshot of another view behind everything.
 */
package com.elnenor.datingwalletlib.buds.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.elnenor.datingwalletlib.R;
import com.elnenor.datingwalletlib.frame.utils.GaussionBlurUtils.Blur;
import com.elnenor.datingwalletlib.frame.utils.GaussionBlurUtils.BlurFactor;
import com.elnenor.missionhall.utils.common.ImageUtils;
import com.commit451.nativestackblur.NativeStackBlur;


/**
 * 支付状态dialog
 */
public class PayStateDialog extends Dialog implements View.OnClickListener {

    private static final String TAG = "BudsEarningsWithdrawDia";

    private Context mContext;

    /**
     * Root view of the dialog; setGaussianBg puts the blurred bitmap on its background.
     */
    private FrameLayout mFLRoot;

    /**
     * Tint layer added before mContentView, so it draws beneath the state views; setGaussianBg
     * sets its color.
     */
    private FrameLayout mflLayer;
    /**
     * Centred frame that holds exactly one state view after each show call.
     */
    private FrameLayout mContentView;


    private View mContentViewPaying;//支付中
    private View mContentViewPayCancel;//取消中
    private View mContentViewPaySuccessful;//支付成功
    private View mContentViewPayFailed;//支付失败。
    private View mContentViewPayWXClientNotInstalled;//微信客户端未安装。

    /**
     * Main-looper handler for the delayed dismisses; it is null when the dialog is built with the
     * two-argument constructor, and after dismiss.
     */
    private Handler mHandler;


    /**
     * Uses the dialog style and is the only constructor that creates the handler, so only dialogs
     * built here auto-dismiss.
     */
    public PayStateDialog(@NonNull Context context) {
        this(context, R.style.style_dialog_buds_earnings_withdraw);
        mContext = context;
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Leaves mContext and mHandler null.
     */
    public PayStateDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mFLRoot = new FrameLayout(getContext());

        setContentView(mFLRoot);
        // The window spans the screen width while its height follows the content.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = FrameLayout.LayoutParams.MATCH_PARENT;
        lp.height = FrameLayout.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(lp);


        // Added first, so the content frame added in initView draws above this layer.
        mflLayer = new FrameLayout(getContext());
        mFLRoot.addView(mflLayer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));


        initView();
    }

    private void initView() {

        //支付主view
        mContentView = new FrameLayout(getContext());
        mFLRoot.addView(mContentView);
        // addView without params gave the child FrameLayout default params, so the cast holds;
        // they are then reset to wrap content and centred.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mContentView.getLayoutParams();
        params.width = FrameLayout.LayoutParams.WRAP_CONTENT;
        params.height = FrameLayout.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        mContentView.setLayoutParams(params);

        showPaying();


    }

    /**
     * 支付中
     */
    public void showPaying() {
        // State views are inflated once and reused on later calls; show methods need onCreate to
        // have run, since mContentView is created there.
        if (mContentViewPaying == null) {
            // Inflating against mContentView without attaching lets the layout's root attributes
            // resolve, while the view is added below.
            mContentViewPaying = LayoutInflater.from(getContext()).inflate(R.layout.dw_pay_dailog_paying, mContentView, false);
        }
        // Removing the previous state view also frees this cached view from its parent, since
        // re-adding a view that still has a parent throws.
        mContentView.removeAllViews();
        mContentView.addView(mContentViewPaying, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // FrameLayout converts the plain ViewGroup params on addView, so the cast to
        // FrameLayout.LayoutParams is valid.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mContentViewPaying.getLayoutParams();
        params.gravity = Gravity.CENTER;
        mContentViewPaying.setLayoutParams(params);

    }

    /**
     * 支付失败
     */
    public void showPayFailed() {
        // Closes at once without swapping in a state view; dismiss also clears any pending delayed
        // dismiss.
        dismiss();
    }

    /**
     * 支付取消
     */
    public void showPayCancel() {
        if (mContentViewPayCancel == null) {
            mContentViewPayCancel = LayoutInflater.from(getContext()).inflate(R.layout.dw_pay_dailog_cancel, mContentView, false);
        }
        mContentView.removeAllViews();
        mContentView.addView(mContentViewPayCancel, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mContentViewPayCancel.getLayoutParams();
        params.gravity = Gravity.CENTER;
        mContentViewPayCancel.setLayoutParams(params);

        // Skipped once dismiss has nulled the handler; the delay comes from the duration_500
        // integer resource. If success and then cancel are shown within the delay, the first
        // runnable to fire dismisses, and dismiss removes the other.
        if (mHandler != null) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            }, getContext().getResources().getInteger(R.integer.duration_500));
        }
    }


    /**
     * 支付成功
     */
    public void showPaySuccessful() {
        if (mContentViewPaySuccessful == null) {
            mContentViewPaySuccessful = LayoutInflater.from(getContext()).inflate(R.layout.dw_pay_dailog_pay_successful, mContentView, false);
        }
        mContentView.removeAllViews();
        mContentView.addView(mContentViewPaySuccessful, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mContentViewPaySuccessful.getLayoutParams();
        params.gravity = Gravity.CENTER;
        mContentViewPaySuccessful.setLayoutParams(params);

        if (mHandler != null) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            }, getContext().getResources().getInteger(R.integer.duration_500));
        }
    }

    public void showWXClientNotInstalled() {
        if (mContentViewPayWXClientNotInstalled == null) {
            mContentViewPayWXClientNotInstalled = LayoutInflater.from(getContext()).inflate(R.layout.dw_pay_dailog_wx_client_not_installed, mContentView, false);
        }
        mContentView.removeAllViews();
        mContentView.addView(mContentViewPayWXClientNotInstalled, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mContentViewPayWXClientNotInstalled.getLayoutParams();
        params.gravity = Gravity.CENTER;
        mContentViewPayWXClientNotInstalled.setLayoutParams(params);

        if (mHandler != null) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            }, getContext().getResources().getInteger(R.integer.duration_500));
        }
    }


    @Override
    public void onBackPressed() {
        // When the dialog is cancelable, the base class cancels, which goes through the overridden
        // dismiss and clears the handler.
        super.onBackPressed();

    }

    @Override
    public void dismiss() {
        superDismiss();

    }

    private void superDismiss() {
        super.dismiss();
        // Removing every callback stops pending auto-dismiss runnables; nulling the handler makes
        // later show calls skip scheduling, even if the dialog is shown again.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onClick(View v) {
        // Every view id dismisses the dialog.
        switch (v.getId()) {
            default:
                dismiss();
                break;
        }
    }


    public void setGaussianBg(View gaoSiBgView) {
        // If this is called before onCreate, the null root and layer throw inside the try and the
        // call does nothing; any exception is printed and swallowed.
        try {
            if (gaoSiBgView != null) {
                // Blur.of receives the full display size, radius 100 and sampling 10; a null
                // result leaves the root background unchanged while the layer is still tinted.
                BlurFactor factor = new BlurFactor();
                factor.radius = 100;
                DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
                factor.width = dm.widthPixels;
                factor.height = dm.heightPixels;
                factor.sampling = 10;
                Bitmap bitmap = Blur.of(gaoSiBgView, factor);
                if (bitmap != null) {
                    mFLRoot.setBackgroundDrawable(new BitmapDrawable(bitmap));
                }
                mflLayer.setBackgroundColor(getContext().getResources().getColor(R.color._33000000));
            } else {
                mflLayer.setBackgroundColor(getContext().getResources().getColor(R.color._33000000));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Snapshots the view's drawing cache, shrinks it to a tenth of the display size in each
     * direction, blurs it with NativeStackBlur at radius 100 and recycles the snapshot.
     */
    private Bitmap getCurrentGaoSi(View gaoSiBgView) {
        // 允许当前窗口保存缓存信息
        gaoSiBgView.setDrawingCacheEnabled(true);
        // Destroying the old cache makes getDrawingCache rebuild it from the view's current state.
        gaoSiBgView.destroyDrawingCache();
        // 获取当前窗口快照，相当于截屏
        gaoSiBgView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_LOW);
        Bitmap bmp = gaoSiBgView.getDrawingCache();

        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        int height = dm.heightPixels;
        // Integer division by 10: a 1080 by 1920 display yields a 108 by 192 bitmap for the blur.
        Bitmap gaosiBmp = ImageUtils.reduce(bmp, dm.widthPixels
                / 10, height / 10, true);

        Bitmap blurBitmap = NativeStackBlur.process(gaosiBmp, 100);

        bmp.recycle();
        return blurBitmap;
    }


}
