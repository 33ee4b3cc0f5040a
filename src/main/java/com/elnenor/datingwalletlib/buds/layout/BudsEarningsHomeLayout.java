/*
 * Builds the buds earnings home page: a toolbar, then a PageStatesSwitchLayout that starts on the
 * loading view and switches to the content view once the earnings request succeeds. That request
 * fills withdrawAmount, which the withdraw and exchange-buds clicks check before passing a
 * formatted amount to IBudsEarningsWithdrawListener.onWithdraw. When onWithdrawConfirmed is called
 * (this class implements IBudsEarningsWithdrawResultListener), it posts a signed withdraw request.
 * On code 200 it reloads the home data and notifies the IBudsWithDrawSuccessListener. Every click
 * id is also forwarded to an optional IViewOnClickListener after the built-in handling.
 */
package com.elnenor.datingwalletlib.buds.layout;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elnenor.datingwalletlib.R;
import com.elnenor.datingwalletlib.buds.constant.BudsPageParameters;
import com.elnenor.datingwalletlib.buds.customview.PageStatesSwitchLayout;
import com.elnenor.datingwalletlib.buds.interfaces.IViewOnClickListener;
import com.elnenor.datingwalletlib.buds.interfaces.dating_buds.IBudsEarningsWithdrawListener;
import com.elnenor.datingwalletlib.buds.interfaces.dating_buds.IBudsEarningsWithdrawResultListener;
import com.elnenor.datingwalletlib.buds.interfaces.dating_buds.IBudsWithDrawSuccessListener;
import com.elnenor.datingwalletlib.buds.interfaces.dating_buds.IIntentPoster;
import com.elnenor.datingwalletlib.buds.javabean.dating_buds_earnings_bill.BudsEarningsHome;
import com.elnenor.datingwalletlib.buds.javabean.dating_buds_earnings_bill.BudsEarningsWithdraw;
import com.elnenor.datingwalletlib.buds.javabean.dating_buds_earnings_bill.BudsEarningsWithdrawReq;
import com.elnenor.datingwalletlib.frame.WalletBg;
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
import com.elnenor.datingwalletlib.wallet.contants.IWalletStatistics;
import com.elnenor.datingwalletlib.wallet.contants.WalletHttpConstant;
import com.elnenor.datingwalletlib.wallet.contants.WalletKeyConstant;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 花蕾转现金收益首页布局
 */

public class BudsEarningsHomeLayout extends LinearLayout implements View.OnClickListener, IBudsEarningsWithdrawResultListener, IIntentPoster {

    private static final String TAG = "BudsToRMBEarningsHomeLa";

    private WalletToolbar walletToolbar;
    private View mContentView;
    private PageStatesSwitchLayout mSwitchLayout;

    private TextView tvRMBEarningsBill;

    private TextView tvBudsFlowerTitle;
    private TextView tvWithdrawBalanceTodayCan;
    private TextView tvWithdrawBalanceUnableAfterTax;
    private TextView tvAccumulatedIncomeRMB;
    private RelativeLayout llWithdrawOperation;
    private RelativeLayout rlChangeBuds;
    private ImageView ivWithdrawBalanceCanWhyAnswers;

    /**
     * Set only from the latest home response and 0 until one arrives, so a withdraw tap before
     * then gets "提现余额不足" and an exchange tap gets the below-1 toast.
     */
    private double withdrawAmount;//提现余额

    /**
     * Receives the id of every click in onClick after the built-in handling; when null, clicks are
     * handled only internally.
     */
    private IViewOnClickListener mIViewOnClickListener;

    /**
     * Notified only after a withdraw response that has both isSuccess() and code 200.
     */
    private IBudsWithDrawSuccessListener withDrawSuccessListener;

    //主体框架的代理接口，监听操作
    private IBudsEarningsWithdrawListener withdrawListener;

    public BudsEarningsHomeLayout(@NonNull Context context) {
        this(context, null);
    }

    public BudsEarningsHomeLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * The toolbar layout is inflated straight into this view, and the switch layout is added below
     * it in its loading state. initContentView runs last, so the data request starts only after
     * the views it fills exist.
     */
    public BudsEarningsHomeLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        //初始化toolbar
        inflate(context, R.layout.dwl_layout_flowers_buds_to_rmb_home_titlebar, this);

        mSwitchLayout = new PageStatesSwitchLayout(getContext());
        addView(mSwitchLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mSwitchLayout.showLoadingView();

        initContentView();
    }

