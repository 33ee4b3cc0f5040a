/*
 * A vertical LinearLayout that shows a paged list of earnings-only bill entries under a toolbar,
 * loading each page with a signed JSON POST. Construction inflates the toolbar, then
 * initContentView adds the content layout and wires its refresh and load-more hooks before
 * initData sends the first request or shows the bad-network state. The three request methods build
 * the same parameters and request bean. They differ only in how they move the page cursor and
 * which content method gets a successful response. mPage_income is the shared cursor: init and
 * refresh set it to 1, and load more advances it and rolls it back on failure.
 */
package com.elnenor.datingwalletlib.buds.layout.flower_buds_earnings_bill;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.elnenor.datingwalletlib.R;
import com.elnenor.datingwalletlib.buds.constant.BudsPageParameters;
import com.elnenor.datingwalletlib.buds.interfaces.IViewOnClickListener;
import com.elnenor.datingwalletlib.buds.interfaces.dating_buds.IIntentPoster;
import com.elnenor.datingwalletlib.buds.interfaces.dating_buds.irecyclerview.IRecyclerViewLoadMoreData;
import com.elnenor.datingwalletlib.buds.interfaces.dating_buds.irecyclerview.IRecyclerViewRefreshData;
import com.elnenor.datingwalletlib.buds.javabean.dating_buds_earnings_bill.BudsEarningsBillList;
import com.elnenor.datingwalletlib.buds.javabean.dating_buds_earnings_bill.BudsEarningsBillListReq;
import com.elnenor.datingwalletlib.frame.customview.WalletToolbar;
import com.elnenor.datingwalletlib.frame.utils.fastjson.JSONUtil;
import com.elnenor.datingwalletlib.frame.utils.http.NetWorkUtils;
import com.elnenor.datingwalletlib.frame.utils.http.OkHttpManager;
import com.elnenor.datingwalletlib.frame.utils.http.OkHttpUICallback;
import com.elnenor.datingwalletlib.frame.utils.http.UrlEncryption;
import com.elnenor.datingwalletlib.frame.utils.print_log.Logger;
import com.elnenor.datingwalletlib.wallet.contants.WalletHttpConstant;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;

/**
 * 收益明细（仅收入）
 */

@Deprecated
public class FlowerBudsEarningsBillLayoutIncomeOnly extends LinearLayout implements View.OnClickListener, IIntentPoster {
    /**
     * Tag passed to every Logger.i call in this class.
     */
    private static final String TAG = "FlowerBudsToRMBBillLayo";

    private WalletToolbar walletToolbar;

    /**
     * Receives the id of each view routed through onClick; while null, clicks are not forwarded.
     */
    private IViewOnClickListener mIViewOnClickListener;   //view的点击回调

    /**
     * Created once in addBudsToRMBIncomeContentLayout; every response handler null-checks it
     * before handing it data.
     */
    private FlowerBudsEarningsBillIncomeContentLayout budsToRMBBillIncomeContentLayout;

    /**
     * Sent as "size" in both the signed map and the request body, asking for 10 entries per page.
     */
    private final long PAGE_SIZE = 10;  //每页显示数据的数量
    /**
     * Page index starting at 1; load more increments it before sending, so the first load-more
     * asks for page 2.
     */
    private long mPage_income = 1;

    public FlowerBudsEarningsBillLayoutIncomeOnly(@NonNull Context context) {
        this(context, null);
    }

    public FlowerBudsEarningsBillLayoutIncomeOnly(@NonNull Context context, @Nullable AttributeSet attrs) {
        // Passes -1 as defStyleAttr to the three-argument constructor, where all setup happens.
        this(context, attrs, -1);
    }

    public FlowerBudsEarningsBillLayoutIncomeOnly(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setOrientation(LinearLayout.VERTICAL);
        // With this as root, the toolbar layout is attached as the first child, so the content
        // layout added later sits below it.
        inflate(context, R.layout.dwl_layout_flowers_buds_bill_toolbar, this);

        initContentView();
    }

    /**
     * Order matters: the content layout must exist before initData, whose offline branch and
     * response handlers deliver to it, and initView needs the toolbar inflated by the constructor.
     */
    private void initContentView() {
        addBudsToRMBIncomeContentLayout();

        initView();

        initListener();

        initData();
    }

    private void initView() {
        walletToolbar = (WalletToolbar) findViewById(R.id.wallet_tool_bar);
        walletToolbar.setTitle("收益明细");
    }

    private void initListener() {
        walletToolbar.setBackImageClick(this);
    }

