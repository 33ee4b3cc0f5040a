/*
 * Builds a two-page bill screen: a toolbar inflated from a layout, a tab strip, and a ViewPager
 * whose first page lists income records and whose second lists withdrawal records. The constructor
 * assembles the views, hands both page layouts to the pager adapter and wires tab clicks and pager
 * scrolling to the tab strip. If the network is available, it then requests page one of each list.
 * Each page layout calls back into this class for refresh and load-more, which post signed JSON
 * requests and pass successful responses back to that same page. Two page counters, one per list,
 * are shared by the init, refresh and load-more requests of that list.
 */
package com.elnenor.datingwalletlib.buds.layout.flower_buds_earnings_bill;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elnenor.datingwalletlib.R;
import com.elnenor.datingwalletlib.buds.adapter.BudsBillViewPagerAdapter;
import com.elnenor.datingwalletlib.buds.constant.BudsPageParameters;
import com.elnenor.datingwalletlib.buds.customview.BudsToRMBBillTabView;
import com.elnenor.datingwalletlib.buds.customview.FixedSpeedScroller;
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
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 花瓣收支明细的布局，
 * 包含了 收入明细子页面
 * 和 支出明细子页面
 */

public class FlowerBudsEarningsBillLayout extends LinearLayout implements View.OnClickListener, IIntentPoster {

    /**
     * Tag under which the scroll offsets, request bodies and endpoints below are logged.
     */
    private static final String TAG = "FlowerBudsEarningsBill";

    // Toolbar
    private WalletToolbar walletToolbar;
    // Tab
    private TextView tvBillIncome, tvBillWithdraw;
    /**
     * Tab strip built in code; it follows the pager through evaluate, with a fraction from 0 for
     * the income page to 1 for the withdraw page, and through onPageSelected with the settled
     * index.
     */
    private BudsToRMBBillTabView mTabView;
    // ViewPager
    private ViewPager viewPager;
    // ViewPage Container
    private ArrayList<ViewGroup> pagesStack;
    // ViewPager Page
    private FlowerBudsEarningsBillIncomeContentLayout budsToRMBBillIncomeContentLayout;
    /**
     * Both page layouts are created once, and their order in pagesStack (income at 0, withdraw at
     * 1) is what the tab clicks and scroll offsets in this class assume.
     */
    private FlowerBudsEarningsBillWithdrawContentLayout budsToRMBBillWithdrawContentLayout;

    // android 分辨率
    private DisplayMetrics displayMetrics;
    /**
     * Optional outside listener that receives the id of every view clicked through onClick,
     * including the toolbar back button; while it is null, clicks only switch pages.
     */
    private IViewOnClickListener mIViewOnClickListener;

    public FlowerBudsEarningsBillLayout(@NonNull Context context) {
        this(context, null);
    }

    public FlowerBudsEarningsBillLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * Builds the views in a fixed order: toolbar, tab view, pager, then pages and data. initView
     * looks up the tab text views with findViewById, which only searches views already added, so
     * the inflate and addView calls must run before initContentView. The fields declared further
     * down, such as the page size and the page counters, get their initial values before this body
     * runs, so the requests started from here already see size 10 and page 1.
     */
    public FlowerBudsEarningsBillLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);

        // 添加 toolbar
        inflate(context, R.layout.dwl_layout_flowers_buds_bill_toolbar, this);

        // 添加 TabView
        mTabView = new BudsToRMBBillTabView(context);
        addView(mTabView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // 添加 ViewPager
        viewPager = new ViewPager(getContext());
        // As the last child of this vertical layout, the pager with MATCH_PARENT height fills the
        // space below the toolbar and the tab view.
        addView(viewPager, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // 初始化 ViewPager 页面
        initContentView();

    }

    /**
     * 初始化页面
     */
    private void initContentView() {

        // 创建 pagesStack
        pagesStack = new ArrayList<>();

        // 初始化 布局
        addBudsToRMBIncomeContentLayout();
        // Income is added first and withdraw second, which fixes their pager indices at 0 and 1;
        // both pages must be in pagesStack before initData hands the list to the adapter.
        addBudsToRMBWithdrawContentLayout();

        // 初始化 View
        initView();
        // 初始化 监听
        initListener();

        // 初始化 数据
        initData();

    }

    //    **************** 初始化 ******************
    // 初始化 View
    private void initView() {

        // findViewById returns null if no added view has this id, and initListener would then fail
        // on setBackImageClick.
        walletToolbar = (WalletToolbar) findViewById(R.id.wallet_tool_bar);
        walletToolbar.setTitle("花瓣收支明细");
        tvBillIncome = (TextView) findViewById(R.id.tv_buds_to_rmb_bill_income_tab);
        tvBillWithdraw = (TextView) findViewById(R.id.tv_buds_to_rmb_bill_withdraw_tab);

    }

    // 初始化 监听
    private void initListener() {
//        ToolBar 点击监听
        walletToolbar.setBackImageClick(this);

        //Tab 点击监听
        tvBillIncome.setOnClickListener(this);
        tvBillWithdraw.setOnClickListener(this);

        // 获取手机分辨率
        displayMetrics = getResources().getDisplayMetrics();
        // Drives the tab strip from the pager: during a swipe the offset fraction moves the tab
        // indicator, and once a page is chosen the tab view is told its index.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float mPositionOffset, int postionOffsetPixels) {
                Logger.i(TAG, "onPageScrolled: position = " + position);
                Logger.i(TAG, "onPageScrolled: mPositionOffset = " + mPositionOffset);
                Logger.i(TAG, "onPageScrolled: postionOffsetPixels = " + postionOffsetPixels);

//               加 0.1 偏移量，用于判断页面是否停在起始位置
                mPositionOffset += 0.1f;
                try {
                    float offset;
//                    当 position = 0 且 mPositionOffset = 0.1f 的时候 ；
                    if (position == 0 && mPositionOffset == 0.1f){
                        offset = 0.0f;
//                        当 position = 1 且 mPositionOffset = 0.1f 的时候 ；
                    } else if (position == 1 && mPositionOffset == 0.1f){
                        offset = 1.0f;
//                        其他时候的情况 ：
                    } else {
                        // During a swipe, the fraction is the pixel offset over the screen width:
                        // on a 1080 px wide screen, an offset of 540 px gives 0.5 and 270 px gives
                        // 0.25. With two pages, a swipe runs between positions 0 and 1, so this
                        // fraction grows from 0 toward 1 as the withdraw page slides in.
                        offset = postionOffsetPixels * 1.0f / (displayMetrics.widthPixels * 1.0f);
                    }

                    // Exceptions from the offset math or the tab view are printed and swallowed,
                    // so a failure here leaves the indicator where it was without interrupting the
                    // swipe.
                    mTabView.evaluate(offset);
                } catch (Exception ex){
                    ex.printStackTrace();
                }

            }

            @Override
            public void onPageSelected(int position) {
                // Receives the settled index, 0 for income and 1 for withdraw, matching the
                // pagesStack order.
                mTabView.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    // 初始化 数据
    private void initData() {

        // 设置 ViewPager 适配器
        BudsBillViewPagerAdapter adapter = new BudsBillViewPagerAdapter();
        // The adapter gets the same list instance that holds both page layouts, in the order they
        // were added.
        adapter.setDataPages(pagesStack);
        viewPager.setAdapter(adapter);
        // 设置 ViewPager 页面切换时间
        setViewPagerPageDuration();

        // 初始化 收入明细 数据
        // 初始化 提现明细 数据

        // 判断网络情况
        if (NetWorkUtils.isNetworkAvailable(getContext())) {

            // Both first-page requests start together and may complete in either order; each one
            // only fills its own page. The network check happens only here, so later refresh and
            // load-more calls post without it and report failure through onError.
            initDataBillIncome();
            initDataBillWithdraw();

        } else {

            // Without a network no request is sent, and each page is asked to show its bad-network
            // state instead; both page fields were already set by initContentView at this point.
            if (budsToRMBBillIncomeContentLayout != null) {
                budsToRMBBillIncomeContentLayout.onBadNetwork();
            }
            if (budsToRMBBillWithdrawContentLayout != null) {
                budsToRMBBillWithdrawContentLayout.onBadNetwork();
            }

        }

    }


    //    **************** 添加子页 BudsToRMBIncomeContentLayout *********************
    // addBudsToRMBIncomeContentLayout
    private void addBudsToRMBIncomeContentLayout() {

        // The null check keeps an existing page layout, but the listeners below are set and the
        // page is appended to pagesStack on every call, so calling this twice would put the same
        // view in the list twice.
        if (budsToRMBBillIncomeContentLayout == null) {
            budsToRMBBillIncomeContentLayout = new FlowerBudsEarningsBillIncomeContentLayout(getContext());
            budsToRMBBillIncomeContentLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        // 设置 加载更多 监听
        budsToRMBBillIncomeContentLayout.setIRecyclerViewLoadMoreData(new IRecyclerViewLoadMoreData() {
            @Override
            public void loadMoreData() {
                loadMoreDataBillIncome();
            }
        });

        // 设置 刷新数据  监听
        budsToRMBBillIncomeContentLayout.setIRecyclerViewRefreshData(new IRecyclerViewRefreshData() {
            @Override
            public void refreshData() {
                refreshDataBillIncome();
            }
        });

        // Appended at index 0 because this method runs first in initContentView.
        pagesStack.add(budsToRMBBillIncomeContentLayout);

    }

    //    **************** 添加子页 BudsToRMBWithdrawContentLayout *********************
    // addBudsToRMBWithdrawContentLayout
    private void addBudsToRMBWithdrawContentLayout() {
        if (budsToRMBBillWithdrawContentLayout == null) {
            budsToRMBBillWithdrawContentLayout = new FlowerBudsEarningsBillWithdrawContentLayout(getContext());
            budsToRMBBillWithdrawContentLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        // 设置 加载更多 监听
        budsToRMBBillWithdrawContentLayout.setIRecyclerViewLoadMoreData(new IRecyclerViewLoadMoreData() {
            @Override
            public void loadMoreData() {
                loadMoreDataBillWithdraw();
            }
        });

        // 设置 刷新数据 的监听
        budsToRMBBillWithdrawContentLayout.setIRecyclerViewRefreshData(new IRecyclerViewRefreshData() {
            @Override
            public void refreshData() {
                refreshDataBillWithdraw();
            }
        });

        // Appended at index 1, after the income page.
        pagesStack.add(budsToRMBBillWithdrawContentLayout);
    }


    //    **************** 点击监听 **********************

    @Override
    public void onClick(View v) {
        // Tab clicks move the pager to the matching page, animated by the scroller installed in
        // setViewPagerPageDuration; any other id, such as the toolbar back button, changes nothing
        // here.
        int id = v.getId();

        // 返回按钮不在这里处理，只交给外部监听
        if (id == R.id.tv_buds_to_rmb_bill_income_tab) {

            viewPager.setCurrentItem(0);

        } else if (id == R.id.tv_buds_to_rmb_bill_withdraw_tab) {

            viewPager.setCurrentItem(1);

        }

        // Every click, whether a tab or the back button, is then forwarded by id, so the outside
        // listener can close the screen on back and can also observe tab switches.
        if (mIViewOnClickListener != null) {
            mIViewOnClickListener.onViewClicked(id);
        }

    }

    /**
     * May be set at any time; clicks that happen before it is set are not reported outside.
     */
    public void setIViewOnClickListener(IViewOnClickListener mIViewOnClickListener) {
        this.mIViewOnClickListener = mIViewOnClickListener;
    }

    //    **************** 页面切换时间 ********************
    //    通过反射替换 ViewPager 的 mScroller ，设置固定的页面切换时间 ；
    private void setViewPagerPageDuration() {
        try {
            // Looks up ViewPager's private mScroller field by reflection; if the field is missing
            // or cannot be set, the exception is printed and the pager keeps its own scroller and
            // timing.
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            //设置使用自己的Scroller，设置mDuration 滑动时间
            FixedSpeedScroller fixedSpeedScroller = new FixedSpeedScroller(viewPager.getContext(), new LinearInterpolator());
            // FixedSpeedScroller gets 300 through setmDuration and a linear interpolator through
            // its constructor; it replaces the pager's scroller only after the field lookup and
            // access change have succeeded.
            fixedSpeedScroller.setmDuration(300);
            mScroller.set(viewPager, fixedSpeedScroller);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //    **************** 页面销毁 ***********************

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

    }


    //    **************** 收入明细 *************************

    private final long PAGE_SIZE = 10;
    // 收入列表 页码
    private long mPage_income = 1;

    // 收入列表 刷新数据
    private void refreshDataBillIncome() {

        // Refresh always restarts the income list at page 1, with PAGE_SIZE (10) records per page,
        // so the next load-more asks for page 2. The counter is reset before the request is sent,
        // so even a failed refresh leaves it at 1.
        mPage_income = 1;
        HashMap<String, String> params = new HashMap<>();
        String timestamp = String.valueOf(System.currentTimeMillis());
        // The signing map and the request bean below carry the same timestamp, subject, page,
        // size, userId and type values. The sign is computed only from this map, so a field added
        // to the bean but not to the map is not covered by it.
        params.put("timestamp", timestamp);
        params.put("subject", "EARNINGS");
        params.put("page", String.valueOf(mPage_income));
        params.put("size", String.valueOf(PAGE_SIZE));
        params.put("userId", BudsPageParameters.userId);
        params.put("type", String.valueOf(1));
        String sign = UrlEncryption.getWalletAndCouponSign(params);

        BudsEarningsBillListReq budsEarningsBillListReq = new BudsEarningsBillListReq();
        budsEarningsBillListReq.setTimestamp(timestamp);
        budsEarningsBillListReq.setSubject("EARNINGS");
        budsEarningsBillListReq.setPage(mPage_income);
        budsEarningsBillListReq.setSize(PAGE_SIZE);
        budsEarningsBillListReq.setUserId(BudsPageParameters.userId);
        budsEarningsBillListReq.setSign(sign);
        budsEarningsBillListReq.setType(1);
        // The bean, sign included, is serialized into the JSON body posted to the endpoint shared
        // by the income init, refresh and load-more calls.
        String reqJson = JSONUtil.toJSONString(budsEarningsBillListReq);


        try {
            // An IOException thrown by postAsyncJson itself lands in the catch below and is only
            // printed; the page gets no callback, so it stays as it was.
            OkHttpManager.getInstance().postAsyncJson(WalletHttpConstant.DW_BUDS_EARNINGS_BILL_BOTH, reqJson, new OkHttpUICallback.ResultCallback<BudsEarningsBillList>() {
                @Override
                public void onSuccess(BudsEarningsBillList response) {

                    // Responses that are null or not marked successful are dropped without a
                    // toast, and the page receives nothing; only onError shows the failure
                    // message.
                    if (response != null && response.isSuccess()) {
                        if (budsToRMBBillIncomeContentLayout != null) {
                            budsToRMBBillIncomeContentLayout.onDataRefreshed(response);
                        }
                    }

                }

                @Override
                public void onError(Call request, IOException e) {
                    Toast.makeText(getContext(), "数据加载失败", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }


    }

    // 初始化数据
    private void initDataBillIncome() {

        // Same request as refreshDataBillIncome, but the result goes to the page's initData
        // instead of onDataRefreshed, for the first load after construction.
        mPage_income = 1;

        HashMap<String, String> params = new HashMap<>();
        String timestamp = String.valueOf(System.currentTimeMillis());
        params.put("timestamp", timestamp);
        params.put("subject", "EARNINGS");
        params.put("page", String.valueOf(mPage_income));
        params.put("size", String.valueOf(PAGE_SIZE));
        params.put("userId", BudsPageParameters.userId);
        params.put("type", String.valueOf(1));
        String sign = UrlEncryption.getWalletAndCouponSign(params);

        BudsEarningsBillListReq budsEarningsBillListReq = new BudsEarningsBillListReq();
        budsEarningsBillListReq.setTimestamp(timestamp);
        budsEarningsBillListReq.setSubject("EARNINGS");
        budsEarningsBillListReq.setPage(mPage_income);
        budsEarningsBillListReq.setSize(PAGE_SIZE);
        budsEarningsBillListReq.setUserId(BudsPageParameters.userId);
        budsEarningsBillListReq.setSign(sign);
        budsEarningsBillListReq.setType(1);
        String reqJson = JSONUtil.toJSONString(budsEarningsBillListReq);

        Logger.i(TAG, "initDataBillIncome: reqJson = " + reqJson);
        Logger.i(TAG, "initDataBillIncome: api  = " + WalletHttpConstant.DW_BUDS_EARNINGS_BILL_BOTH);
        try {
            OkHttpManager.getInstance().postAsyncJson(WalletHttpConstant.DW_BUDS_EARNINGS_BILL_BOTH, reqJson, new OkHttpUICallback.ResultCallback<BudsEarningsBillList>() {
                @Override
                public void onSuccess(BudsEarningsBillList response) {

                    if (response != null && response.isSuccess()) {
                        if (budsToRMBBillIncomeContentLayout != null) {
                            // initData fills the page with the first batch; refresh and load-more
                            // results arrive through onDataRefreshed and onLoadMoreDataResult
                            // instead.
                            budsToRMBBillIncomeContentLayout.initData(response);
                        }
                    }

                }

                @Override
                public void onError(Call request, IOException e) {
                    Toast.makeText(getContext(), "数据加载失败", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }


    }

    // 收入列表 加载更多
    private void loadMoreDataBillIncome() {


        // The counter advances before the request, so the body asks for the next page: after init
        // or refresh it goes from 1 to 2.
        mPage_income += 1;
        // The page number this request asked for, kept so the callbacks can tell whether the
        // counter has moved since the request was sent.
        final long requestedPage_income = mPage_income;
        HashMap<String, String> params = new HashMap<>();
        String timestamp = String.valueOf(System.currentTimeMillis());
        params.put("timestamp", timestamp);
        params.put("subject", "EARNINGS");
        params.put("page", String.valueOf(mPage_income));
        params.put("size", String.valueOf(PAGE_SIZE));
        params.put("userId", BudsPageParameters.userId);
        params.put("type", String.valueOf(1));
        String sign = UrlEncryption.getWalletAndCouponSign(params);

        BudsEarningsBillListReq budsEarningsBillListReq = new BudsEarningsBillListReq();
        budsEarningsBillListReq.setTimestamp(timestamp);
        budsEarningsBillListReq.setSubject("EARNINGS");
        budsEarningsBillListReq.setPage(mPage_income);
        budsEarningsBillListReq.setSize(PAGE_SIZE);
        budsEarningsBillListReq.setUserId(BudsPageParameters.userId);
        budsEarningsBillListReq.setSign(sign);
        budsEarningsBillListReq.setType(1);
        String reqJson = JSONUtil.toJSONString(budsEarningsBillListReq);


        Logger.i(TAG, "initDataBillIncome: reqJson = " + reqJson);
        Logger.i(TAG, "initDataBillIncome: api  = " + WalletHttpConstant.DW_BUDS_EARNINGS_BILL_BOTH);
        try {
            OkHttpManager.getInstance().postAsyncJson(WalletHttpConstant.DW_BUDS_EARNINGS_BILL_BOTH, reqJson, new OkHttpUICallback.ResultCallback<BudsEarningsBillList>() {
                @Override
                public void onSuccess(BudsEarningsBillList response) {

                    if (response != null && response.isSuccess()) {
                        if (budsToRMBBillIncomeContentLayout != null) {
                            budsToRMBBillIncomeContentLayout.onLoadMoreDataResult(response);
                        }
                    } else if (mPage_income == requestedPage_income) {
                        // A rejected response undoes the increment only while the counter still
                        // holds the page this request asked for. Example: load-more moves 1 to 2
                        // and fails, so the counter returns to 1 and the next load-more asks for
                        // page 2 again. If a refresh had reset the counter to 1 before the failure
                        // arrived, 1 differs from 2 and nothing is subtracted.
                        mPage_income -= 1;
                    }

                }

                @Override
                public void onError(Call request, IOException e) {
                    // Transport failures get the same guarded roll-back as a rejected response,
                    // followed by the failure toast.
                    if (mPage_income == requestedPage_income) {
                        mPage_income -= 1;
                    }
                    Toast.makeText(getContext(), "数据加载失败", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    //    **************** 提现明细 ************************
    // 提现列表 页码
    private long mPage_withdraw = 1;

    // 提现列表 刷新数据
    private void refreshDataBillWithdraw() {

        // The withdraw list posts to a different endpoint with a smaller body (timestamp, page,
        // size and userId, with no subject or type). Its own counter resets to 1 here,
        // independently of the income counter.
        mPage_withdraw = 1;

        HashMap<String, String> params = new HashMap<>();
        String timestamp = String.valueOf(System.currentTimeMillis());
        params.put("timestamp", timestamp);
        params.put("page", String.valueOf(mPage_withdraw));
        params.put("size", String.valueOf(PAGE_SIZE));
        params.put("userId", BudsPageParameters.userId);
        // As with income, the sign covers only the map entries; the JSON object below repeats them
        // as strings and adds the sign.
        String sign = UrlEncryption.getWalletAndCouponSign(params);

        // A JSONException from put is printed, and the body is still sent with whatever fields
        // were added before it.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("timestamp", timestamp);
            jsonObject.put("page", String.valueOf(mPage_withdraw));
            jsonObject.put("size", String.valueOf(PAGE_SIZE));
            jsonObject.put("userId", BudsPageParameters.userId);
            jsonObject.put("sign", sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }



        Logger.i(TAG, "initData exchange refresh: reqJson = " + jsonObject.toString());
        Logger.i(TAG, "initData exchange refresh: api  = " + WalletHttpConstant.DW_BUDS_EXCHANGE);
        try {
            // Withdraw responses are parsed into the same BudsEarningsBillList type as income
            // responses.
            OkHttpManager.getInstance().postAsyncJson(WalletHttpConstant.DW_BUDS_EXCHANGE, jsonObject.toString(), new OkHttpUICallback.ResultCallback<BudsEarningsBillList>() {
                @Override
                public void onSuccess(BudsEarningsBillList response) {

                    if (response != null && response.isSuccess()) {
                        if (budsToRMBBillWithdrawContentLayout != null) {
                            budsToRMBBillWithdrawContentLayout.onDataRefreshed(response);
                        }
                    }

                }

                @Override
                public void onError(Call request, IOException e) {
                    Toast.makeText(getContext(), "数据加载失败", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    // 请求 初始化 数据
    private void initDataBillWithdraw() {

        // First load of the withdraw list after construction; identical to the refresh request
        // except that the result goes to the page's initData.
        mPage_withdraw = 1;

        HashMap<String, String> params = new HashMap<>();
        String timestamp = String.valueOf(System.currentTimeMillis());
        params.put("timestamp", timestamp);
        params.put("page", String.valueOf(mPage_withdraw));
        params.put("size", String.valueOf(PAGE_SIZE));
        params.put("userId", BudsPageParameters.userId);
        String sign = UrlEncryption.getWalletAndCouponSign(params);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("timestamp", timestamp);
            jsonObject.put("page", String.valueOf(mPage_withdraw));
            jsonObject.put("size", String.valueOf(PAGE_SIZE));
            jsonObject.put("userId", BudsPageParameters.userId);
            jsonObject.put("sign", sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }



        Logger.i(TAG, "initData exchange : reqJson = " + jsonObject.toString());
        Logger.i(TAG, "initData exchange: api  = " + WalletHttpConstant.DW_BUDS_EXCHANGE);
        try {
            OkHttpManager.getInstance().postAsyncJson(WalletHttpConstant.DW_BUDS_EXCHANGE, jsonObject.toString(), new OkHttpUICallback.ResultCallback<BudsEarningsBillList>() {
                @Override
                public void onSuccess(BudsEarningsBillList response) {

                    if (response != null && response.isSuccess()) {
                        if (budsToRMBBillWithdrawContentLayout != null) {
                            budsToRMBBillWithdrawContentLayout.initData(response);
                        }
                    }

                }

                @Override
                public void onError(Call request, IOException e) {
                    Toast.makeText(getContext(), "数据加载失败", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    // 请求 加载更多 提现明细数据
    private void loadMoreDataBillWithdraw() {

        // Advances the withdraw counter before building the request, as the income load-more does,
        // so the body carries the next page number.
        mPage_withdraw += 1;
        final long requestedPage_withdraw = mPage_withdraw;

        HashMap<String, String> params = new HashMap<>();
        String timestamp = String.valueOf(System.currentTimeMillis());
        params.put("timestamp", timestamp);
        params.put("page", String.valueOf(mPage_withdraw));
        params.put("size", String.valueOf(PAGE_SIZE));
        params.put("userId", BudsPageParameters.userId);
        String sign = UrlEncryption.getWalletAndCouponSign(params);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("timestamp", timestamp);
            jsonObject.put("page", String.valueOf(mPage_withdraw));
            jsonObject.put("size", String.valueOf(PAGE_SIZE));
            jsonObject.put("userId", BudsPageParameters.userId);
            jsonObject.put("sign", sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        Logger.i(TAG, "initData exchange loadmore: reqJson = " + jsonObject.toString());
        Logger.i(TAG, "initData exchange loadmore: api  = " + WalletHttpConstant.DW_BUDS_EXCHANGE);
        try {
            OkHttpManager.getInstance().postAsyncJson(WalletHttpConstant.DW_BUDS_EXCHANGE, jsonObject.toString(), new OkHttpUICallback.ResultCallback<BudsEarningsBillList>() {
                @Override
                public void onSuccess(BudsEarningsBillList response) {

                    if (response != null && response.isSuccess()) {
                        if (budsToRMBBillWithdrawContentLayout != null) {
                            budsToRMBBillWithdrawContentLayout.onLoadMoreDataResult(response);
                        }
                    } else if (mPage_withdraw == requestedPage_withdraw) {
                        // Guarded roll-back as in the income list: the counter drops by one only
                        // if it still equals the page this request asked for.
                        mPage_withdraw -= 1;
                    }

                }

                @Override
                public void onError(Call request, IOException e) {
                    if (mPage_withdraw == requestedPage_withdraw) {
                        mPage_withdraw -= 1;
                    }
                    Toast.makeText(getContext(), "数据加载失败", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }

    }




    /**
     * 获取传递过来的数据 ， 由外部主动调用传递进来
     */
    @Override
    public void setIntent(Intent intent) {
        // Without an intent there is nothing to read, so the method returns early.
        if (intent == null && intent == null) {
            return;
        }

        // Only the bundle stored under the extra key "data" is read; without it, the method does
        // nothing further.
        Bundle bundle = intent.getBundleExtra("data");
        if (bundle != null) {
            String userId = bundle.getString("userId");
            String appVersion = bundle.getString("appVersion");
            // The user id and app version are only logged here; the requests in this class take
            // the user id from BudsPageParameters.userId instead.
            Logger.i(TAG, "setIntent: userId = " + userId +
                    " ; appVersion = " + appVersion);
        }
    }
}
