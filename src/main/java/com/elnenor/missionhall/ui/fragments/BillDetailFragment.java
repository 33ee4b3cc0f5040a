/*
 * Loads one wallet record by the walletTraceId fragment argument and shows it in one of three
 * ViewStub layouts: withdrawal, mission income or refund. The view setup runs only when the
 * inherited created flag is set. It puts a full-size loading view on the root and, after a short
 * delay, either requests the record or shows a net-off view. A successful response with code 200
 * and a non-empty traceType goes to bindDetail, which picks the stub from traceType. A failed
 * request replaces the loading view with the net-off view, and tapping that view runs initViews
 * again.
 */
package com.elnenor.missionhall.ui.fragments;

import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnenor.hzbeautycommonlib.Statistics.MHStatistics.SensorsStatistics;
import com.elnenor.missionhall.Constant.HttpConstant;
import com.elnenor.missionhall.R;
import com.elnenor.missionhall.model.wallet.BillListItemBean;
import com.elnenor.missionhall.utils.MoneyUtils;
import com.elnenor.missionhall.utils.WithdrawAccountUtils;
import com.elnenor.missionhall.utils.http.OkHttpManager;
import com.elnenor.missionhall.utils.http.OkHttpUICallback;
import com.elnenor.missionhall.utils.http.UrlEncryption;
import com.elnenor.missionhall.utils.common.NetWorkUtils;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;

/**
 * The Handler.Callback here only returns false; the screen's own work runs through posted
 * Runnables.
 */
public class BillDetailFragment extends HallBaseFragment implements Handler.Callback {

    public static final String TAG = BillDetailFragment.class.getSimpleName();

    private ImageView backButton;
    private TextView titleText;

    private ViewStub withdrawStub;
    private TextView withdrawMoneyText;
    private TextView withdrawApplyTimeText;
    private TextView withdrawAuditTimeText;
    private TextView withdrawStatusText;
    private TextView withdrawAccountText;
    private TextView withdrawTraceIdText;
    private TextView withdrawNoteText;

    private ViewStub incomeStub;
    private TextView incomeMoneyText;
    private TextView incomeSourceText;
    private TextView incomePaidTimeText;
    private TextView incomeTraceIdText;

    private ViewStub refundStub;
    private TextView refundPaidTimeText;
    private TextView refundMoneyText;
    private TextView refundTraceIdText;

    /**
     * Read from the fragment arguments on each loadData call, so the arguments must contain this
     * key before loading.
     */
    private String walletTraceId;