    private void initContentView() {
        //初始化contentView
        mContentView = LayoutInflater.from(getContext()).inflate(R.layout.dwl_layout_flower_buds_to_rmb_home, this, false);
        initView();
        initListener();
        initData();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // Toolbar views are found on this layout because they were inflated into it. Content views
        // must be found through mContentView because it is not attached at this point.
        walletToolbar = (WalletToolbar) findViewById(R.id.wallet_tool_bar);
        walletToolbar.setTitle("收益");
        tvRMBEarningsBill = (TextView) findViewById(R.id.tv_buds_to_rmb_earnings_bill);
        WalletBg.setSpecialTextColor(tvRMBEarningsBill);

        LinearLayout earningsBg = (LinearLayout) mContentView.findViewById(R.id.buds_earnings_bg);
        WalletBg.setBudsEarningBg(earningsBg);

        tvBudsFlowerTitle = (TextView) mContentView.findViewById(R.id.tv_buds_flower_title);
        WalletBg.setSpecialTextColor(tvBudsFlowerTitle);

        tvWithdrawBalanceTodayCan = (TextView) mContentView.findViewById(R.id.tv_withdraw_balance_today_can);
        WalletBg.setSpecialTextColorb19cf5(tvWithdrawBalanceTodayCan);

        View earingLine = mContentView.findViewById(R.id.buds_earning_line);
        tvWithdrawBalanceUnableAfterTax = (TextView) mContentView.findViewById(R.id.tv_rmb_withdraw_balance_unable_after_tax);
        TextView tvRmbWithdrawBalanceUnable = (TextView) mContentView.findViewById(R.id.tv_rmb_withdraw_balance_unable_desc_temp);
        View viewLine = mContentView.findViewById(R.id.view_line);
        tvAccumulatedIncomeRMB = (TextView) mContentView.findViewById(R.id.tv_accumulated_income_rmb);
        TextView tvAccumulatedIncome = (TextView) mContentView.findViewById(R.id.tv_accumulated_income_rmb_desc_temp);
        // Picks a separate set of line and text colors when WalletBg.isJaneApp() is true; both
        // branches style the same six views.
        if(WalletBg.isJaneApp()) {
            earingLine.setBackgroundResource(R.color.bg_color_33ffffff);
            viewLine.setBackgroundResource(R.color.bg_color_33ffffff);
            tvRmbWithdrawBalanceUnable.setTextColor(getResources().getColor(R.color.bg_color_cfccca));
            tvAccumulatedIncome.setTextColor(getResources().getColor(R.color.bg_color_cfccca));
            tvWithdrawBalanceUnableAfterTax.setTextColor(getResources().getColor(R.color.bg_color_ffffff));
            tvAccumulatedIncomeRMB.setTextColor(getResources().getColor(R.color.bg_color_ffffff));
        } else {
            earingLine.setBackgroundResource(R.color.bg_color_ebebeb);
            viewLine.setBackgroundResource(R.color.bg_color_ebebeb);
            tvRmbWithdrawBalanceUnable.setTextColor(getResources().getColor(R.color.bg_color_99999999));
            tvAccumulatedIncome.setTextColor(getResources().getColor(R.color.bg_color_99999999));
            tvWithdrawBalanceUnableAfterTax.setTextColor(getResources().getColor(R.color.bg_color_000000));
            tvAccumulatedIncomeRMB.setTextColor(getResources().getColor(R.color.bg_color_000000));
        }

        llWithdrawOperation = (RelativeLayout) mContentView.findViewById(R.id.ll_withdraw_balance_today_can_operation);
        rlChangeBuds = (RelativeLayout) mContentView.findViewById(R.id.rl_change_buds);
        ivWithdrawBalanceCanWhyAnswers = (ImageView) mContentView.findViewById(R.id.iv_withdraw_balance_today_can_answers);

    }

    /**
     * 初始化监听事件
     */
    private void initListener() {
        walletToolbar.setBackImageClick(this);
        tvRMBEarningsBill.setOnClickListener(this);
        llWithdrawOperation.setOnClickListener(this);
        rlChangeBuds.setOnClickListener(this);
        ivWithdrawBalanceCanWhyAnswers.setOnClickListener(this);
    }

    /**
     * 加载数据
     */
    private void initData() {
        //第一步判断是否有网络
        if (NetWorkUtils.isNetworkAvailable(getContext())) {

            //有网络的情况下，就从网络加载数据，没有网络的情况下要显示无网络的情况
            reqDataFromNet();
        } else {
            // No request is sent in this case, so withdrawAmount stays 0 and the content view is
            // not shown by this path.
            mSwitchLayout.showBadNetwork(0);
        }
    }

    /**
     * 从网络请求页面需要加载的数据
     */

