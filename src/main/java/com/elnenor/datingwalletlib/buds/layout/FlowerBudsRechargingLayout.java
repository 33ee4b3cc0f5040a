/*
 * Shows a purchase page for buds and runs the chain of signed requests that pays for one selected
 * option. A toolbar is inflated first, then a PageStatesSwitchLayout that shows loading, a
 * bad-network state, or the content view once the option list arrives from the server. Selection
 * and balance toggles from BudsRechargingAdapter feed updateTotalSpending, which keeps
 * mTotalSpending and mThirdSpending, the part the balance does not cover. A pay click either
 * creates a balance-only order at once or is forwarded to the IViewOnClickListener, and a later
 * onPayWaySelected call starts createOrder, then reqPay, then wakeUpThirdPayApp. Failures after an
 * order exists go to onBudsRechargingFailed, and both successful payments and accepted failure
 * reports reload the list through onThirdPaySuccessful.
 */
package com.elnenor.datingwalletlib.buds.layout;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elnenor.datingwalletlib.R;
import com.elnenor.datingwalletlib.buds.adapter.BudsRechargingAdapter;
import com.elnenor.datingwalletlib.buds.constant.BudsPageParameters;
import com.elnenor.datingwalletlib.buds.customview.BudsRechargingItemDecoration;
import com.elnenor.datingwalletlib.buds.customview.PageStatesSwitchLayout;
import com.elnenor.datingwalletlib.buds.interfaces.IViewOnClickListener;
import com.elnenor.datingwalletlib.buds.interfaces.dating_buds.IFlowerBudsRechargingBalanceConsumeListener;
import com.elnenor.datingwalletlib.buds.interfaces.dating_buds.IFlowerBudsRechargingOrderListener;
import com.elnenor.datingwalletlib.buds.interfaces.dating_buds.IIntentPoster;
import com.elnenor.datingwalletlib.buds.interfaces.dating_buds.IPayListener;
import com.elnenor.datingwalletlib.buds.interfaces.dating_buds.IPayOptionsListener;
import com.elnenor.datingwalletlib.buds.interfaces.dating_buds.IPayStateListener;
import com.elnenor.datingwalletlib.buds.interfaces.dating_buds.IWakeUpThirdPayListener;
import com.elnenor.datingwalletlib.buds.javabean.dating_buds_recharging.BudsRechargingFailed;
import com.elnenor.datingwalletlib.buds.javabean.dating_buds_recharging.BudsRechargingFailedReq;
import com.elnenor.datingwalletlib.buds.javabean.dating_buds_recharging.BudsRechargingList;
import com.elnenor.datingwalletlib.buds.javabean.dating_buds_recharging.BudsRechargingListReq;
import com.elnenor.datingwalletlib.buds.javabean.dating_buds_recharging.BudsRechargingOrderCreate;
import com.elnenor.datingwalletlib.buds.javabean.dating_buds_recharging.BudsRechargingOrderCreateReq;
import com.elnenor.datingwalletlib.buds.javabean.dating_buds_recharging.BudsRechargingReqSecretSignPay;
import com.elnenor.datingwalletlib.buds.javabean.dating_buds_recharging.BudsRechargingReqSecretSignPayReq;
import com.elnenor.datingwalletlib.frame.WalletBg;
import com.elnenor.datingwalletlib.frame.WalletConfig;
import com.elnenor.datingwalletlib.frame.customview.WalletToolbar;
import com.elnenor.datingwalletlib.frame.utils.fastjson.JSONUtil;
import com.elnenor.datingwalletlib.frame.utils.financial_math_util.FinancialCalculationUtil;
import com.elnenor.datingwalletlib.frame.utils.http.NetWorkUtils;
import com.elnenor.datingwalletlib.frame.utils.http.OkHttpManager;
import com.elnenor.datingwalletlib.frame.utils.http.OkHttpUICallback;
import com.elnenor.datingwalletlib.frame.utils.http.UrlEncryption;
import com.elnenor.datingwalletlib.frame.utils.print_log.Logger;
import com.elnenor.datingwalletlib.frame.utils.statistics.WalletSensorsStatistics;
import com.elnenor.datingwalletlib.frame.utils.ui.ToastUtils;
import com.elnenor.datingwalletlib.wallet.callbacks.WalletHallCallBack;
import com.elnenor.datingwalletlib.wallet.contants.IWalletStatistics;
import com.elnenor.datingwalletlib.wallet.contants.WalletHttpConstant;
import com.elnenor.datingwalletlib.wallet.contants.WalletKeyConstant;
import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;