    private RelativeLayout rootLayout;
    private View loadingView;
    private ImageView loadingImage;
    private AnimationDrawable loadingAnimation;
    private View netOffView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is cached, so a later onCreateView returns the same hierarchy,
        // including any stub already inflated.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_bill_detail, container, false);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Clearing the flag before setup keeps a repeated onActivityCreated from running initViews
        // again on the cached view, where a ViewStub that has already been inflated could not be
        // inflated a second time.
        if (created) {
            created = false;
            initViews();
            initListeners();
        }
    }

    @Override
    protected void initViews() {
        rootLayout = (RelativeLayout) rootView.findViewById(R.id.relativeLayout_billDetail);
        titleText = (TextView) rootView.findViewById(R.id.tv_title);
        backButton = (ImageView) rootView.findViewById(R.id.iv_return);
        withdrawStub = (ViewStub) rootView.findViewById(R.id.viewstub_billdetail_tixian);
        incomeStub = (ViewStub) rootView.findViewById(R.id.viewstub_billdetail_shouru);
        refundStub = (ViewStub) rootView.findViewById(R.id.viewstub_billdetail_tuikuan);
        // 设置加载动画
        loadingView = LayoutInflater.from(getContext()).inflate(R.layout.item_loaddata_before, null, false);
        loadingImage = (ImageView) loadingView.findViewById(R.id.iv_drawablelist);
        // Full-width and full-height params make the loading view cover the whole detail area
        // until it is removed.
        FrameLayout.LayoutParams lllp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        rootLayout.addView(loadingView, lllp);
        startLoadingAnimation();
        // Only chooses which delayed task to post; unlike the account screen, loadData runs here
        // without checking that the fragment is still attached.
        if (NetWorkUtils.isNetworkAvailable(getContext())) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadData();
                }
            }, 250);
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showNetOffView();
                }
            }, 300);
        }
        // Sends a fixed event code to the statistics helper on every initViews call, which
        // includes each retry from the net-off view.
        SensorsStatistics.postSensorsAppViewScreenStatistics("P320_B01_M84_P17_L111");
    }

    private void startLoadingAnimation() {
        loadingImage.setImageResource(R.drawable.drawablelist_loading);
        loadingAnimation = (AnimationDrawable) loadingImage.getDrawable();
        loadingAnimation.start();
    }

    /**
     * Used both when there is no network at start and when the request fails, and it adds a new
     * net-off view each time it runs.
     */
    private void showNetOffView() {
        loadingAnimation.stop();
        rootLayout.removeView(loadingView);
        netOffView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_net_off, null, false);
        FrameLayout.LayoutParams lllp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        rootLayout.addView(netOffView, lllp);
        // A tap runs the full setup again, adding a new loading view and making a new request, and
        // then removes this net-off view.
        netOffView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initViews();
                rootLayout.removeView(netOffView);
            }
        });
    }

    @Override
    protected void loadData() {
        walletTraceId = getArguments().getString("walletTraceId");
        String url = HttpConstant.WALLET_WITH_DRAW_DETAILS + walletTraceId;
        String timeStamp = String.valueOf(System.currentTimeMillis());
        HashMap<String, String> map = new HashMap<>();
        // The sign is computed over the timestamp and walletTraceId only; sign is put into the map
        // afterwards, so it does not sign itself.
        map.put(HttpConstant.TIMESTAMP, timeStamp);
        map.put("walletTraceId", walletTraceId);
        String sign = UrlEncryption.getUrl(map);
        map.put("sign", sign);

        try {
            // The same map, now holding the sign, is passed to the GET call as its parameters.
            OkHttpManager.getInstance().getAsync(HttpConstant.WALLET_WITH_DRAW_DETAILS, map, new OkHttpUICallback.ResultCallback<BillListItemBean>() {
                @Override
                public void onSuccess(BillListItemBean result) {
                    handleBillResult(result);
                }

                // The loading view is removed on every success response, so a response that fails
                // the checks below leaves the page with no detail layout shown.
                public void handleBillResult(BillListItemBean bean) {
                    // 停止加载动画
                    loadingAnimation.stop();
                    rootLayout.removeView(loadingView);
                    // An empty traceType is rejected here because bindDetail switches on it and
                    // would match no case.
                    if (bean != null && bean.getData() != null && bean.getCode() == 200 && !TextUtils.isEmpty(bean.getData().getTraceType())) {
                        bindDetail(bean);
                    }
                }

                @Override
                public void onError(Call call, IOException e) {
                    showNetOffView();
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Can bind only once per view hierarchy, since each ViewStub can be inflated only one time.
     */
    private void bindDetail(BillListItemBean bean) {
        BillListItemBean.DataBean data = bean.getData();
        String traceType = data.getTraceType();

        // A traceType that matches no case inflates nothing and leaves the title unchanged.
        switch (traceType) {
            case "WITHDRAW":
            case "WITHDRAWFAIL":
            case "WITHDRAWSUCCESS":
                double withdrawMoney = data.getMoney();
                String applyTime = data.getApplyTime();
                // The cast assumes the getter returns a String or null; a null or empty value is
                // shown as "无".
                String auditTime = (String) data.getAuditTime();
                String withdrawAccount = data.getWithdrawAccount();
                String withdrawType = data.getWithdrawType();
                String status = data.getStatus();
                int withdrawTraceId = data.getTraceId();

                titleText.setText("提现记录详情");
                // inflate replaces the stub with its layout, so the detail views are looked up on
                // the returned view and not on rootView.
                View withdrawView = withdrawStub.inflate();
                withdrawMoneyText = (TextView) withdrawView.findViewById(R.id.withdraw_money);
                withdrawApplyTimeText = (TextView) withdrawView.findViewById(R.id.withdraw_applyTime);
                withdrawAuditTimeText = (TextView) withdrawView.findViewById(R.id.withdraw_auditTime);
                withdrawStatusText = (TextView) withdrawView.findViewById(R.id.withdraw_status);
                withdrawAccountText = (TextView) withdrawView.findViewById(R.id.withdraw_Account);
                withdrawTraceIdText = (TextView) withdrawView.findViewById(R.id.withdraw_traceId);
                withdrawNoteText = (TextView) withdrawView.findViewById(R.id.tv_shuoming);

                withdrawMoneyText.setText(MoneyUtils.dealMoney(withdrawMoney) + "元");
                withdrawApplyTimeText.setText(applyTime);
                if (TextUtils.isEmpty(auditTime)) {
                    withdrawAuditTimeText.setText("无");
                } else {
                    withdrawAuditTimeText.setText(auditTime);
                }
                withdrawAccountText.setText(WithdrawAccountUtils.transformWithdrawAccount(withdrawAccount));
                // The int is turned into a String first, because setText(int) would treat the
                // number as a resource id.
                withdrawTraceIdText.setText(withdrawTraceId + "");
                // Only SUCCESS and RUNNING are named; any other status, including null, is shown
                // as a failed withdrawal.
                if ("SUCCESS".equals(status)) {
                    withdrawStatusText.setText("提现成功");
                    withdrawNoteText.setText("提现金额已转入您的提现账号");
                } else if ("RUNNING".equals(status)) {
                    withdrawStatusText.setText("待审核");
                    withdrawNoteText.setText("如信息确认无误，提现金额将会在7个工作日内到账");
                } else {
                    // The red colour is set only on this branch; the other statuses keep the
                    // layout's colour.
                    withdrawStatusText.setText("提现失败");
                    withdrawStatusText.setTextColor(Color.parseColor("#fa5665"));
                    withdrawNoteText.setText("因您的提现账号信息存在问题提现失败\n资金已退回钱包");
                }
                break;
            // Income records show their source and paid time, and use the same money formatting
            // and trace id conversion as withdrawals.
            case "MISSION":
                double incomeMoney = data.getMoney();
                // Like auditTime, these getters need a String cast and allow null, which shows as
                // empty text.
                String incomePaidTime = (String) data.getPaidTime();
                String incomeSource = (String) data.getIncomeSource();
                int incomeTraceId = data.getTraceId();

                titleText.setText("收入记录详情");
                View incomeView = incomeStub.inflate();
                incomeMoneyText = (TextView) incomeView.findViewById(R.id.income_Money);
                incomeSourceText = (TextView) incomeView.findViewById(R.id.income_Source);
                incomePaidTimeText = (TextView) incomeView.findViewById(R.id.income_PaidTime);
                incomeTraceIdText = (TextView) incomeView.findViewById(R.id.income_TraceId);

                incomeMoneyText.setText(MoneyUtils.dealMoney(incomeMoney) + "元");
                incomeSourceText.setText(incomeSource);
                incomePaidTimeText.setText(incomePaidTime);
                incomeTraceIdText.setText(incomeTraceId + "");
                break;
            // Refund records have no source field in their layout, so refundSource is read but not
            // shown.
            case "REFUND":
                double refundMoney = data.getMoney();
                String refundPaidTime = (String) data.getPaidTime();
                String refundSource = (String) data.getRefundSource();
                int refundTraceId = data.getTraceId();

                titleText.setText("退款记录详情");
                // Only three views are looked up here, because the refund layout has no source or
                // status fields.
                View refundView = refundStub.inflate();
                refundPaidTimeText = (TextView) refundView.findViewById(R.id.refund_paidTime);
                refundMoneyText = (TextView) refundView.findViewById(R.id.refund_money);
                refundTraceIdText = (TextView) refundView.findViewById(R.id.refund_traceId);

                // As in the other two cases, the refund amount is formatted with
                // MoneyUtils.dealMoney.
                refundMoneyText.setText(MoneyUtils.dealMoney(refundMoney) + "元");
                refundPaidTimeText.setText(refundPaidTime);
                refundTraceIdText.setText(refundTraceId + "");
                break;
        }

    }

    /**
     * Sends the back-click event code before popFragment, so the event is sent even if the pop
     * does nothing.
     */
    @Override
    protected void initListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SensorsStatistics.postSensorsAppClickStatistics("P320_B01_M84_P17_L111_F00");
                popFragment();
            }
        });
    }

    /**
     * Returning false means any message sent through this callback is passed on to the Handler's
     * own handleMessage.
     */
    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

}
