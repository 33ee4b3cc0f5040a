/*
 * Shows the details of a single wallet bill entry that it loads from the server by its trace id.
 * onCreate reads the trace id and the channel label from the intent's "data" bundle, then initView
 * checks the network and requests the detail after a 400 ms delay, or shows a tap-to-retry view
 * when offline. On success, the response's subject picks one of three ViewStubs (mall purchase,
 * withdrawal, or task hall and earnings), and setDataToView inflates and fills it, with traceType
 * choosing the sign, colour and wording of the amount. The page closes from the toolbar back
 * button or when WalletHallCallBack reports an exit touch.
 */
package com.elnenor.datingwalletlib.accountbill.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnenor.datingwalletlib.R;
import com.elnenor.datingwalletlib.accountbill.data.BillListResultBean;
import com.elnenor.datingwalletlib.frame.WalletBg;
import com.elnenor.datingwalletlib.frame.WalletType;
import com.elnenor.datingwalletlib.frame.activity.BaseAppCompatActivity;
import com.elnenor.datingwalletlib.frame.activity.BaseWalletAppCompatActivity;
import com.elnenor.datingwalletlib.frame.customview.WalletToolbar;
import com.elnenor.datingwalletlib.frame.utils.MoneyUtils;
import com.elnenor.datingwalletlib.frame.utils.http.NetWorkUtils;
import com.elnenor.datingwalletlib.frame.utils.http.OkHttpManager;
import com.elnenor.datingwalletlib.frame.utils.http.OkHttpUICallback;
import com.elnenor.datingwalletlib.frame.utils.http.UrlEncryption;
import com.elnenor.datingwalletlib.frame.utils.print_log.Logger;
import com.elnenor.datingwalletlib.frame.utils.statusbar.StatusBarUtil;
import com.elnenor.datingwalletlib.wallet.callbacks.WalletHallCallBack;
import com.elnenor.datingwalletlib.wallet.contants.WalletHttpConstant;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

/**
 * 账单详情页面
 */
public class BillDetailActivity extends BaseWalletAppCompatActivity implements WalletHallCallBack.OnPageExitTouchListener {