/**
 * Acts as the click handler for its own views, as an IIntentPoster that reads an Intent, and as
 * the IPayOptionsListener that receives the chosen payment way. Its requests are JSON POSTs whose
 * sign is computed by UrlEncryption from a map holding the signed fields.
 */
public class FlowerBudsRechargingLayout extends LinearLayout implements View.OnClickListener, IIntentPoster, IPayOptionsListener {

    private static final String TAG = "FlowerBudsRechargingLay";
    private View mContentView;
    private RecyclerView recyclerView;
    private BudsRechargingAdapter budsRechargingAdapter;
    /**
     * Sum of the selected options' prices, using discount prices when the list's firstFlag is set.
     * onClick treats zero or less as nothing selected.
     */
    private double mTotalSpending;
    private IViewOnClickListener mIViewOnClickListener;
    private TextView tvBudsTotalSpending;
    private TextView tvBudsPay;
    private WalletToolbar walletToolbar;
    /**
     * Whether the balance pays first. initData sets it to true, and the adapter's balance toggle
     * changes it.
     */
    private boolean isBalanceConsume;
    /**
     * The current selection. The adapter listener clears it before each add, so it holds at most
     * one option. It is created only when the network check in initData passes.
     */
    private ArrayList<BudsRechargingList.DataBean.SocialRechargeDefineEntityListBean> rechargeDefineEntityListBeans;
    /**
     * The last list response. updateTotalSpending and createOrder read firstFlag and balance from
     * it, so it must be replaced before totals are recomputed.
     */
    private BudsRechargingList mBudsRechargingList;
    private PageStatesSwitchLayout mSwitchLayout;
    private TextView tvBudsRecords;
    private IWakeUpThirdPayListener iWakeUpThirdPayListener;
    private IPayListener mPayListener;
    /**
     * The payment way chosen in onPayWaySelected. createOrder forces it to 0 when the balance
     * covers the whole order, and createOrder's success callback passes it on to reqPay.
     */
    private int mPayWay;
    private IPayStateListener mPayStateListener;
    /**
     * The part of mTotalSpending left for third-party payment after the balance is subtracted. It
     * equals mTotalSpending when the balance is not used, and it is the amount shown on screen.
     */
    private double mThirdSpending;


    public FlowerBudsRechargingLayout(@NonNull Context context) {
        this(context, null);
    }

    public FlowerBudsRechargingLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public FlowerBudsRechargingLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        // The toolbar layout is attached straight to this view, so it stays above the switch
        // layout added next in the vertical column.
        inflate(context, R.layout.dwl_layout_flowers_buds_recharging_toolbar, this);

        mSwitchLayout = new PageStatesSwitchLayout(getContext());
        addView(mSwitchLayout, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The switch layout fills the rest of the column and keeps showing loading until a list
        // request succeeds or fails.
        mSwitchLayout.showLoadingView();

        initContentView();
    }

    private void initContentView() {
        // Inflated with attachToRoot false, so the content only appears when initContentViewData
        // hands it to the switch layout; this is why initView looks up its views on mContentView
        // rather than on this.
        mContentView = LayoutInflater.from(getContext()).inflate(R.layout.dwl_layout_flowers_buds_recharging, this, false);
        initView();
        initListener();
        initData();

    }

    private void initView() {
        // The toolbar and the records text belong to the toolbar layout already attached to this
        // view, so findViewById on this finds them, unlike the views inside mContentView.
        walletToolbar = (WalletToolbar) findViewById(R.id.wallet_tool_bar);
        tvBudsRecords = findViewById(R.id.tv_flower_buds_records);
        WalletBg.setSpecialTextColor(tvBudsRecords);
        recyclerView = mContentView.findViewById(R.id.recycler_view_recharging_options);

        tvBudsTotalSpending = mContentView.findViewById(R.id.tv_buds_recharging_total_spending);
        tvBudsTotalSpending.setTextColor(WalletConfig.walletColor);
        tvBudsPay = mContentView.findViewById(R.id.tv_buds_money_pay);

        WalletBg.setTextViewRectBg(tvBudsPay);
    }

    private void initListener() {
        walletToolbar.setBackImageClick(this);
        tvBudsRecords.setOnClickListener(this);
        tvBudsPay.setOnClickListener(this);
    }

