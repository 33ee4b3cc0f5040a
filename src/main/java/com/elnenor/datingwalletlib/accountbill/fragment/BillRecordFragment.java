/*
 * Shows a paged list of wallet bill records. After the views are built, it waits 400 ms and then
 * posts a signed JSON request for page 1. The response fills the adapter and sets TOTAL_PAGE. A
 * scroll listener asks for later pages once the list comes to rest on its last item, using PAGE
 * and isLoading to track progress, and pull-to-refresh resets both and reloads page 1. Tapping an
 * item opens BillDetailActivity, and either the toolbar back button or the exit callback finishes
 * the host activity.
 */
package com.elnenor.datingwalletlib.accountbill.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.elnenor.datingwalletlib.R;
import com.elnenor.datingwalletlib.accountbill.activity.BillDetailActivity;
import com.elnenor.datingwalletlib.accountbill.activity.BillRecordActivity;
import com.elnenor.datingwalletlib.accountbill.adapter.BillRecordAdapter;
import com.elnenor.datingwalletlib.accountbill.customview.AccountBillItemDividerDecoration;
import com.elnenor.missionhall.views.refresh.JanefreshLayout;
import com.elnenor.datingwalletlib.accountbill.data.BillListPostBean;
import com.elnenor.datingwalletlib.accountbill.data.WalletTraceBean;
import com.elnenor.datingwalletlib.frame.customview.WalletToolbar;
import com.elnenor.datingwalletlib.frame.fragment.HallBaseFragment;
import com.elnenor.datingwalletlib.frame.utils.http.NetWorkUtils;
import com.elnenor.datingwalletlib.frame.utils.http.OkHttpManager;
import com.elnenor.datingwalletlib.frame.utils.http.OkHttpUICallback;
import com.elnenor.datingwalletlib.frame.utils.http.UrlEncryption;
import com.elnenor.datingwalletlib.frame.utils.print_log.Logger;
import com.elnenor.datingwalletlib.frame.utils.statistics.WalletSensorsStatistics;
import com.elnenor.datingwalletlib.frame.utils.statusbar.StatusBarUtil;
import com.elnenor.datingwalletlib.frame.utils.ui.ToastUtils;
import com.elnenor.datingwalletlib.wallet.callbacks.WalletHallCallBack;
import com.elnenor.datingwalletlib.wallet.contants.IWalletStatistics;
import com.elnenor.datingwalletlib.wallet.contants.WalletHttpConstant;
import com.elnenor.datingwalletlib.wallet.dialogs.DialogNetOff;
import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

public class BillRecordFragment extends HallBaseFragment implements View.OnClickListener, BillRecordAdapter.OnBillRecordItemClickListener, JanefreshLayout.OnRefreshListener, WalletHallCallBack.OnPageExitTouchListener {