    /**
     * Connectivity is checked once here; when offline no request is sent and the content layout
     * shows its bad-network state instead.
     */
    private void initData() {
        if (NetWorkUtils.isNetworkAvailable(getContext())) {
            //收益明细
            initDataBillIncome();

        } else {
            if (budsToRMBBillIncomeContentLayout != null) {
                budsToRMBBillIncomeContentLayout.onBadNetwork();
            }
        }
    }

    /**
     * Adds the content view filling the space under the toolbar and registers callbacks so its
     * load-more and refresh gestures call back into this layout's request methods.
     */
    private void addBudsToRMBIncomeContentLayout() {
        if (budsToRMBBillIncomeContentLayout == null) {
            budsToRMBBillIncomeContentLayout = new FlowerBudsEarningsBillIncomeContentLayout(getContext());
            budsToRMBBillIncomeContentLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        this.addView(budsToRMBBillIncomeContentLayout);

        budsToRMBBillIncomeContentLayout.setIRecyclerViewLoadMoreData(new IRecyclerViewLoadMoreData() {
            @Override
            public void loadMoreData() {
                //加载更多
                loadMoreDataBillIncome();

            }
        });

        budsToRMBBillIncomeContentLayout.setIRecyclerViewRefreshData(new IRecyclerViewRefreshData() {
            @Override
            public void refreshData() {
                //数据的刷新
                refreshDataBillIncome();
            }
        });
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.hall_toolbar_back) {

        }
        // Forwards the clicked view's id, including the toolbar back button registered in
        // initListener, to the outside listener when one is set.
        if (mIViewOnClickListener != null) {
            mIViewOnClickListener.onViewClicked(v.getId());
        }
    }