    private void initData() {
        walletToolbar.setTitle("购买花蕾");
        // The adapter and its listeners are set up before the request is sent, so the response can
        // fill the adapter directly.
        initRecyclerViewSettings();
        if (NetWorkUtils.isNetworkAvailable(getContext())) {
            reqDataFromNet();
            rechargeDefineEntityListBeans = new ArrayList<>();
            // updateTotalSpending runs while isBalanceConsume is still false, so it does not read
            // the balance from mBudsRechargingList, which is still null here. With the empty
            // selection it shows a zero amount.
            updateTotalSpending();
            isBalanceConsume = true;
        } else {
            // Without a network, no request is sent and the selection list stays null.
            mSwitchLayout.showBadNetwork(0);
        }
    }

    private void reqDataFromNet() {
        // The sign covers timestamp, appSystem and userId, the same values passed to the request
        // object. The timestamp string is built once so that both match.
        HashMap<String, String> signMap = new HashMap<>();
        String timestamp = String.valueOf(System.currentTimeMillis());
        signMap.put("timestamp", timestamp);
        signMap.put("appSystem", 2 + "");
        signMap.put("userId", BudsPageParameters.userId);
        String sign = UrlEncryption.getWalletAndCouponSign(signMap);
        BudsRechargingListReq budsRechargingListReq = new BudsRechargingListReq(timestamp,
                2 + "", BudsPageParameters.userId, sign);
        String reqJson = JSONUtil.toJSONString(budsRechargingListReq);

        Logger.i(TAG, "reqDataFromNet: req json = " + reqJson);
        Logger.i(TAG, "reqDataFromNet: api = " + WalletHttpConstant.DW_BUDS_RECHARGING_HOME);

        try {
            OkHttpManager.getInstance().postAsyncJson(WalletHttpConstant.DW_BUDS_RECHARGING_HOME, reqJson,
                    new OkHttpUICallback.ResultCallback<BudsRechargingList>() {
                        @Override
                        public void onSuccess(BudsRechargingList budsRechargingList) {
                            if (budsRechargingList != null) {
                                // Only a response with code 200 fills the page; any other code
                                // leaves the loading view in place.
                                if (budsRechargingList.getCode() == 200) {
                                    initContentViewData(budsRechargingList);
                                }
                            }
                        }

                        @Override
                        public void onError(Call request, IOException e) {
                            // A network error shows a toast and switches to the bad-network state.
                            ToastUtils.showToast(getContext(), "数据加载失败");
                            mSwitchLayout.showBadNetwork(0);
                        }
                    });
        } catch (IOException e) {
            // An IOException thrown while sending is only printed, which leaves the loading view
            // showing.
            e.printStackTrace();
        }
    }

    private void initContentViewData(BudsRechargingList budsRechargingList) {
        this.mBudsRechargingList = budsRechargingList;
        // The content view replaces the loading state for any response that reaches here, while
        // the adapter is filled only when isSuccess holds.
        mSwitchLayout.showContentView(mContentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (mBudsRechargingList != null) {

            if (mBudsRechargingList.isSuccess()) {

                budsRechargingAdapter.setData(mBudsRechargingList);

            } else {
                int code = mBudsRechargingList.getCode();
            }
        }
    }

    private void initRecyclerViewSettings() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new BudsRechargingItemDecoration());
        budsRechargingAdapter = new BudsRechargingAdapter();
        recyclerView.setAdapter(budsRechargingAdapter);
        budsRechargingAdapter.setIViewOnClickListener(new IViewOnClickListener() {
            @Override
            public void onViewClicked(int id) {
                // Clicks inside list items are forwarded by id to the same IViewOnClickListener
                // that receives the page's own clicks.
                mIViewOnClickListener.onViewClicked(id);
            }
        });
        budsRechargingAdapter.setIFlowerBudsRechargingOrderListener(new IFlowerBudsRechargingOrderListener() {
            @Override
            public void addRechargingBudsId(BudsRechargingList.DataBean.SocialRechargeDefineEntityListBean budsRechargingId) {

                // Only one option can be selected at a time
                rechargeDefineEntityListBeans.clear();

                // For example, picking option B after option A leaves only B in the list, so the
                // total becomes B's price alone.
                rechargeDefineEntityListBeans.add(budsRechargingId);

                updateTotalSpending();
            }

            @Override
            public void deleteRechargingBudsId(BudsRechargingList.DataBean.SocialRechargeDefineEntityListBean budsRechargingId) {
                // The contains check ignores deletes of an option that is not selected, so the
                // total is only recomputed when the selection really changes.
                if (rechargeDefineEntityListBeans.contains(budsRechargingId)) {
                    rechargeDefineEntityListBeans.remove(budsRechargingId);
                    updateTotalSpending();
                }
            }
        });