    private static final String TAG = BillRecordFragment.class.getSimpleName();
    private WalletToolbar walletToolbar;
    private View mLayout;
    private JanefreshLayout janefreshLayout;
    private RecyclerView recyclerView;
    private BillRecordAdapter mAdapter;
    private List<WalletTraceBean.DataBean.RowsBean> data;
    private LinearLayoutManager mLayoutManager;
    private RelativeLayout mRl_root;
    /**
     * One-based page number for the next request; getLoadData raises it before each load-more, and
     * onRefresh sets it back to 1.
     */
    private int PAGE = 1;
    /**
     * Rows per page, sent as the size field and used as the divisor when TOTAL_PAGE is computed.
     */
    private int SIZE = 10;
    /**
     * Keeps the scroll listener from starting a second load-more while one is pending; it also
     * stays true after NO_MORE, so further scrolls stop requesting until onRefresh clears it.
     */
    private boolean isLoading = false;
    /**
     * Set only by dealSuccessData from a page-1 response, so it stays 0 until the first successful
     * load.
     */
    private int TOTAL_PAGE, TOTAL_COUNT;
    private DialogNetOff dialogNetOff;
    private String userId;
    /**
     * Kept so addItemDecoration can remove the previous divider when initView runs again from the
     * offline retry, instead of stacking dividers.
     */
    private AccountBillItemDividerDecoration itemDecoration;
    /**
     * Kept so setOnLoadMoreListener can detach the old listener when initListener runs again from
     * the offline retry; otherwise each retry would add another listener that pages independently.
     */
    private RecyclerView.OnScrollListener loadMoreListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mLayout = inflater.inflate(R.layout.fragment_bill_record, container, false);
        StatusBarUtil.setColor(getActivity(), Color.WHITE);
        return mLayout;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.i(TAG, "onActivityCreated: ");
        // The cast requires the host to be BillRecordActivity, and any other host throws
        // ClassCastException; initView runs before initListener because the listeners attach to
        // the views and the adapter that initView creates.
        userId = ((BillRecordActivity) getActivity()).getUserId_2();
        initView();
        initListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers this fragment as the exit listener again on each resume, so exit touches reach
        // onPageExitTouch while this page is showing.
        WalletSensorsStatistics.postSensorsAppViewScreenStatistics(IWalletStatistics.billRecordView);
        //设置接口回调
        WalletHallCallBack.getInstance().setOnPageExitTouchListener(this);
    }

    @Override
    protected void initView() {
        walletToolbar = mLayout.findViewById(R.id.wallet_tool_bar);
        walletToolbar.setTitle("账单记录");
        janefreshLayout = mLayout.findViewById(R.id.fresh_layout_bill);
        recyclerView = mLayout.findViewById(R.id.recycler_fragment_bill);
        mRl_root = mLayout.findViewById(R.id.rl_root_bill);
        initRecycler();
        startAnimation(mRl_root);
        initData();
    }

    private void initRecycler() {
        mAdapter = new BillRecordAdapter(getContext(), data);
        mLayoutManager = new LinearLayoutManager(getContext(),
                LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        addItemDecoration();
        recyclerView.setAdapter(mAdapter);
    }


    public void addItemDecoration() {
        // Builds a light gray (0xffebebeb) divider of size 1 for the vertical list.
        AccountBillItemDividerDecoration viewItemDecoration = new AccountBillItemDividerDecoration(LinearLayoutManager.VERTICAL);
        viewItemDecoration.setSize(1);
        viewItemDecoration.setColor(0xffebebeb);
        if (itemDecoration != null) {
            recyclerView.removeItemDecoration(itemDecoration);
        }
        itemDecoration = viewItemDecoration;
        recyclerView.addItemDecoration(viewItemDecoration);
    }


    /*******************************************业务数据初始化 start********************************************/
    @Override
    protected void initData() {
        // When the network is available, the first request runs 400 ms later on a Handler bound to
        // the calling thread's looper; when it is not, the net-off view is shown, and its retry
        // reruns initView and initListener, which recreate the adapter and reattach the listeners.
        if (NetWorkUtils.isNetworkAvailable(getContext())) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    setUpView();
                }
            }, 400);
        } else {
            setNetOffView(mRl_root);
            setOnNetOffClickListener(new OnNetOffClickListener() {
                @Override
                public void onNetOffClick() {
                    //重新加载
                    initView();
                    initListener();
                }
            });
        }

    }

    private void setUpView() {
        String json = getRequestJson();
        Logger.i("setupView", "setupView" + json);
        // Posts the page currently in PAGE, which is 1 both on first load and after refresh, to
        // the bill endpoint.
        try {
            OkHttpManager.getInstance().postAsyncJson(WalletHttpConstant.WALLET_BILL, json, new OkHttpUICallback.ResultCallback<WalletTraceBean>() {
                @Override
                public void onSuccess(WalletTraceBean response) {
                    // Clears the net-off or failure overlays and ends the pull-to-refresh
                    // animation before the result is examined.
                    removeViews(mRl_root);
                    janefreshLayout.refreshFinish(JanefreshLayout.SUCCEED);
                    if (response == null || response.getCode() != 200) {
                        setLoadFailView(mRl_root);
                    }
                    // Data reaches dealSuccessData only when code is 200, data is non-null and
                    // isSuccess is true; a 200 response with null data or isSuccess false shows
                    // neither the failure view nor rows.
                    if (response != null && response.getData() != null && response.getCode() == 200 && response.isSuccess()) {
                        dealSuccessData(response);
                        Logger.i(TAG, "onSuccess: ");
                    }
                }

                @Override
                public void onError(Call request, IOException e) {
                    removeViews(mRl_root);
                    janefreshLayout.refreshFinish(JanefreshLayout.SUCCEED);
                    setLoadFailView(mRl_root);

                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Turns a page-1 response into the list content: a total of 0 shows the empty view, and
     * otherwise TOTAL_COUNT and TOTAL_PAGE are stored and the data goes to the adapter.
     */
    private void dealSuccessData(WalletTraceBean response) {
        if (response == null) {
            return;
        }
        WalletTraceBean.DataBean data = response.getData();
        if (data == null) {
            return;
        }


        if (data != null && data.getTotal() == 0) {
            withoutDataCanToMall();
            return;
        }
        if (data != null && data.getRows() != null && mAdapter != null) {
            TOTAL_COUNT = data.getTotal();
            float total = TOTAL_COUNT;
            float size = SIZE;

            // The division is done in float so the partial last page counts: total 25 with size 10
            // gives 2.5, which rounds up to 3 pages, while total 20 gives exactly 2.
            TOTAL_PAGE = (int) Math.ceil(total/size);
            Logger.i(TAG, "dealSuccessData: "+TOTAL_PAGE+"   :total    "+total/size+"   :TOTAL_COUNT   "+TOTAL_COUNT);

            mAdapter.upDate(response.getData());
        }

    }

    /**
     * 没有数据
     */
    private void withoutDataCanToMall() {
        // The empty view is inflated with mRl_root as parent for its layout params but is not
        // attached until addView, where it fills the root.
        View emptyDataView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_empty_bill, mRl_root, false);
        FrameLayout.LayoutParams paramsEmptyView = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mRl_root.addView(emptyDataView, paramsEmptyView);
    }

    @NonNull
    private String getRequestJson() {
        // Builds the request body: the signature covers only the map entries, so every field the
        // server checks must be put in the map with the same value the bean carries. userId is
        // left out of the map when empty but is still passed to the bean, and type is always "1".
        String ts = String.valueOf(System.currentTimeMillis());
        HashMap<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(userId)) {
            map.put("userId", userId);
        }
        map.put("page", String.valueOf(PAGE));
        map.put("size", String.valueOf(SIZE));
        map.put("timestamp", String.valueOf(ts));

        map.put("type", String.valueOf(1));
        //生成 sign
        String sign = UrlEncryption.getWalletAndCouponSign(map);
        BillListPostBean billListPostBean = new BillListPostBean(userId,
                String.valueOf(PAGE), String.valueOf(SIZE), sign, String.valueOf(ts),String.valueOf(1));
        return JSON.toJSONString(billListPostBean);
    }


    /*******************************************业务数据初始化 end********************************************/

    @Override
    protected void initListener() {
        walletToolbar.setBackImageClick(this);
        janefreshLayout.setOnRefreshListener(this);
        setOnLoadMoreListener();
        if (mAdapter != null) {
            mAdapter.setOnBillRecordItemClickListener(this);
        }
    }


    private void setOnLoadMoreListener() {
        if (loadMoreListener != null) {
            recyclerView.removeOnScrollListener(loadMoreListener);
        }
        recyclerView.addOnScrollListener(loadMoreListener = new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // The check runs in onScrollStateChanged rather than onScrolled, so it fires on
                // scroll-state changes, not on every pixel moved.
                int lastVisibleItemPosition = mLayoutManager.findLastVisibleItemPosition();
                int firstVisibleItemPosition = mLayoutManager.findFirstVisibleItemPosition();
                Logger.i(TAG, "onScrolled: " + lastVisibleItemPosition + "\t" + firstVisibleItemPosition + "\t" + mAdapter.getItemCount());
                int visibleSpan = lastVisibleItemPosition - firstVisibleItemPosition;
                int itemCount = mAdapter.getItemCount();
                // A span equal to itemCount - 1 means every item is on screen: with 5 items, first
                // 0 and last 4 give a span of 4, so the footer is hidden and nothing loads.
                if (visibleSpan == (itemCount - 1)) {
                    Logger.i(TAG, "onScrolled: " + (visibleSpan == (mAdapter.getItemCount() - 1)));
                    mAdapter.setNeedFooter(false);
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItemPosition + 1 == mAdapter.getItemCount() && !isLoading) {
                    mAdapter.setNeedFooter(true);
                    isLoading = true;
                    mAdapter.changeState(BillRecordAdapter.LOADING_MORE);
                    //如果当前页没到最大页数
                    if (PAGE < TOTAL_PAGE) {
                        if (NetWorkUtils.isNetworkAvailable(getContext())) {
                            getLoadData();
                        } else {
                            if (mAdapter != null) {
                                // When offline, the footer and isLoading are reset so a later
                                // scroll can try again once the network returns.
                                mAdapter.changeState(BillRecordAdapter.LOADING_INIT);
                            }
                            isLoading = false;
                            ToastUtils.showToast(getContext(), "当前网络不可用，请稍后再试");
                        }
                    } else {
                        mAdapter.changeState(BillRecordAdapter.NO_MORE);
                    }

                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    /**
     * Increments PAGE before building the JSON so the request asks for the next page; PAGE is not
     * rolled back if the request fails.
     */
    private void getLoadData() {
        PAGE++;
        String json = getRequestJson();
        Logger.i("getLoadData", "setupView" + json);
        try {
            OkHttpManager.getInstance().postAsyncJson(WalletHttpConstant.WALLET_BILL, json, new OkHttpUICallback.ResultCallback<WalletTraceBean>() {
                @Override
                public void onSuccess(WalletTraceBean response) {

                    if (response != null && response.getData() != null && response.getCode() == 200 && response.isSuccess()
                            && mAdapter != null) {
                        // A non-empty page is appended and isLoading is cleared for the next
                        // scroll; an empty page, a bad response or an error all show NO_MORE and
                        // leave isLoading true, which blocks further paging until a refresh.
                        if (response.getData().getRows().size() > 0) {
                            mAdapter.append(response.getData());
                            mAdapter.changeState(BillRecordAdapter.LOADING_MORE_FINISH);
                            isLoading = false;
                        } else {
                            isLoading = true;
                            mAdapter.changeState(BillRecordAdapter.NO_MORE);
                        }
                    } else {
                        isLoading = true;
                        mAdapter.changeState(BillRecordAdapter.NO_MORE);
                    }
                }

                @Override
                public void onError(Call request, IOException e) {
                    isLoading = true;
                    mAdapter.changeState(BillRecordAdapter.NO_MORE);
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        // Reacts only to the toolbar's back view; it records the back click statistic before
        // closing.
        if (v.getId() == R.id.hall_toolbar_back) {
            WalletSensorsStatistics.postSensorsAppClickStatistics(IWalletStatistics.billRecordViewBack);

            finishActivity();
        }
    }

    @Override
    public void onRefresh(JanefreshLayout janefreshLayout) {
        if (NetWorkUtils.isNetworkAvailable(getContext())) {
            PAGE = 1;
            isLoading = false;
            if (mAdapter != null) {
                mAdapter.changeState(BillRecordAdapter.LOADING_INIT);
            }
            setUpView();
        } else {
            this.janefreshLayout.refreshFinish(JanefreshLayout.SUCCEED);

        }
    }

    @Override
    public void onLoadMore(JanefreshLayout janefreshLayout) {

    }

    @Override
    public void onItemClick(View view, String walletTraceId,String appChannel) {
        WalletSensorsStatistics.postSensorsAppClickStatistics(IWalletStatistics.billRecordOpenDetial);
        try {
            Intent intent = new Intent(getActivity(), BillDetailActivity.class);
            Bundle bundle=new Bundle();
            bundle.putString("walletTraceId", walletTraceId);
            bundle.putString("appChannel", appChannel);
            intent.putExtra("data",bundle);
            startActivity(intent);
            ((BillRecordActivity) getActivity()).overridePendingTransitionEnter();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // Runs the base fragment's clearAll cleanup after the framework's destroy handling.
        super.onDestroy();
        clearAll();
    }


    /**
     * 网络提示：
     */
    private void showNetOffDialog() {
        // Creates the dialog lazily and reapplies its background and cancel settings on every
        // call; each call toggles it, dismissing it if it is showing and showing it otherwise.
        if (dialogNetOff == null) {
            dialogNetOff = new DialogNetOff(getContext());
        }
        if (dialogNetOff != null) {
            dialogNetOff.setWindowBackground(getCurrentGaoSi());
            //点击 dialog以外的区域，让dialog消失
            dialogNetOff.setCanceledOnTouchOutside(true);
            //点击 返回键 让dialog消失
            dialogNetOff.setCancelable(true);
        }
        if (dialogNetOff.isShowing()) {
            dialogNetOff.dismiss();
        } else {
            dialogNetOff.show();
        }
    }

    @Override
    public void onPageExitTouch(boolean isExit) {
        //结束界面
        if (isExit) {
            WalletSensorsStatistics.postSensorsAppClickStatistics(IWalletStatistics.billRecordViewBack);
            finishActivity();
            if(mAdapter!=null) {
                mAdapter.setIsClick(false);
            }
        } else {
            if (mAdapter != null) {
                mAdapter.setIsClick(true);
            }
        }

    }
}