    /**
     * Log tag for the Logger calls in this activity.
     */
    public static final String TAG = BillDetailActivity.class.getSimpleName();
    private WalletToolbar walletToolbar;
    //外层容器
    private RelativeLayout mRl_billDetail;
    //提现ViewStub
    private ViewStub mViewStub_withDraw;
    //任务大厅ViewStub
    private ViewStub mViewStub_missionHall;
    //美购商城ViewStub
    private ViewStub mViewStub_beautyMall;
    //任务大厅
    private ImageView mIv_m_withdraw_title;
    private TextView mTv_m_withdraw_title;
    private TextView mTv_m_withdraw_money;
    private TextView mTv_m_withdraw_TraceDes;
    private TextView mTv_m_withdraw_Account;
    private TextView mTv_m_withdraw_createTime;
    private TextView mTv_m_withdraw_traceId;
    private TextView mTv_m_withdraw_ShopAccount;
    //提现--钱包
    private TextView mTv_w_withdraw_title;
    private TextView mTv_w_withdraw_money;
    private TextView mTv_w_withdraw_TraceDes;
    private TextView mTv_w_withdraw_Account;
    private TextView mTv_w_withdraw_createTime;
    private TextView mTv_w_withdraw_traceId;
    private TextView mTv_w_withdraw_ShopAccount;
    private TextView mTv_w_withdraw_status;
    private ImageView mIv_w_withdraw_title;
    private RelativeLayout rL_widthDraw_status;
    private TextView mTv_Withdraw_Explanation;
    private View mTv_Withdraw_status_Line;
    //美购商城
    private ImageView mIv_b_withdraw_title;
    private TextView mTv_b_withdraw_money;
    private TextView mTv_b_withdraw_TraceDes;
    private TextView mTv_b_withdraw_Account;
    private TextView mTv_b_withdraw_createTime;
    private TextView mTv_b_withdraw_traceId;
    private TextView mTv_b_withdraw_ShopAccount;
    private TextView mTv_b_withdraw_title;
    /**
     * Sent as the "id" request parameter; it stays null when the intent has no "data" bundle or
     * the bundle is empty.
     */
    private String mWalletTraceId;
    public static WalletType walletType;
    /**
     * Channel label put in front of titles and descriptions; wherever it is empty, those texts are
     * not set and keep their layout defaults.
     */
    String appChannelDes;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_bill_detail);
        StatusBarUtil.setColor(this, Color.WHITE);
        // Must run before initView, because the delayed initData sends mWalletTraceId and
        // setDataToView uses appChannelDes.
        getIntentParams(getIntent());
        initView();
        initListener();
    }

    /**
     * 得到通过intent传的值
     */
    private void getIntentParams(Intent intent) {
        //得到通过intent传的值
        if (intent != null) {
            Bundle bundle = intent.getBundleExtra("data");
            // An empty bundle is treated like a missing one, so both fields stay null.
            if (bundle != null && bundle.size() > 0) {
                mWalletTraceId = bundle.getString("walletTraceId");
                appChannelDes = bundle.getString("appChannel");
                Logger.i(TAG, "getIntentParams: " + mWalletTraceId);
            }
        }

    }

    /**
     * 初始化视图
     */
    private void initView() {
        walletToolbar = (WalletToolbar) findViewById(R.id.wallet_tool_bar);
        walletToolbar.setTitle("账单详情");
        //外层容器
        mRl_billDetail = (RelativeLayout) findViewById(R.id.relativeLayout_billDetail);
        //提现
        mViewStub_withDraw = (ViewStub) findViewById(R.id.viewstub_billdetail_tixian);
        //任务大厅
        mViewStub_missionHall = (ViewStub) findViewById(R.id.viewstub_billdetail_missionHall);
        //美购商城
        mViewStub_beautyMall = (ViewStub) findViewById(R.id.viewstub_billdetail_beautyHall);
        startAnimation(mRl_billDetail);
        //判断当前网络是否可用
        if (NetWorkUtils.isNetworkAvailable(getApplicationContext())) {
            // Handler() binds to the looper of the current (main) thread, so initData and its view
            // work run on the UI thread 400 ms after the animation starts.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    initData();
                }
            }, 400);

        } else {
            // Offline at start: no request is made; the retry view below repeats the whole check.
            showNetOffView();
        }

    }

    /** Shows the net-off view; a tap on it tries again. */
    private void showNetOffView() {
        setNetOffView(mRl_billDetail);
        // A tap re-runs initView and initListener, which finds the views again, restarts the
        // animation, checks the network again and registers the listeners again.
        setOnNetOffClickListener(new BaseAppCompatActivity.OnNetOffClickListener() {
            @Override
            public void onNetOffClick() {
                initView();
                initListener();
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData() {
        //参数
        String time = String.valueOf(System.currentTimeMillis());
        HashMap<String, String> params = new HashMap<>();
        params.put("timestamp", time);
        params.put("id", mWalletTraceId);
        // The signature is computed over timestamp and id only; "sign" is added afterwards, so it
        // is not part of its own input.
        String sign = UrlEncryption.getWalletAndCouponSign(params);
        params.put("sign", sign);

        try {
            OkHttpManager okHttpManager =  OkHttpManager.getInstance();
            okHttpManager.getAsync(WalletHttpConstant.WALLET_BILL_DETAIL, params, new OkHttpUICallback.ResultCallback<BillListResultBean>() {
                @Override
                public void onSuccess(BillListResultBean result) {
                    // Clears the loading or retry views from the container first, so a null or
                    // rejected result leaves an empty page rather than the previous overlay.
                    removeViews(mRl_billDetail);

                    if (result == null) {
                        return;
                    }

                    // Only a code of 200 with data and a non-empty traceType is shown; any other
                    // response leaves the page blank with no message.
                    if (result != null && result.getCode() == 200 && result.getData() != null && !TextUtils.isEmpty(result.getData().getTraceType())) {
                        setDataToView(result);
                    }
                }

                @Override
                public void onError(Call request, IOException e) {
                    // A failed call swaps in the retry view, whose tap starts the whole load
                    // again.
                    removeViews(mRl_billDetail);
                    showNetOffView();
                }
            });
        } catch (IOException e) {
            // An IOException thrown while the request is being queued is only printed; no retry
            // view is shown in that case.
            e.printStackTrace();
        }

    }

    /**
     * 处理金额
     */
    public String dealMoney(String amount) {
        // Null or empty input becomes 0; a non-numeric string throws NumberFormatException. For
        // example "12.5" is parsed to 12.5 and passed to MoneyUtils.dealMoney for formatting.
        double moneyDouble = 0;
        if (!TextUtils.isEmpty(amount)) {

            moneyDouble = Double.parseDouble(amount);

        }
        return MoneyUtils.dealMoney(moneyDouble);

    }

    /**
     * 处理时间
     */
    public String dealTime(long time) {

        // Formats epoch milliseconds as year.month.day in the device's default time zone, e.g. 0
        // gives "1970.01.01" when that zone is UTC. A new formatter is built on each call.
        SimpleDateFormat formate = new SimpleDateFormat("yyyy.MM.dd");
        String createTime = formate.format(new Date(time));
        Logger.i(TAG, "dealTime: " + createTime);
        return createTime;
    }

    /**
     * Fills in exactly one ViewStub, chosen by subject. ViewStub.inflate works only once per stub,
     * so this relies on being called once for each successful response.
     */
    private void setDataToView(BillListResultBean result) {
        BillListResultBean.DataBean data = result.getData();
        String traceType = data.getTraceType();
        Logger.i(TAG, "setDataToView: "+traceType);
        String subject = data.getSubject();
        String money = dealMoney(data.getAmount());

        String tradeTime = dealTime(data.getCreateTime());
        Logger.i(TAG, "setDataToView: "+data.getCreateTime());
        /**
         * TRANSFER_BALANCE ：支出
         *  REFUND_TRANSFER：退款
         *
         */
        String tradeNo = data.getTradeNo();//订单号
        // subject must not be null, because a switch on a null String throws NullPointerException;
        // subjects not listed below inflate nothing and leave the page empty.
        switch (subject) {
            // Purchase entries use the mall layout and show the goods, the time, the order number
            // and bizNo.
            case "CONSUME":
                String desc = data.getDesc();
                String bizNo = data.getBizNo();
                String goodsName = "";
                List<String> goodsNameList = null;
                BillListResultBean.DataBean.ExtendBean extend = data.getExtend();
                if (extend != null) {
                    extend.getShopName();
                    goodsNameList = extend.getGoodsNameList();
                }

                View inflate_b = mViewStub_beautyMall.inflate();
                mIv_b_withdraw_title = (ImageView) inflate_b.findViewById(R.id.b_withdraw_iv);
                setMallIcon(mIv_b_withdraw_title);
                mTv_b_withdraw_title = (TextView) inflate_b.findViewById(R.id.b_withdraw_title);
                mTv_b_withdraw_money = (TextView) inflate_b.findViewById(R.id.b_withdraw_money);
                mTv_b_withdraw_TraceDes = (TextView) inflate_b.findViewById(R.id.b_withdraw_TraceDes);
                mTv_b_withdraw_Account = (TextView) inflate_b.findViewById(R.id.b_withdraw_Account);
                mTv_b_withdraw_createTime = (TextView) inflate_b.findViewById(R.id.b_withdraw_createTime);
                mTv_b_withdraw_traceId = (TextView) inflate_b.findViewById(R.id.b_withdraw_traceId);
                mTv_b_withdraw_ShopAccount = (TextView) inflate_b.findViewById(R.id.b_withdraw_ShopAccount);
                if (!TextUtils.isEmpty(appChannelDes)) {
                    mTv_b_withdraw_title.setText(appChannelDes+"福利社");
                }
                // One item shows its name; several show the first name plus "等多件", e.g.
                // ["A","B","C"] gives "A等多件". A null or empty list leaves the account text at its
                // layout default.
                if(goodsNameList!=null&&goodsNameList.size()>0){
                    Logger.i(TAG, "setDataToView    size: "+goodsNameList.size());
                    if(goodsNameList.size()==1){
                        goodsName = goodsNameList.get(0);
                    }else{
                        goodsName = goodsNameList.get(0)+"等多件";
                    }
                    mTv_b_withdraw_Account.setText(goodsName);
                }
                mTv_b_withdraw_createTime.setText(tradeTime);
                mTv_b_withdraw_traceId.setText(tradeNo);
                mTv_b_withdraw_ShopAccount.setText(bizNo);
                // TRANSFER_BALANCE is an outflow, shown with "-" in dark grey (0xFF333333);
                // REFUND_TRANSFER is an inflow, shown with "+" in the wallet highlight colour. Any
                // other traceType leaves the amount text unset.
                switch (traceType) {
                    case "TRANSFER_BALANCE":
                        mTv_b_withdraw_money.setText("-" + money);
                        if (!TextUtils.isEmpty(appChannelDes)) {
                            mTv_b_withdraw_TraceDes.setText(appChannelDes+desc+"支出");
                        }
                        mTv_b_withdraw_money.setTextColor(0xFF333333);
                        break;
                    case "REFUND_TRANSFER":
                        mTv_b_withdraw_money.setText("+" + money);
                        if (!TextUtils.isEmpty(appChannelDes)) {
                            mTv_b_withdraw_TraceDes.setText(appChannelDes+desc+"退款");
                        }
                        WalletBg.setTextColorb19cf5(mTv_b_withdraw_money);
                        break;
                }
                break;
            // Withdrawal entries use the withdraw layout. Account and withdrawal type come from
            // extend, so without extend the account is "" and the type stays null.
            case "WITHDRAW":
                String status = data.getStatus();

                String ShopAccount = data.getBizNo();
                String account = "";
                BillListResultBean.DataBean.ExtendBean  withdrawExtend = data.getExtend();
                String withdrawType = null;
                if (withdrawExtend != null) {
                    withdrawType = withdrawExtend.getWithdrawType();
                    account = withdrawExtend.getWithdrawAccount();
                }
                View inflate_w = mViewStub_withDraw.inflate();
                mIv_w_withdraw_title = (ImageView) inflate_w.findViewById(R.id.w_withdraw_iv);
                setWalletIcon(mIv_w_withdraw_title);
                mTv_w_withdraw_title = (TextView) inflate_w.findViewById(R.id.w_withdraw_title);
                mTv_w_withdraw_money = (TextView) inflate_w.findViewById(R.id.w_withdraw_money);
                mTv_w_withdraw_TraceDes = (TextView) inflate_w.findViewById(R.id.w_withdraw_TraceDes);
                mTv_w_withdraw_Account = (TextView) inflate_w.findViewById(R.id.w_withdraw_Account);
                mTv_w_withdraw_createTime = (TextView) inflate_w.findViewById(R.id.w_withdraw_createTime);
                mTv_w_withdraw_traceId = (TextView) inflate_w.findViewById(R.id.w_withdraw_traceId);
                mTv_w_withdraw_ShopAccount = (TextView) inflate_w.findViewById(R.id.w_withdraw_ShopAccount);
                mTv_w_withdraw_status = (TextView) inflate_w.findViewById(R.id.w_withdraw_status);
                rL_widthDraw_status = (RelativeLayout) inflate_w.findViewById(R.id.relativeLayout_widthDraw_status);
                mTv_Withdraw_Explanation = (TextView) inflate_w.findViewById(R.id.tv_explanation);
                mTv_Withdraw_status_Line = inflate_w.findViewById(R.id.status_Line);
                mTv_w_withdraw_Account.setText(account);
                mTv_w_withdraw_createTime.setText(tradeTime);
                mTv_w_withdraw_traceId.setText(tradeNo);
                mTv_w_withdraw_ShopAccount.setText(ShopAccount);
                // A WITHDRAW trace shows the status row. SUCCESS, PROCESSING and FAIL each set
                // their own text, colour (dark grey, amber 0xFFFDB428, red 0xFFFD6159) and
                // explanation; any other status keeps the layout's default text.
                switch (traceType) {
                    case "WITHDRAW":
                        mTv_w_withdraw_title.setText("余额提现");
                        mTv_w_withdraw_TraceDes.setText("余额提现到" + withdrawType);
                        rL_widthDraw_status.setVisibility(View.VISIBLE);
                        mTv_Withdraw_status_Line.setVisibility(View.VISIBLE);
                        mTv_w_withdraw_money.setText("-" + money);
                        mTv_w_withdraw_money.setTextColor(0xFF333333);
                        if("SUCCESS".equals(status)){
                            mTv_w_withdraw_status.setText("提现成功");
                            mTv_w_withdraw_status.setTextColor(0xFF333333);
                            mTv_Withdraw_Explanation.setText("提现金额已转入您的提现账号");
                        }else if("PROCESSING".equals(status)){
                            mTv_w_withdraw_status.setText("审核中");
                            mTv_w_withdraw_status.setTextColor(0xFFFDB428);
                            mTv_Withdraw_Explanation.setText("如信息确认无误，提现金额将会在7个工作日内到账");
                        }else if("FAIL".equals(status)){
                            mTv_w_withdraw_status.setText("提现失败");
                            mTv_w_withdraw_status.setTextColor(0xFFFD6159);
                            mTv_Withdraw_Explanation.setText("因您提现信息存在问题提现失败，资金已退回余额");
                        }
                        break;
                    // A refund of a withdrawal is a credit, so the status row and its divider line
                    // are hidden and the amount gets "+".
                    case "REFUND_WITHDRAW":
                        mTv_w_withdraw_title.setText("余额提现退款");
                        mTv_w_withdraw_TraceDes.setText("余额提现到" + withdrawType + "退款");
                        mTv_w_withdraw_money.setText("+" + money);
                        WalletBg.setTextColorb19cf5(mTv_w_withdraw_money);
                        rL_widthDraw_status.setVisibility(View.GONE);
                        mTv_Withdraw_status_Line.setVisibility(View.GONE);
                        break;
                }
                break;
            // These four subjects share the task-hall layout; the inner switch on traceType then
            // decides the title, icon, sign and detail line.
            case "AWARD":
            case "VIRTUAL_MONEY":
            case "EARNINGS":
            case "DRAWEARNINGS":
                String desc_a = data.getDesc();
                String ShopAccount_a = data.getBizNo();
                BillListResultBean.DataBean.ExtendBean  extend_a = data.getExtend();
                View inflate = mViewStub_missionHall.inflate();
                mIv_m_withdraw_title = (ImageView) inflate.findViewById(R.id.iv_title);
                mTv_m_withdraw_title = (TextView) inflate.findViewById(R.id.m_withdraw_title);
                mTv_m_withdraw_money = (TextView) inflate.findViewById(R.id.m_withdraw_money);
                mTv_m_withdraw_TraceDes = (TextView) inflate.findViewById(R.id.m_withdraw_TraceDes);
                mTv_m_withdraw_Account = (TextView) inflate.findViewById(R.id.m_withdraw_Account);
                mTv_m_withdraw_createTime = (TextView) inflate.findViewById(R.id.m_withdraw_createTime);
                mTv_m_withdraw_traceId = (TextView) inflate.findViewById(R.id.m_withdraw_traceId);
                mTv_m_withdraw_ShopAccount = (TextView) inflate.findViewById(R.id.m_withdraw_ShopAccount);
                mTv_m_withdraw_ShopAccount.setText(ShopAccount_a);
                mTv_m_withdraw_createTime.setText(tradeTime);
                // Time, order number and bizNo are filled in for every traceType, including
                // unknown ones, before the inner switch runs.
                mTv_m_withdraw_traceId.setText(tradeNo);
                // Only AWARD_MONEY uses the hall icon, and the other listed types use the wallet
                // icon; an unknown traceType sets no icon, title or amount.
                switch (traceType) {
                    case "AWARD_MONEY":
                        if (!TextUtils.isEmpty(appChannelDes)) {
                            mTv_m_withdraw_title.setText(appChannelDes+"任务大厅");
                        }
                        setHallIcon(mIv_m_withdraw_title);
                        mTv_m_withdraw_money.setText("+" + money);
                        WalletBg.setTextColorb19cf5(mTv_m_withdraw_money);
                        if (!TextUtils.isEmpty(appChannelDes)) {
                            mTv_m_withdraw_TraceDes.setText(appChannelDes+"任务大厅"+desc_a);
                        }
                        String awardSource = "";
                        if (extend_a != null) {
                            awardSource = extend_a.getAwardSource();
                        }

                        // Unlike the cases below, an empty award source keeps the account row
                        // visible with its layout default text instead of hiding it.
                        if (!TextUtils.isEmpty(awardSource)) {
                            mTv_m_withdraw_Account.setText("参加“" + awardSource + "”活动奖励");
                        }
                        break;
                    case "SOCIAL_CONSUME":
                        if (!TextUtils.isEmpty(appChannelDes)) {
                            mTv_m_withdraw_title.setText(appChannelDes+"礼物收益");
                        }
                        setWalletIcon(mIv_m_withdraw_title);
                        mTv_m_withdraw_money.setText("+" + money);
                        WalletBg.setTextColorb19cf5(mTv_m_withdraw_money);
                        if (!TextUtils.isEmpty(appChannelDes)) {
                            mTv_m_withdraw_TraceDes.setText(appChannelDes+desc_a);
                        }
                        String consumeSource = "";
                        if (extend_a != null) {
                            // Gift income reads its detail line from the same awardSource field as
                            // AWARD_MONEY.
                            consumeSource = extend_a.getAwardSource();
                        }

                        // An empty source hides the detail row entirely, so no blank row is left
                        // in the layout.
                        if (!TextUtils.isEmpty(consumeSource)) {
                            mTv_m_withdraw_Account.setText(consumeSource);
                        }else{
                            mTv_m_withdraw_Account.setVisibility(View.GONE);
                        }
                        break;
                    case "SOCIAL_TRANSFER_BALANCE":

                        if (!TextUtils.isEmpty(appChannelDes)) {
                            mTv_m_withdraw_title.setText(appChannelDes+"花蕾充值");
                        }
                        setWalletIcon(mIv_m_withdraw_title);
                        // A recharge is the only outflow in this layout, so it gets "-" and dark
                        // grey, while the other cases get "+" and the highlight colour.
                        mTv_m_withdraw_money.setText("-" + money);
                        mTv_m_withdraw_money.setTextColor(0xFF333333);
                        if (!TextUtils.isEmpty(appChannelDes)) {
                            mTv_m_withdraw_TraceDes.setText(appChannelDes+desc_a);
                        }
                        String consume = "";
                        if (extend_a != null) {
                            consume = extend_a.getConsumeInfo();
                        }

                        if (!TextUtils.isEmpty(consume)) {
                            mTv_m_withdraw_Account.setText(consume);
                        }else{
                            mTv_m_withdraw_Account.setVisibility(View.GONE);
                        }
                        break;
                    case "SOCIAL_WITHDRAW_BALANCE":
                        if (!TextUtils.isEmpty(appChannelDes)) {
                            mTv_m_withdraw_title.setText(appChannelDes+"收益提现");
                        }
                        setWalletIcon(mIv_m_withdraw_title);
                        mTv_m_withdraw_money.setText("+" + money);
                        WalletBg.setTextColorb19cf5(mTv_m_withdraw_money);
                        if (!TextUtils.isEmpty(appChannelDes)) {
                            mTv_m_withdraw_TraceDes.setText(appChannelDes+desc_a);
                        }
                        String awardSource_w = "";
                        if (extend_a != null) {
                            // The detail line for this case comes from earningsInfo, not
                            // awardSource.
                            awardSource_w = extend_a.getEarningsInfo();
                        }

                        if (!TextUtils.isEmpty(awardSource_w)) {
                            mTv_m_withdraw_Account.setText(awardSource_w);
                        }else{
                            mTv_m_withdraw_Account.setVisibility(View.GONE);
                        }
                        break;
                    // An unknown traceType keeps only the common fields set above.
                    default:

                        break;
                }
                break;
            default:
                break;
        }

    }

    /**
     * 设置钱包Icon
     */
    private void setWalletIcon(ImageView ivIcon) {
        // The three icon setters only pick a drawable; the caller decides which one applies to
        // each entry type.
        ivIcon.setImageResource(R.drawable.w_ic_totamoney);
    }

    /**
     * 设置任务大厅icon
     */
    private void setHallIcon(ImageView ivIcon) {
        ivIcon.setImageResource(R.drawable.w_ic_mission);
    }

    /**
     * 美购
     */
    private void setMallIcon(ImageView ivIcon) {
        ivIcon.setImageResource(R.drawable.w_ic_mall);
    }

    /**
     * 初始化监听
     */
    private void initListener() {
        // The back button finishes the page and plays the base class's exit transition.
        walletToolbar.setBackImageClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransitionExit();
            }
        });

        // Registers this activity with the WalletHallCallBack singleton, so an exit touch reported
        // elsewhere closes this page through onPageExitTouch.
        WalletHallCallBack.getInstance().setOnPageExitTouchListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        clearAll();

    }

    /**
     * 页面退出监听
     */
    @Override
    public void onPageExitTouch(boolean isExit) {
        // Only a true flag closes the page; false is ignored.
        if (isExit) {
            finish();
            overridePendingTransitionExit();
        }
    }
}