        budsRechargingAdapter.setIFlowerBudsRechargingBalanceConsumeListener(new IFlowerBudsRechargingBalanceConsumeListener() {
            @Override
            public void isBalanceConsume(boolean balanceConsume) {
                // Toggling the balance recomputes the amount shown, because mThirdSpending depends
                // on it.
                isBalanceConsume = balanceConsume;
                Logger.i(TAG, "isBalanceConsume: isBalanceConsume = " + balanceConsume);
                updateTotalSpending();
            }
        });
    }

    private void updateTotalSpending() {
        // The total starts from zero on each call, so repeated calls do not pile up.
        mTotalSpending = 0;

        // firstFlag stays false while no list is loaded, so regular prices are used then.
        boolean firstFlag = false;
        if (mBudsRechargingList != null && mBudsRechargingList.getData() != null) {
            firstFlag = mBudsRechargingList.getData().isFirstFlag();
        }

        for (int i = 0; i < rechargeDefineEntityListBeans.size(); i++) {
            if (rechargeDefineEntityListBeans.get(i) != null) {
                if (firstFlag) {
                    // For example, one option with price 30 and discount price 18 adds 18 when
                    // firstFlag is set and 30 otherwise; null entries are skipped.
                    mTotalSpending = FinancialCalculationUtil.add(mTotalSpending, rechargeDefineEntityListBeans.get(i).getDiscountPrice());
                } else {
                    mTotalSpending = FinancialCalculationUtil.add(mTotalSpending, rechargeDefineEntityListBeans.get(i).getPrice());
                }
            }
        }
        Logger.i(TAG, "updateTotalSpending: mTotalSpending A = " + mTotalSpending);
        // mThirdSpending starts as the full total, so it keeps that value when the balance is not
        // used.
        mThirdSpending = mTotalSpending;

        // With the balance used, only the excess is left for third-party payment: a total of 18
        // with a balance of 10 gives 8, and a total of 18 with a balance of 25 gives 0. This
        // branch needs mBudsRechargingList and its data to be non-null.
        if (isBalanceConsume) {

            double balance = mBudsRechargingList.getData().getBalance();
            if (mTotalSpending > balance) {
                mThirdSpending = FinancialCalculationUtil.sub(mTotalSpending, balance);
                Logger.i(TAG, "updateTotalSpending: sub B = " + mThirdSpending);
                Logger.i(TAG, "updateTotalSpending: mThirdSpending C = " + mThirdSpending);
            } else {
                mThirdSpending = 0;
            }
        }
        // For example, 8 is shown as the ¥ sign, the number as formatted by
        // thousandthPlaceNumFormat, and 元.
        String s = "¥" + FinancialCalculationUtil.thousandthPlaceNumFormat(mThirdSpending) + "元";
        // The text update is posted to the main looper, so this method can be called from a thread
        // other than the UI thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                tvBudsTotalSpending.setText(s);
            }
        });

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_buds_money_pay) {
            // The statistics event is recorded before the checks, so a click counts even when
            // nothing is selected.
            WalletSensorsStatistics.postSensorsAppClickStatistics(IWalletStatistics.budsRecharge);
            if (mTotalSpending <= 0) {
                // A zero total means no option is selected, so the click stops with a toast.
                ToastUtils.showToast(getContext(), "请选择要购买的花蕾");
                return;
            }
            // Nothing left for a third-party payment: pay with the balance directly,
            // otherwise the listener below shows the third-party payment options
            if (mThirdSpending <= 0) {
                // A balance-only order uses payWay 0. Without a network, a toast is shown and
                // nothing is sent.
                if (NetWorkUtils.isNetworkAvailable(getContext())) {
                    createOrder(0);
                } else {
                    ToastUtils.showToast(getContext(), "当前网络不可用，请稍后再试");
                }
                return;
            }
        }
        // Other clicks, such as back and records, and pay clicks that still need a third-party
        // amount are forwarded by view id, but only when a listener is set.
        if (mIViewOnClickListener != null) {
            mIViewOnClickListener.onViewClicked(id);
        }
    }

    public void setIViewOnClickListener(IViewOnClickListener listener) {
        this.mIViewOnClickListener = listener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

    }

    /***********************第三方支付选择结果回调******************************/
    @Override
    public void onPayWaySelected(int payWay) {

        // The way is stored before the check, so a cancel leaves mPayWay at -1. createOrder does
        // not run in that case.
        mPayWay = payWay;
        if (payWay == -1) {
            ToastUtils.showToast(getContext(), "支付取消");
        } else {
            createOrder(payWay);
        }
    }

    private void createOrder(int payWay) {

        // startPaying is called before the request is built, so the listener hears of the attempt
        // even if sending fails.
        if (mPayListener != null) {
            mPayListener.startPaying();
        }

        BudsRechargingOrderCreateReq orderCreate = new BudsRechargingOrderCreateReq();
        // The sign map mirrors the fields set on orderCreate; adding a field to one without the
        // other changes what the sign is computed from.
        HashMap<String, String> signMap = new HashMap<>();
        String timestamp = String.valueOf(System.currentTimeMillis());
        signMap.put("timestamp", timestamp);
        signMap.put("appSystem", 2 + "");
        signMap.put("appChannel", WalletKeyConstant.appNameChannel);
        signMap.put("userId", BudsPageParameters.userId);

        boolean firstFlag = false;
        if (mBudsRechargingList != null && mBudsRechargingList.getData() != null) {
            firstFlag = mBudsRechargingList.getData().isFirstFlag();
            // firstFlag is signed and sent only when list data is loaded.
            signMap.put("firstFlag", firstFlag + "");
            orderCreate.setFirstFlag(firstFlag);
        }

        ArrayList<BudsRechargingOrderCreateReq.ProductListBean> productListBeans = new ArrayList<>();

        for (int i = 0; i < rechargeDefineEntityListBeans.size(); i++) {
            if (rechargeDefineEntityListBeans.get(i) != null) {
                BudsRechargingOrderCreateReq.ProductListBean productListBean = new BudsRechargingOrderCreateReq.ProductListBean();
                BudsRechargingList.DataBean.SocialRechargeDefineEntityListBean budsRechargingListBean = rechargeDefineEntityListBeans.get(i);
                // Each selected option becomes one product with number 1, its id and its reward
                // number, and the whole list is signed as its JSON string.
                productListBean.setNumber(1);
                productListBean.setProductId(budsRechargingListBean.getId());
                productListBean.setRewardNumber(budsRechargingListBean.getRewardNumber());
                productListBeans.add(productListBean);
            }
        }
        String productListJson = JSONUtil.toJSONString(productListBeans);
        Logger.i(TAG, "createOrder: productListJson = " + productListJson);
        signMap.put("productList", productListJson);

        orderCreate.setTimestamp(timestamp);
        orderCreate.setAppChannel(WalletKeyConstant.appNameChannel);
        // appSystem is sent as the integer 2, while the sign map holds the string "2".
        orderCreate.setAppSystem(Integer.valueOf("2"));
        orderCreate.setUserId(BudsPageParameters.userId);

        orderCreate.setProductList(productListBeans);

        if (isBalanceConsume) {
            //如果余额足够，则 balance = mTotalSpending && thirdAmount = 0
            //如果余额不够， 则 balance = 余额 ； 剩余的从第三方支付
            if (mBudsRechargingList != null && mBudsRechargingList.getData() != null) {
                double balance = mBudsRechargingList.getData().getBalance();
                double thirdAmount = 0;
                // For example, a total of 18 with a balance of 25 sends balance 18 and thirdAmount
                // 0, and a total of 30 with a balance of 10 sends balance 10 and thirdAmount 20.
                // When the balance equals the total, the else branch runs and gives a thirdAmount
                // of 0.
                if (balance > mTotalSpending) {
                    signMap.put("balance", mTotalSpending + "");
                    signMap.put("thirdAmount", String.valueOf(0.0));
                    orderCreate.setBalance(mTotalSpending);
                    orderCreate.setThirdAmount(0);
                } else {
                    thirdAmount = FinancialCalculationUtil.sub(mTotalSpending, balance);
                    signMap.put("balance", balance + "");
                    signMap.put("thirdAmount", thirdAmount + "");
                    orderCreate.setBalance(balance);
                    orderCreate.setThirdAmount(thirdAmount);
                }
                if (thirdAmount <= 0) {
                    //余额足够
                    signMap.put("paymentSystem", String.valueOf(0));
                    orderCreate.setPaymentSystem(0);
                    // mPayWay is forced to 0 so that the success callback's reqPay takes the
                    // balance path in wakeUpThirdPayApp, whatever way was picked before.
                    mPayWay = 0;
                } else {
                    signMap.put("paymentSystem", String.valueOf(payWay));
                    // Otherwise, the chosen payWay is sent as the payment system for the remaining
                    // amount.
                    orderCreate.setPaymentSystem(payWay);
                }
                String sign = UrlEncryption.getWalletAndCouponSign(signMap);
                orderCreate.setSign(sign);
            }
        } else {
            //不消耗余额，则所有的都需要从第三方支付
            signMap.put("paymentSystem", String.valueOf(payWay));
            signMap.put("balance", String.valueOf(0.0));
            signMap.put("thirdAmount", String.valueOf(mTotalSpending));
            String sign = UrlEncryption.getWalletAndCouponSign(signMap);

            // Without the balance, the whole total goes to third-party payment: a total of 30
            // sends balance 0 and thirdAmount 30.
            orderCreate.setBalance(0);
            orderCreate.setThirdAmount(mTotalSpending);
            orderCreate.setPaymentSystem(payWay);
            orderCreate.setSign(sign);
        }
        String reqJson = JSONUtil.toJSONString(orderCreate);
        Logger.i(TAG, "createOrder: reqJson = " + reqJson);
        Logger.i(TAG, "createOrder: api = " + WalletHttpConstant.DW_BUDS_RECHARGING_ORDER_CREATE);

        try {
            OkHttpManager.getInstance().postAsyncJson(WalletHttpConstant.DW_BUDS_RECHARGING_ORDER_CREATE, reqJson, new OkHttpUICallback.ResultCallback<BudsRechargingOrderCreate>() {
                @Override
                public void onSuccess(BudsRechargingOrderCreate budsRechargingOrderCreate) {
                    if (budsRechargingOrderCreate != null) {
                        // A reply that is not successful reports failure with the payWay argument.
                        // No order id exists yet, so nothing is reported to the server.
                        if (!budsRechargingOrderCreate.isSuccess()) {
                            int code = budsRechargingOrderCreate.getCode();
                            if (mPayStateListener != null) {
                                mPayStateListener.onFailed(payWay);
                            }
                        } else {
                            // reqPay gets mPayWay rather than the argument, so a balance-covered
                            // order continues with 0.
                            reqPay(budsRechargingOrderCreate, mPayWay);
                        }
                    }
                }

                @Override
                public void onError(Call request, IOException e) {
                    // Send errors also report failure to mPayStateListener when one is set.
                    if (mPayStateListener != null) {
                        mPayStateListener.onFailed(payWay);
                    }
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void reqPay(BudsRechargingOrderCreate budsRechargingOrderCreate, int payWay) {
        // Without order data nothing is sent, and no listener is told.
        if (budsRechargingOrderCreate != null && budsRechargingOrderCreate.getData() != null) {
            // The server's order id is signed together with the timestamp and userId for the pay
            // request.
            long orderId = budsRechargingOrderCreate.getData().getId();
            HashMap<String, String> signMap = new HashMap<>();
            String timestamp = String.valueOf(System.currentTimeMillis());

            signMap.put("timestamp", timestamp);
            signMap.put("userId", BudsPageParameters.userId);
            signMap.put("orderId", String.valueOf(orderId));
            String sign = UrlEncryption.getWalletAndCouponSign(signMap);
            BudsRechargingReqSecretSignPayReq payReq = new BudsRechargingReqSecretSignPayReq();
            payReq.setOrderId(String.valueOf(orderId));
            payReq.setSign(sign);
            payReq.setTimestamp(timestamp);
            payReq.setUserId(BudsPageParameters.userId);
            String reqJson = JSONUtil.toJSONString(payReq);
            Logger.i(TAG, "reqPay: reqJson = " + reqJson);
            Logger.i(TAG, "reqPay: api = " + WalletHttpConstant.DW_BUDS_RECHARGING_REQ_SECRET_SIGN_PAY);

            try {
                OkHttpManager.getInstance().postAsyncJson(WalletHttpConstant.DW_BUDS_RECHARGING_REQ_SECRET_SIGN_PAY, reqJson,
                        new OkHttpUICallback.ResultCallback<BudsRechargingReqSecretSignPay>() {
                            @Override
                            public void onSuccess(BudsRechargingReqSecretSignPay budsRechargingReqSecretSignPay) {
                                if (budsRechargingReqSecretSignPay != null) {

                                    if (!budsRechargingReqSecretSignPay.isSuccess()) {
                                        int code = budsRechargingReqSecretSignPay.getCode();
                                        // A pay reply that is not successful reports failure to
                                        // mPayStateListener, and the order is not reported to the
                                        // server.
                                        if (mPayStateListener != null) {
                                            mPayStateListener.onFailed(payWay);
                                        }
                                    } else {
                                        // The order id from the pay reply is passed on. If the
                                        // reply carries no data, the id from the created order is
                                        // reported as failed to the server instead.
                                        if (budsRechargingReqSecretSignPay != null && budsRechargingReqSecretSignPay.isSuccess()
                                                && budsRechargingReqSecretSignPay.getData() != null) {
                                            long orderId = budsRechargingReqSecretSignPay.getData().getOrderId();
                                            wakeUpThirdPayApp(budsRechargingReqSecretSignPay, payWay, orderId);
                                        } else {
                                            onBudsRechargingFailed(String.valueOf(payWay), String.valueOf(orderId));
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onError(Call request, IOException e) {
                                // A send error only reaches mPayStateListener; the server is not
                                // told about the order.
                                if (mPayStateListener != null) {
                                    mPayStateListener.onFailed(payWay);

                                }
                            }
                        });
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void wakeUpThirdPayApp(BudsRechargingReqSecretSignPay budsRechargingReqSecretSignPay, int payWay, long orderId) {
        if (budsRechargingReqSecretSignPay != null && budsRechargingReqSecretSignPay.isSuccess()) {
            // payWay 0 means the balance covered the order, since createOrder forces it to 0 in
            // that case, so no external app is involved.
            if (payWay == 0) {
                // Paid with the balance: refresh the buds count, report success and reload the list

                tellBudsCountChange();
                if (mPayStateListener != null) {
                    mPayStateListener.onSuccessful();
                }
                // onThirdPaySuccessful reloads the list after the count listener and
                // mPayStateListener are told.
                onThirdPaySuccessful();

            } else {
                // Hand the order over to the third-party payment app

                if (iWakeUpThirdPayListener != null) {
                    // The listener receives the pay reply, the way, the page's mPayStateListener
                    // and an inner listener. The inner one reloads the list on success and reports
                    // the order as failed on failure, cancel or onWXClientNotInstalled, while
                    // onPaying does nothing. With no listener set, nothing happens.
                    iWakeUpThirdPayListener.wakeUpThirdPay(budsRechargingReqSecretSignPay, payWay, mPayStateListener, new IPayStateListener() {
                        @Override
                        public void onSuccessful() {
                            onThirdPaySuccessful();
                        }

                        @Override
                        public void onPaying() {
                        }

                        @Override
                        public void onFailed(int payWay) {
                            // onFailed's parameter shadows the outer payWay, so the value reported
                            // is the one the listener passes in.
                            onBudsRechargingFailed(String.valueOf(payWay), String.valueOf(orderId));
                        }

                        @Override
                        public void onCancel() {
                            onBudsRechargingFailed(String.valueOf(payWay), String.valueOf(orderId));
                        }

                        @Override
                        public void onWXClientNotInstalled() {
                            onBudsRechargingFailed(String.valueOf(payWay), String.valueOf(orderId));
                        }

                    });
                }
            }
        }
    }

    /**
     * Calls the static count-change listener on WalletHallCallBack only when it is set. Any
     * exception is printed and swallowed, so a failing listener does not stop the success path.
     */
    public void tellBudsCountChange() {
        //刷新花蕾数量
        try {
            WalletHallCallBack.getInstance();
            if (WalletHallCallBack.onWalletBudsCountChangeClickListener != null) {
                WalletHallCallBack.onWalletBudsCountChangeClickListener.OnWalletBudsCountChangeClick();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 通知服务器：第三方支付失败 : 解冻余额
     * @param payWay 支付方式
     * @param orderId 订单 id
     */
    private void onBudsRechargingFailed(String payWay, String orderId) {
        // The failure report signs timestamp, userId and orderId with a fresh timestamp.
        HashMap<String, String> signMap = new HashMap<String, String>();
        String timestamp = String.valueOf(System.currentTimeMillis());

        signMap.put("timestamp", timestamp);
        signMap.put("userId", BudsPageParameters.userId);
        signMap.put("orderId", orderId);
        String sign = UrlEncryption.getWalletAndCouponSign(signMap);
        BudsRechargingFailedReq budsRechargingFailedReq = new BudsRechargingFailedReq();
        budsRechargingFailedReq.setTimestamp(timestamp);
        // Long.valueOf throws NumberFormatException, so userId and orderId must be decimal number
        // strings. The sign map holds them as strings, while the request holds them as numbers.
        budsRechargingFailedReq.setUserId(Long.valueOf(BudsPageParameters.userId));
        budsRechargingFailedReq.setOrderId(Long.valueOf(orderId));
        budsRechargingFailedReq.setSign(sign);

        String reqJson = JSON.toJSONString(budsRechargingFailedReq);
        Logger.i(TAG, "onBudsRechargingFailed: req json = " + reqJson);

        Logger.i(TAG, "onBudsRechargingFailed: api " + WalletHttpConstant.DW_BUDS_RECHARGING_FAILED);

        try {
            OkHttpManager.getInstance().postAsyncJson(WalletHttpConstant.DW_BUDS_RECHARGING_FAILED, reqJson,
                    new OkHttpUICallback.ResultCallback<BudsRechargingFailed>() {
                        @Override
                        public void onSuccess(BudsRechargingFailed budsRechargingFailed) {
                            if (budsRechargingFailed != null && budsRechargingFailed.isSuccess()) {
                                // An accepted report reloads the list through
                                // onThirdPaySuccessful, so the balance and the amount shown are
                                // refreshed.
                                onThirdPaySuccessful();
                            }
                        }

                        @Override
                        public void onError(Call request, IOException e) {
                            // An error is only logged; the page and the listeners are not told.
                            Logger.i(TAG, "onError: 解冻余额失败");
                        }
                    });
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * 第三方支付成功后，刷新花蕾列表
     */
    private void onThirdPaySuccessful() {
        // Builds the same signed list request as reqDataFromNet.
        HashMap<String, String> signMap = new HashMap<>();
        String timestamp = String.valueOf(System.currentTimeMillis());
        signMap.put("timestamp", timestamp);
        signMap.put("appSystem", 2 + "");
        signMap.put("userId", BudsPageParameters.userId);
        String sign = UrlEncryption.getWalletAndCouponSign(signMap);
        BudsRechargingListReq budsRechargingListReq = new BudsRechargingListReq(timestamp,
                2 + "", BudsPageParameters.userId, sign);
        String reqJson = JSONUtil.toJSONString(budsRechargingListReq);

        Logger.i(TAG, "onThirdPaySuccessful: req json = " + reqJson);
        Logger.i(TAG, "onThirdPaySuccessful: api = " + WalletHttpConstant.DW_BUDS_RECHARGING_HOME);

        try {
            OkHttpManager.getInstance().postAsyncJson(WalletHttpConstant.DW_BUDS_RECHARGING_HOME, reqJson,
                    new OkHttpUICallback.ResultCallback<BudsRechargingList>() {
                        @Override
                        public void onSuccess(BudsRechargingList budsRechargingList) {
                            // Unlike reqDataFromNet, this needs isSuccess and data, and it leaves
                            // the switch layout as it is.
                            if (budsRechargingList != null && budsRechargingList.isSuccess() && budsRechargingList.getData() != null) {
                                Logger.i(TAG, "onSuccess: A 支付成功， 刷新商品列表啦");
                                budsRechargingAdapter.setData(budsRechargingList);
                                // mBudsRechargingList is replaced before updateTotalSpending so
                                // that the new balance and firstFlag are used. The current
                                // selection is kept, so the total is recomputed against it.
                                mBudsRechargingList = budsRechargingList;
                                updateTotalSpending();
                            }
                        }

                        @Override
                        public void onError(Call request, IOException e) {
                            // An error only shows a toast, and the old list and totals stay.
                            Toast.makeText(getContext(), "数据加载失败", Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /***********************第三方支付选择结果回调******************************/

    public void setIWakeUpThirdPayListener(IWakeUpThirdPayListener listener) {
        this.iWakeUpThirdPayListener = listener;
    }

    public void setIPayListener(IPayListener listener) {
        // mPayListener is only told startPaying, at the start of createOrder.
        this.mPayListener = listener;
    }

    public void setIPayStateListener(IPayStateListener listener) {
        // This listener gets onFailed from createOrder and reqPay and onSuccessful on the balance
        // path, and it is also handed to IWakeUpThirdPayListener.
        this.mPayStateListener = listener;
    }

    /*************************intent 数据设置 *********************************/
    @Override
    public void setIntent(Intent intent) {
        // Only reads userId and appVersion from the "data" bundle and logs them.
        // BudsPageParameters.userId, which each request here uses, is not set by this method.
        if (intent != null && intent != null) {
            Bundle bundle = intent.getBundleExtra("data");
            if (bundle != null) {
                String userId = bundle.getString("userId");
                String appVersion = bundle.getString("appVersion");
                Logger.i(TAG, "setIntent: userId = " + userId + " ; appVersion = " + appVersion);

            }
        }
    }
}
