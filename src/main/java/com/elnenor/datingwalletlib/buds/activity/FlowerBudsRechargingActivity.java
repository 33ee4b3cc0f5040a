/*
 * Runs the buds recharge screen: one FlowerBudsRechargingLayout in a FrameLayout built in code,
 * plus dialogs for choosing a pay way, showing pay state and retrying after a failure. The pay
 * button opens PayOptionsDialog, and the chosen way is handed back to the layout. The activity
 * registers three listeners on the layout: startPaying shows a new PayStateDialog, wakeUpThirdPay
 * receives a signed order and routes it to aliPay or wechatPay, and the pay-state listener moves
 * that dialog between states. aliPay and wechatPay start the third-party SDK and pass each SDK
 * result to two IPayStateListener objects through runOnUiThread. On success they also post the
 * analytics map collected for the order and tell the wallet hall that the buds count changed.
 */
package com.elnenor.datingwalletlib.buds.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.elnenor.beautypaylibrary.PayConfig;
import com.elnenor.beautypaylibrary.PayType;
import com.elnenor.beautypaylibrary.UnitePay;
import com.elnenor.beautypaylibrary.callback.PayCallback;
import com.elnenor.beautypaylibrary.utils.PayUtils;
import com.elnenor.datingwalletlib.R;
import com.elnenor.datingwalletlib.buds.constant.BudsPageParameters;
import com.elnenor.datingwalletlib.buds.constant.IPayOptions;
import com.elnenor.datingwalletlib.buds.dialog.PayFailDialog;
import com.elnenor.datingwalletlib.buds.dialog.PayOptionsDialog;
import com.elnenor.datingwalletlib.buds.dialog.PayStateDialog;
import com.elnenor.datingwalletlib.buds.interfaces.IViewOnClickListener;
import com.elnenor.datingwalletlib.buds.interfaces.dating_buds.IPayListener;
import com.elnenor.datingwalletlib.buds.interfaces.dating_buds.IPayOptionsListener;
import com.elnenor.datingwalletlib.buds.interfaces.dating_buds.IPayStateListener;
import com.elnenor.datingwalletlib.buds.interfaces.dating_buds.IWakeUpThirdPayListener;
import com.elnenor.datingwalletlib.buds.javabean.dating_buds_recharging.BudsRechargingReqSecretSignPay;
import com.elnenor.datingwalletlib.buds.layout.FlowerBudsRechargingLayout;
import com.elnenor.datingwalletlib.frame.activity.BaseWalletAppCompatActivity;
import com.elnenor.datingwalletlib.frame.utils.MoneyUtils;
import com.elnenor.datingwalletlib.frame.utils.print_log.Logger;
import com.elnenor.datingwalletlib.frame.utils.statistics.WalletSensorsStatistics;
import com.elnenor.datingwalletlib.frame.utils.statusbar.StatusBarUtil;
import com.elnenor.datingwalletlib.wallet.callbacks.WalletHallCallBack;
import com.elnenor.datingwalletlib.wallet.contants.IWalletStatistics;
import com.elnenor.datingwalletlib.wallet.contants.WalletHttpConstant;
import com.elnenor.datingwalletlib.wallet.contants.WalletKeyConstant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FlowerBudsRechargingActivity extends BaseWalletAppCompatActivity implements WalletHallCallBack.OnPageExitTouchListener {

    private static final String TAG = "FlowerBudsRechargingAct";

    private FrameLayout mFLContentContainer;
    private String userId;
    private String appVersion;
    private String appName;
    private Intent intentBudsInternal;
    private Bundle bundleBudsInternal;
    private ArrayList<ViewGroup> pagesArray;
    /**
     * Kept in a field so the failure dialog's retry can call onPayWaySelected on the same layout
     * again.
     */
    private FlowerBudsRechargingLayout budsRechargingLayout;
    /**
     * Payment analytics fields are collected in wakeUpThirdPay and posted only on success. The map
     * is cleared at the start of each order, so no key from an earlier order, such as
     * payment_time, stays when a later order lacks it.
     */
    private Map<String, Object> hashMap = new HashMap<>();
    /**
     * Holds the most recently created PayStateDialog; it is null until startPaying first runs,
     * which is why every state callback checks it.
     */
    private PayStateDialog payStateDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mFLContentContainer = new FrameLayout(this);
        setContentView(mFLContentContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        StatusBarUtil.setColor(this, Color.WHITE);
        pagesArray = new ArrayList<>();
        // initIntent must run before the PayConfig build below, because it may replace
        // WalletKeyConstant.appNameChannel, which the builder reads.
        initIntent();
        addBudsRechargingLayout();
        //初始化第三方支付SDK
        new PayConfig.Builder()
                .setAppChannel(WalletKeyConstant.appNameChannel)
                .setDebug(WalletHttpConstant.isdebug)
                .build();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //神策页面上报
        WalletSensorsStatistics.postSensorsAppViewScreenStatistics(IWalletStatistics.budsRechargePage);
        // Registered on each resume and cleared on pause, so the shared callback reaches this page
        // only while it is in the foreground.
        WalletHallCallBack.getInstance().setOnPageExitTouchListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        WalletHallCallBack.getInstance().setOnPageExitTouchListener(null);
    }

    //获取传入的用户id与APP标识
    private void initIntent() {
        Intent intent = getIntent();
        if (null != intent) {
            Bundle bundle = intent.getBundleExtra("data");
            if (null != bundle)   {
                userId = bundle.getString("userId");
                // appVersion is fixed at 1.0.0 whenever a "data" bundle is present, whatever the
                // caller sent; without the bundle it stays null.
                appVersion = "1.0.0";
                appName = bundle.getString("appName");
                // An empty or missing appName or userId leaves the earlier global value in
                // WalletKeyConstant unchanged, while userId is still written to BudsPageParameters
                // below even when null.
                if (!TextUtils.isEmpty(appName)) {
                    WalletKeyConstant.appNameChannel = appName;//设置APP标识
                }
                if (!TextUtils.isEmpty(userId)) {
                    WalletKeyConstant.appUserId = userId;//设置当前用户的ID
                }
            }
        }
        Logger.i(TAG, "initIntent: userid = " + userId + "  ; appversion = " +  appVersion);
        intentBudsInternal = new Intent();
        bundleBudsInternal = new Bundle();
        // The same bundle object is later passed as the "data" extra to FlowerBudsBillActivity, so
        // that page gets this userId and the fixed appVersion under the keys this method reads.
        bundleBudsInternal.putString("userId", userId);
        bundleBudsInternal.putString("appVersion", appVersion);
        intentBudsInternal.putExtra("data", bundleBudsInternal);
        BudsPageParameters.userId = userId;
        BudsPageParameters.appVersion = appVersion;
    }

    private void addBudsRechargingLayout() {
        budsRechargingLayout = new FlowerBudsRechargingLayout(this);
        mFLContentContainer.removeAllViews();
        mFLContentContainer.addView(budsRechargingLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        budsRechargingLayout.setIViewOnClickListener(new IViewOnClickListener() {
            @Override
            public void onViewClicked(int viewId) {
                if (viewId == R.id.hall_toolbar_back)   {
                    FlowerBudsRechargingActivity.this.onBackPressed();
                }else if (viewId == R.id.tv_flower_buds_records)    {
                    WalletSensorsStatistics.postSensorsAppClickStatistics(IWalletStatistics.budsRechargeBill);
                    Intent intent = new Intent(FlowerBudsRechargingActivity.this, FlowerBudsBillActivity.class);
                    intent.putExtra("data", bundleBudsInternal);
                    FlowerBudsRechargingActivity.this.startActivity(intent);
                }else if (viewId == R.id.tv_buds_money_pay)    {
                    WalletSensorsStatistics.postSensorsAppClickStatistics(IWalletStatistics.budsRecharge);
                    budsRechargingPay(budsRechargingLayout);
                }else if (viewId == R.id.tv_buds_recharging_argument_dwl) {
                    // goToActivity is given an empty Bundle, so the instructions page receives no
                    // user data.
                    FlowerBudsRechargingActivity.this.goToActivity(FlowerBudsRechargingInstructionsActivity.class, new Bundle());
                }
            }
        });
        pagesArray.add(budsRechargingLayout);
        budsRechargingLayout.setIWakeUpThirdPayListener(new IWakeUpThirdPayListener() {
            @Override
            public void wakeUpThirdPay(BudsRechargingReqSecretSignPay budsRechargingReqSecretSignPay, int payWay, IPayStateListener mPayStateListener, IPayStateListener iPayStateListener) {
                hashMap.clear();
                // When getData() is null nothing is added, neither branch below starts a payment,
                // and neither listener is called.
                if (null != budsRechargingReqSecretSignPay.getData())   {
                    hashMap.put("first_pay", String.valueOf(budsRechargingReqSecretSignPay.getData().getFirstFlag()));
                    hashMap.put("payment_price", String.valueOf(MoneyUtils.dealMoneyWithOut(budsRechargingReqSecretSignPay.getData().getCostRealMoney())));
                    if (!TextUtils.isEmpty(budsRechargingReqSecretSignPay.getData().getDepositTime()))  {
                        hashMap.put("payment_time", budsRechargingReqSecretSignPay.getData().getDepositTime());
                    }
                }
                // ALI_PAY goes to aliPay with signedParam, and WECHAT_PAY goes to wechatPay with
                // the signed object and orderId. Any other value starts nothing and reports
                // nothing.
                if (payWay == IPayOptions.ALI_PAY) {
                    if (null != budsRechargingReqSecretSignPay.getData())   {
                        // Each branch adds payment_channel with its own fixed label before
                        // starting the SDK, so the label is already in the map when success posts
                        // it.
                        hashMap.put("payment_channel", "\u652f\u4ed8\u5b9d");
                        String signedParam = budsRechargingReqSecretSignPay.getData().getSignedParam();
                        // signedParam may be null or empty; in that case aliPay reports failure at
                        // once instead of starting the SDK.
                        aliPay(payWay, signedParam, mPayStateListener, iPayStateListener);
                    }
                }else if (payWay == IPayOptions.WECHAT_PAY)  {
                    if (null != budsRechargingReqSecretSignPay.getData())   {
                        hashMap.put("payment_channel", "\u5fae\u4fe1");
                        String weichatpaySignedParamObj = budsRechargingReqSecretSignPay.getData().getWeichatpaySignedParamObj();//微信
                        // The long order id becomes text through String.valueOf, so it is never
                        // empty; for example 0 becomes "0" and passes the emptiness check in
                        // wechatPay.
                        long orderId = budsRechargingReqSecretSignPay.getData().getOrderId();//微信支付需要用到的订单id
                        wechatPay(payWay, weichatpaySignedParamObj, String.valueOf(orderId), mPayStateListener, iPayStateListener);
                    }
                }
            }
        });
        budsRechargingLayout.setIPayListener(new IPayListener() {
            @Override
            public void startPaying() {
                //开始支付，弹出支付状态
                payStateDialog = new PayStateDialog(FlowerBudsRechargingActivity.this);
                payStateDialog.show();
            }
        });

        budsRechargingLayout.setIPayStateListener(new IPayStateListener() {
            @Override
            public void onPaying() {
                if (null != payStateDialog) {
                    payStateDialog.showPaying();
                }
            }

            @Override
            public void onCancel() {
                if (null != payStateDialog) {
                    payStateDialog.showPayCancel();
                }
            }

            @Override
            public void onFailed(int payWay) {
                // Failure does two things in order: the state dialog shows its failed state, then
                // a separate PayFailDialog opens that can retry with the same payWay.
                if (null != payStateDialog) {
                    payStateDialog.showPayFailed();
                }
                initPayFailDialog(payWay);
            }

            @Override
            public void onSuccessful() {
                if (null != payStateDialog) {
                    payStateDialog.showPaySuccessful();
                }
            }

            @Override
            public void onWXClientNotInstalled() {
                if (null != payStateDialog) {
                    payStateDialog.showWXClientNotInstalled();
                }
            }
        });
    }

    /**
     * The dialog is shown before its click listener is attached. Both buttons dismiss it if it is
     * still showing, and fail() re-enters the pay flow by calling the layout's onPayWaySelected
     * with the pay way that failed, the same call PayOptionsDialog makes.
     */
    private void initPayFailDialog(final int payWay) {
        final PayFailDialog payFailDialog = new PayFailDialog(this);
        payFailDialog.setWindowBackground(getCurrentGaoSi());
        payFailDialog.show();
        payFailDialog.setOnBudsPayFailClickListener(new PayFailDialog.OnBudsPayFailClickListener() {
            @Override
            public void fail() {
                if (payFailDialog.isShowing()) {
                    payFailDialog.dismiss();
                }
                //再次开启花蕾支付
                if (null != budsRechargingLayout) {
                    budsRechargingLayout.onPayWaySelected(payWay);
                }
            }

            @Override
            public void cancel() {
                if (payFailDialog.isShowing()) {
                    payFailDialog.dismiss();
                }
            }
        });
    }

    /**
     * The parameter shadows the field of the same name; the only caller passes that field, so both
     * refer to the same layout. The dialog only forwards the chosen payWay to the layout.
     */
    private void budsRechargingPay(final FlowerBudsRechargingLayout budsRechargingLayout) {
        PayOptionsDialog payOptionsDialog = new PayOptionsDialog(this);
        payOptionsDialog.show();
        payOptionsDialog.setIPayOptionsListener(new IPayOptionsListener() {
            @Override
            public void onPayWaySelected(int payWay) {
                Logger.i(TAG, "onPayWaySelected: " + payWay);
                if (null != budsRechargingLayout) {
                    budsRechargingLayout.onPayWaySelected(payWay);
                }
            }
        });
    }

    /**
     * Drops the top page and re-adds the one below it as the container's only child; with a single
     * page it does nothing.
     */
    private void popStackLayout() {
        if (pagesArray.size() > 1) {
            ViewGroup currentLayout = pagesArray.get(pagesArray.size() - 1);
            pagesArray.remove(currentLayout);

            mFLContentContainer.removeAllViews();

            ViewGroup lastLayout = pagesArray.get(pagesArray.size() - 1);
            if (null != lastLayout) {
                mFLContentContainer.addView(lastLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }else {
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (pagesArray.size() < 2)  {
            super.onBackPressed();
        }else {
            popStackLayout();
        }
        // The back event is posted in both branches, including when the default handling leaves
        // the activity.
        WalletSensorsStatistics.postSensorsAppClickStatistics(IWalletStatistics.budsRechargeBack);
    }

    private void aliPay(final int payWay, final String signedParam, final IPayStateListener mPayStateListener, final IPayStateListener iPayStateListener)    {
        // A null or empty signedParam fails at once: both listeners get onFailed(payWay) directly
        // on the calling thread, and no UnitePay is built.
        if (!TextUtils.isEmpty(signedParam))    {
            // PayUtils.init runs on this path only, once for every Alipay order that carries a
            // signed parameter.
            PayUtils.init(this);
            UnitePay uniteAlipay;
            uniteAlipay = new UnitePay
                    .Builder()
                    .setSignedParam(signedParam)
                    .setPayType(PayType.ALIPAY)
                    .setActivity(FlowerBudsRechargingActivity.this)
                    .build();
            uniteAlipay.setPayCallback(new PayCallback() {
                @Override
                public void success() {
                    // Each SDK callback is posted with runOnUiThread, so listener and dialog
                    // updates run on the UI thread whatever thread the SDK uses. Success runs the
                    // analytics post first, then the balance notification, then both listeners.
                    FlowerBudsRechargingActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            //神策-打点 - 支付信息
                            if (null != hashMap)    {
                                WalletSensorsStatistics.postSensorEventStatics(IWalletStatistics.PAYMENT, hashMap);
                            }
                            //支付成功，更新余额
                            tellBudsCountChange();

                            if (null != mPayStateListener)  {
                                mPayStateListener.onSuccessful();
                            }
                            if (null != iPayStateListener)  {
                                iPayStateListener.onSuccessful();
                            }
                        }
                    });
                }

                @Override
                public void failed() {
                    FlowerBudsRechargingActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (null != mPayStateListener)  {
                                mPayStateListener.onFailed(payWay);
                            }
                            if (null != iPayStateListener)  {
                                iPayStateListener.onFailed(payWay);
                            }
                        }
                    });
                }

                @Override
                public void cancel() {
                    FlowerBudsRechargingActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (null != mPayStateListener)  {
                                mPayStateListener.onCancel();
                            }
                            if (null != iPayStateListener)  {
                                iPayStateListener.onCancel();
                            }
                        }
                    });
                }
            });
            uniteAlipay.pay();
        }else   {
            if (null != mPayStateListener)  {
                mPayStateListener.onFailed(payWay);
            }
            if (null != iPayStateListener)  {
                iPayStateListener.onFailed(payWay);
            }
        }
    }

    /**
     * Notifies the wallet hall's buds-count listener, which is read from a public field of the
     * singleton and skipped when null. Any exception it throws is caught and printed, so the pay
     * listeners that follow still run.
     */
    public void tellBudsCountChange() {
        try {
            if (null != WalletHallCallBack.getInstance().onWalletBudsCountChangeClickListener)  {
                WalletHallCallBack.getInstance().onWalletBudsCountChangeClickListener.OnWalletBudsCountChangeClick();
            }
        }catch (Exception e)    {
            e.printStackTrace();
        }
    }

    private void wechatPay(final int payWay, final String signedParam, final String orderId, final IPayStateListener mPayStateListener, final IPayStateListener iPayStateListener) {
        // Both the signed parameter and the order id must be non-empty; otherwise both listeners
        // get onFailed(payWay) without any check for the WeChat client.
        if (!TextUtils.isEmpty(signedParam) && !TextUtils.isEmpty(orderId))  {
            // Without the WeChat client installed, both listeners get onWXClientNotInstalled, and
            // the method returns before building UnitePay, so no failure or cancel follows.
            boolean iswxpay = PayUtils.isWXAppInstalled(getApplicationContext());
            if (!iswxpay) {
                if (null != mPayStateListener)  {
                    mPayStateListener.onWXClientNotInstalled();
                }
                if (null != iPayStateListener)  {
                    iPayStateListener.onWXClientNotInstalled();
                }
                return;
            }
            UnitePay UniteWeichat;
            UniteWeichat = new UnitePay
                    .Builder()
                    .setSignedParam(signedParam)
                    .setPayType(PayType.WEICAHT)
                    .setActivity(FlowerBudsRechargingActivity.this)
                    .setOrderId(orderId)
                    .build();
            //微信支付
            UniteWeichat.setPayCallback(new PayCallback() {
                // Unlike the Alipay path, the analytics post and the balance notification run
                // directly on the SDK's callback thread here; only the listener calls are posted
                // to the UI thread.
                @Override
                public void success() {
                    //神策-打点 - 支付信息
                    if (null != hashMap)    {
                        WalletSensorsStatistics.postSensorEventStatics(IWalletStatistics.PAYMENT, hashMap);
                    }
                    //支付成功，更新余额
                    tellBudsCountChange();

                    FlowerBudsRechargingActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (null != mPayStateListener)  {
                                mPayStateListener.onSuccessful();
                            }
                            if (null != iPayStateListener)  {
                                iPayStateListener.onSuccessful();
                            }
                        }
                    });
                }

                @Override
                public void failed() {
                    FlowerBudsRechargingActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (null != mPayStateListener)  {
                                mPayStateListener.onFailed(payWay);
                            }
                            if (null != iPayStateListener)  {
                                iPayStateListener.onFailed(payWay);
                            }
                        }
                    });
                }

                @Override
                public void cancel() {
                    FlowerBudsRechargingActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (null != mPayStateListener)  {
                                mPayStateListener.onCancel();
                            }
                            if (null != iPayStateListener)  {
                                iPayStateListener.onCancel();
                            }
                        }
                    });
                }
            });
            UniteWeichat.pay();
        }else   {
            if (null != mPayStateListener)  {
                mPayStateListener.onFailed(payWay);
            }
            if (null != iPayStateListener)  {
                iPayStateListener.onFailed(payWay);
            }
        }
    }

    @Override
    public void onPageExitTouch(boolean isClick) {
        // Posts the same back event as onBackPressed, then finishes with the slide-out animation;
        // a false isClick does nothing.
        if (isClick)    {
            WalletSensorsStatistics.postSensorsAppClickStatistics(IWalletStatistics.budsRechargeBack);
            finish();
            //退出页面动画
            FlowerBudsRechargingActivity.this.overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
        }
    }
}