    private void reqDataFromNet() {
        // The sign is computed over timestamp and userId and only then added to the map, so it is
        // not part of its own input. The timestamp is new on each call, including the reload after
        // a successful withdrawal.
        final Map<String, String> param = new HashMap<>();
        String timeStamp = String.valueOf(System.currentTimeMillis());
        param.put("timestamp", timeStamp);
        param.put("userId", BudsPageParameters.userId);
        String sign = UrlEncryption.getWalletAndCouponSign(param);
        param.put("sign", sign);

        try {
            OkHttpManager.getInstance().getAsync(WalletHttpConstant.DW_BUDS_EARNINGS_HOME, param, new OkHttpUICallback.ResultCallback<BudsEarningsHome>() {
                @Override
                public void onSuccess(BudsEarningsHome response) {
                    // Only a non-null response that reports isSuccess() reaches
                    // initContentViewData; any other reply leaves the page in whatever state it
                    // already shows.
                    if (response != null && response.isSuccess()) {
                        initContentViewData(response);
                    }
                }

                @Override
                public void onError(Call call, IOException e) {
                    Toast.makeText(getContext(), "数据请求失败", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化contentView的数据（数据加载完成后并且需要显示在界面上）
     *
     * @param budsEarningsHome
     */
    private void initContentViewData(BudsEarningsHome budsEarningsHome) {
        // A missing response or data bean stops here before showContentView, so the content view
        // appears only when there are values to fill it.
        if (budsEarningsHome == null || budsEarningsHome.getData() == null) {
            Toast.makeText(getContext(), "数据加载失败", Toast.LENGTH_SHORT).show();
            return;
        }

        // Runs on every successful load, including the reload after a withdrawal, so the content
        // view is handed to the switch layout again each time.
        mSwitchLayout.showContentView(mContentView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        BudsEarningsHome.DataBean dataBean = budsEarningsHome.getData();

        //提现额度
        withdrawAmount = dataBean.getWithrawAmount();

        //累计收益
        double totalIncome = dataBean.getTotalIncome();

        //税后不可提现余额
        double unWithrawAmountAfterTax = dataBean.getUnWithrawAmountAfterTax();

        // All three amounts are shown through thousandthPlaceNumFormat. withdrawAmount keeps the
        // raw double, so later comparisons and the withdraw request use the unformatted value.
        String withDrawBalance = FinancialCalculationUtil.thousandthPlaceNumFormat(withdrawAmount);

        tvWithdrawBalanceTodayCan.setText(withDrawBalance);
        tvWithdrawBalanceUnableAfterTax.setText(FinancialCalculationUtil.thousandthPlaceNumFormat(unWithrawAmountAfterTax));
        tvAccumulatedIncomeRMB.setText(FinancialCalculationUtil.thousandthPlaceNumFormat(totalIncome));
    }

    @Override
    public void onClick(View v) {
        // Back, bill and question-icon ids have no built-in action here; they reach only the
        // forwarded listener below.
        int id = v.getId();
        if (id == R.id.hall_toolbar_back) {
            //返回键

        } else if (id == R.id.tv_buds_to_rmb_earnings_bill) {
            //花蕾转现金收益账单
        } else if (id == R.id.ll_withdraw_balance_today_can_operation) {

            // The statistics event is posted before the network check, so it is recorded for every
            // tap, even when no withdrawal follows.
            WalletSensorsStatistics.postSensorsAppClickStatistics(IWalletStatistics.budsEarningWithDraw);
            //提现按钮
            if (NetWorkUtils.isNetworkAvailable(getContext())) {

                //有网络再去申请弹框
                withdrawBalance();
            }else {
                ToastUtils.showToast(getContext(),"当前网络不可用，请稍后再试");
            }


        } else if (id == R.id.iv_withdraw_balance_today_can_answers) {
            //对提现余额的疑问图标
        } else if (id == R.id.rl_change_buds) {
            //兑换花蕾

            if (NetWorkUtils.isNetworkAvailable(getContext())) {

                exchangeBuds();
            }else {
                ToastUtils.showToast(getContext(),"当前网络不可用，请稍后再试");
            }

        }

        //暴露控件的点击事件
        if (mIViewOnClickListener != null) {
            // Runs after the built-in handling for every id, including those whose branch above is
            // empty.
            mIViewOnClickListener.onViewClicked(id);
        }
    }

    /**
     * 请求兑换花蕾
     */
    private void exchangeBuds() {
        // Exchange needs at least 1. For example, 0.8 shows the toast and returns while 1.0
        // continues; withdrawBalance instead accepts any amount above 0.
        if(withdrawAmount < 1) {
            ToastUtils.showToast(getContext(),"花瓣收益需大于1才可兑换哦~");
            return;
        }

        if (withdrawListener != null) {
            // Formatted with thousandthPlaceNumFormatAndKeepUpInt. The second argument, 1 here and
            // 0 in withdrawBalance, is the only thing that tells an exchange from a withdrawal in
            // the listener call.
            String withdrawBalance = FinancialCalculationUtil.thousandthPlaceNumFormatAndKeepUpInt(withdrawAmount);
            withdrawListener.onWithdraw(withdrawBalance,1);
        }
    }

    /**
     * 提现操作
     */
    private void withdrawBalance() {
        //弹框提现
        if (withdrawAmount <= 0) {
            // Covers zero and negative balances, including the initial 0 before any data loads;
            // 0.01 would pass to the listener below with mode 0.
            ToastUtils.showToast(getContext(), "提现余额不足");
        } else {
            // With no withdraw listener set, both withdraw and exchange taps do nothing after
            // their checks.
            if (withdrawListener != null) {
                String withdrawBalance = FinancialCalculationUtil.thousandthPlaceNumFormat(withdrawAmount);
                withdrawListener.onWithdraw(withdrawBalance,0);
            }
        }
    }

    public void setIViewOnClickListener(IViewOnClickListener IViewOnClickListener) {
        mIViewOnClickListener = IViewOnClickListener;
    }

    public void setIBudsWithDrawSuccessListener(IBudsWithDrawSuccessListener listener) {
        withDrawSuccessListener = listener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onWithdrawConfirmed() {
        // The signed map and the JSON body carry the same appSystem, channel, timestamp, userId
        // and amount, so they must stay in step. The sign is taken over the map, but only the bean
        // is sent. withdrawMoney is the full withdrawAmount in either mode.
        String appSystem = "2";
        String timestamp = String.valueOf(System.currentTimeMillis());
        Map<String, String> param = new HashMap<>();
        param.put("appSystem", appSystem);
        param.put("appChannel", WalletKeyConstant.appNameChannel);
        param.put("timestamp", timestamp);
        param.put("userId", BudsPageParameters.userId);
        // Signed as String.valueOf of the double (12.5 gives "12.5"), while the bean below carries
        // the number itself.
        param.put("withdrawMoney", String.valueOf(withdrawAmount));
        String sign = UrlEncryption.getWalletAndCouponSign(param);

        BudsEarningsWithdrawReq budsEarningsWithdraw = new BudsEarningsWithdrawReq();
        // Integer.valueOf turns the same "2" used for signing into the int the bean expects.
        budsEarningsWithdraw.setAppSystem(Integer.valueOf(appSystem));
        budsEarningsWithdraw.setAppChannel(WalletKeyConstant.appNameChannel);
        budsEarningsWithdraw.setTimestamp(timestamp);
        budsEarningsWithdraw.setUserId(BudsPageParameters.userId);
        budsEarningsWithdraw.setWithdrawMoney(withdrawAmount);
        budsEarningsWithdraw.setSign(sign);

        String reqJson = JSONUtil.toJSONString(budsEarningsWithdraw);
        Logger.i(TAG, "onWithdrawConfirmed: reqJson = " + reqJson);
        Logger.i(TAG, "onWithdrawConfirmed: api = " + WalletHttpConstant.DW_BUDS_EARNINGS_WITHDRAW);


        try {
            OkHttpManager.getInstance().postAsyncJson(WalletHttpConstant.DW_BUDS_EARNINGS_WITHDRAW, reqJson, new OkHttpUICallback.ResultCallback<BudsEarningsWithdraw>() {
                @Override
                public void onSuccess(BudsEarningsWithdraw response) {

                    // Success needs both isSuccess() and code 200. reqDataFromNet then reloads the
                    // page, so withdrawAmount and the three shown amounts follow the server after
                    // the withdrawal.
                    if (response != null) {
                        if (response.isSuccess()) {
                            if (response.getCode() == 200) {
                                //提现成功
                                //重新获取网络请求数据，刷新页面
                                reqDataFromNet();
                                if (withDrawSuccessListener != null) {
                                    //更新花蕾个数
                                    withDrawSuccessListener.onBudsWithDrawSuccess();
                                }
                            }
                        } else {
                            // Among failure codes, only 30036 produces a toast; other failed
                            // responses end without feedback.
                            if (response.getCode() == 30036) {
                                ToastUtils.showToast(getContext(), "提现失败，用户已提现");
                            }
                        }
                    }

                }

                @Override
                public void onError(Call call, IOException e) {
                    Toast.makeText(getContext(), "提现失败", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onWithdrawCancel() {

    }

    public void setIBudsEarningsWithdrawListener(IBudsEarningsWithdrawListener listener) {
        withdrawListener = listener;
    }

    /**
     * Reads userId and appVersion from the "data" bundle and logs them; a null intent or a missing
     * bundle returns without doing anything.
     */
    @Override
    public void setIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        Bundle receivedBundle = intent.getBundleExtra("data");
        if (receivedBundle == null) {
            return;
        }
        String userId = receivedBundle.getString("userId");
        String appVersion = receivedBundle.getString("appVersion");
        Logger.i(TAG, "setIntent: userId = " + userId + " ; appVersion = " + appVersion);
    }
}