    public void setIViewOnClickListener(IViewOnClickListener listener) {
        this.mIViewOnClickListener = listener;
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Resets the cursor to 1 and re-requests the first page; only a non-null, successful response
     * reaches onDataRefreshed, while other responses are dropped and network errors only show a
     * toast.
     */
    private void refreshDataBillIncome() {
        mPage_income = 1;

        HashMap<String, String> submitMap = new HashMap<>();
        String timestamp = String.valueOf(System.currentTimeMillis());
        submitMap.put("timestamp", timestamp);
        submitMap.put("subject", "EARNINGS");
        submitMap.put("page", String.valueOf(mPage_income));
        submitMap.put("size", String.valueOf(PAGE_SIZE));
        submitMap.put("userId", BudsPageParameters.userId);
        submitMap.put("type", String.valueOf(1));
        // The sign covers a string map holding the same six values as the bean, so the map and
        // bean must stay in step; reusing one timestamp string keeps the signed value equal to the
        // one sent.
        String sign = UrlEncryption.getWalletAndCouponSign(submitMap);

        BudsEarningsBillListReq dataReq = new BudsEarningsBillListReq();
        dataReq.setTimestamp(timestamp);
        dataReq.setSubject("EARNINGS");
        dataReq.setPage(mPage_income);
        dataReq.setSize(PAGE_SIZE);
        dataReq.setUserId(BudsPageParameters.userId);
        dataReq.setSign(sign);
        dataReq.setType(1);

        String s = JSONUtil.toJSONString(dataReq);

        try {
            // postAsyncJson can throw IOException synchronously; here that is only printed, with
            // no toast.
            OkHttpManager.getInstance().postAsyncJson(WalletHttpConstant.DW_BUDS_EARNINGS_BILL_BOTH, s, new OkHttpUICallback.ResultCallback<BudsEarningsBillList>() {
                @Override
                public void onSuccess(BudsEarningsBillList bean) {
                    if (bean != null && bean.isSuccess()) {
                        if (budsToRMBBillIncomeContentLayout != null) {
                            budsToRMBBillIncomeContentLayout.onDataRefreshed(bean);
                        }
                    }
                }

                @Override
                public void onError(Call call, IOException e) {
                    Toast.makeText(getContext(), "数据加载失败", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化 -- 收益明细 的数据
     */
    private void initDataBillIncome() {
        // First load: same request as refresh, but a successful response goes to the content
        // layout's initData instead of onDataRefreshed.
        mPage_income = 1;

        HashMap<String, String> submitMap = new HashMap<>();
        String timestamp = String.valueOf(System.currentTimeMillis());
        submitMap.put("timestamp", timestamp);
        submitMap.put("subject", "EARNINGS");
        submitMap.put("page", String.valueOf(mPage_income));
        submitMap.put("size", String.valueOf(PAGE_SIZE));
        submitMap.put("userId", BudsPageParameters.userId);
        submitMap.put("type", String.valueOf(1));
        String sign = UrlEncryption.getWalletAndCouponSign(submitMap);

        BudsEarningsBillListReq dataReq = new BudsEarningsBillListReq();
        dataReq.setTimestamp(timestamp);
        dataReq.setSubject("EARNINGS");
        dataReq.setPage(mPage_income);
        dataReq.setSize(PAGE_SIZE);
        dataReq.setUserId(BudsPageParameters.userId);
        dataReq.setSign(sign);
        dataReq.setType(1);

        String reqJson = JSONUtil.toJSONString(dataReq);

        Logger.i(TAG, "initDataBillIncome: reqJson = " + reqJson);
        Logger.i(TAG, "initDataBillIncome: api  = " + WalletHttpConstant.DW_BUDS_EARNINGS_BILL_BOTH);

        try {
            OkHttpManager.getInstance().postAsyncJson(WalletHttpConstant.DW_BUDS_EARNINGS_BILL_BOTH, reqJson, new OkHttpUICallback.ResultCallback<BudsEarningsBillList>() {
                @Override
                public void onSuccess(BudsEarningsBillList bean) {
                    if (bean != null && bean.isSuccess()) {
                        if (budsToRMBBillIncomeContentLayout != null) {
                            budsToRMBBillIncomeContentLayout.initData(bean);
                        }
                    }
                }

                @Override
                public void onError(Call call, IOException e) {
                    Toast.makeText(getContext(), "数据加载失败", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * 加载更多 -- 收益明细 的数据
     */
    private void loadMoreDataBillIncome() {
        // Incrementing before the request makes it ask for the next page; requestedPage snapshots
        // that value so the failure paths roll back only if nothing else moved the cursor
        // meanwhile.
        mPage_income++;
        final long requestedPage = mPage_income;

        HashMap<String, String> submitMap = new HashMap<>();
        String timestamp = String.valueOf(System.currentTimeMillis());
        submitMap.put("timestamp", timestamp);
        submitMap.put("subject", "EARNINGS");
        submitMap.put("page", String.valueOf(mPage_income));
        submitMap.put("size", String.valueOf(PAGE_SIZE));
        submitMap.put("userId", BudsPageParameters.userId);
        submitMap.put("type", String.valueOf(1));
        String sign = UrlEncryption.getWalletAndCouponSign(submitMap);

        BudsEarningsBillListReq dataReq = new BudsEarningsBillListReq();
        dataReq.setTimestamp(timestamp);
        dataReq.setSubject("EARNINGS");
        dataReq.setPage(mPage_income);
        dataReq.setSize(PAGE_SIZE);
        dataReq.setUserId(BudsPageParameters.userId);
        dataReq.setSign(sign);
        dataReq.setType(1);

        String reqJson = JSONUtil.toJSONString(dataReq);

        Logger.i(TAG, "initDataBillIncome2: reqJson = " + reqJson);
        Logger.i(TAG, "initDataBillIncome2: api  = " + WalletHttpConstant.DW_BUDS_EARNINGS_BILL_BOTH);

        try {
            //可简单理解为 异步请求数据情况下的回调
            OkHttpManager.getInstance().postAsyncJson(WalletHttpConstant.DW_BUDS_EARNINGS_BILL_BOTH, reqJson, new OkHttpUICallback.ResultCallback<BudsEarningsBillList>() {
                @Override
                public void onSuccess(BudsEarningsBillList bean) {
                    if (bean != null && bean.isSuccess()) {
                        if (budsToRMBBillIncomeContentLayout != null) {
                            budsToRMBBillIncomeContentLayout.onLoadMoreDataResult(bean);
                        }
                    } else if (mPage_income == requestedPage) {
                        mPage_income--;
                    }
                }

                @Override
                public void onError(Call call, IOException e) {
                    Toast.makeText(getContext(), "数据加载失败", Toast.LENGTH_SHORT).show();
                    // A network error rolls back the cursor under the same rule as an unsuccessful
                    // response.
                    if (mPage_income == requestedPage) {
                        mPage_income--;
                    }
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            // A synchronous failure to send rolls back too, so a request that was never sent does
            // not skip a page.
            if (mPage_income == requestedPage) {
                mPage_income--;
            }
        }
    }


    @Override
    public void setIntent(Intent intent) {
        if (intent != null) {
            if (intent != null) {
                //用此方式接收数据
                Bundle dataBundle = intent.getBundleExtra("data");
                if (dataBundle != null) {
                    String userId = dataBundle.getString("userId");
                    String appVersion = dataBundle.getString("appVersion");

                    Logger.i(TAG, "setIntent: userId = " + userId
                            + " ; appVersion = " + appVersion
                    );
                }
            }
        }
    }
}
