/*
 * Shows a paged list of point records for the current user, fetched through IntegrationDetailTask
 * with the fixed type argument "1", and loads lazily once its view exists and the host reports it
 * visible. onBaseCreateView and setUserVisibleHint both call isCanLoadData, which sends the first
 * request only when the views are built, the fragment is visible and no rows have been shown yet.
 * A first page with rows replaces the adapter contents and takes the status overlay off the list.
 * Each scroll to the end calls onLoadMore, which advances mPage and appends the next page.
 * onDestroyView clears the flags and page so a rebuilt view reloads from the start.
 */
package com.elnenor.datingwalletlib.integration.displayfragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.elnenor.datingwalletlib.R;
import com.elnenor.datingwalletlib.frame.utils.http.NetWorkUtils;
import com.elnenor.datingwalletlib.frame.utils.print_log.Logger;
import com.elnenor.datingwalletlib.integration.IrecyclerView.IRecyclerView;
import com.elnenor.datingwalletlib.integration.IrecyclerView.IntegrationLoadMoreView;
import com.elnenor.datingwalletlib.integration.IrecyclerView.OnLoadMoreListener;
import com.elnenor.datingwalletlib.integration.WalletIntegrationActivity;
import com.elnenor.datingwalletlib.integration.WalletIntegrationBaseFragment;
import com.elnenor.datingwalletlib.integration.adapter.DetailIntegrationAdapterSticky;
import com.elnenor.datingwalletlib.integration.customview.PageStatusView;
import com.elnenor.datingwalletlib.integration.data.DetailIntegrationBean;
import com.elnenor.datingwalletlib.integration.data.IntegrationDetailTask;

import java.util.List;

public class WalletIncomeFragment extends WalletIntegrationBaseFragment implements OnLoadMoreListener {
    /**
     * Cast from getActivity during onBaseCreateView; any other host activity type makes that cast
     * throw ClassCastException.
     */
    private WalletIntegrationActivity mContext;
    private View mLayout;
    private String userId;
    private IRecyclerView mRecyclerView;
    /**
     * Page to request next: 1 at start, raised by onLoadMore, lowered again when that page fails,
     * and reset by onDestroyView.
     */
    private int mPage = 1;
    /**
     * Page size sent with each request, first page and load-more alike.
     */
    private int mPagerLength = 7;
    private List<DetailIntegrationBean.DataBean> mDataBeen;
    private IntegrationLoadMoreView mFooterView;
    private DetailIntegrationAdapterSticky mAdapter;
    private FrameLayout flIncomFragment;
    private PageStatusView pageStatusView;
    private static final String TAG = "WalletIncomeFragment";
    /**
     * Lets the gate run only after initView has built the list and until onDestroyView.
     */
    private boolean isInit = false;
    /**
     * True only after a first page with rows has been shown; empty, failed and offline first loads
     * keep it false so the next visible hint retries.
     */
    private boolean isLoad = false;
    private boolean isVisibleToUser = false;

    @Override
    public void onBaseCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mLayout = inflater.inflate(R.layout.wallet_fragment_income, container, false);
        setBaseContentView(mLayout);
        Logger.i(TAG, "onBaseCreateView: ");
        mContext = (WalletIntegrationActivity) getActivity();
        userId = ((WalletIntegrationActivity) getActivity()).getUserId_2();
        initView();
        // Set after the views exist, then the gate runs at once to act on any visible hint that
        // arrived earlier.
        isInit = true;
        isCanLoadData();
    }


    /**
     * Gate for the first load. A true hint that arrives before creation is ignored here until
     * onBaseCreateView calls again; a true hint after creation loads right away; a false hint does
     * nothing. Each passing call sets the load-more listener again.
     */
    private void isCanLoadData(){
        Logger.i(TAG, "setUserVisibleHint2222: " + isVisibleToUser);
        if(!isInit){
            return;
        }

        if(isVisibleToUser && !isLoad){
            loadData();
            initListener();
        }
    }

    @Override
    public void onResume() {
        // Only logs; resume does not trigger loading, since visibility and view creation drive it.
        super.onResume();
        Logger.i(TAG, "onResume: " + isLoad);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The host can send this before the view is created, so the flag is saved and the gate
        // applies it once isInit is true.
        super.setUserVisibleHint(isVisibleToUser);
        Logger.i(TAG, "setUserVisibleHint3333: " + getUserVisibleHint());
        this.isVisibleToUser = isVisibleToUser;
        isCanLoadData();
    }

    private void initView() {
        mRecyclerView = (IRecyclerView) mLayout.findViewById(R.id.income_IRecyclerView);
        flIncomFragment = (FrameLayout) mLayout.findViewById(R.id.fl_income_fragment);
        // The overlay shares the frame with the list and holds the empty, failed and offline
        // states until a first page with rows removes it.
        pageStatusView = new PageStatusView(getContext());
        flIncomFragment.addView(pageStatusView);
        initRecyclerView();
    }

    private void initRecyclerView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mFooterView = (IntegrationLoadMoreView) mRecyclerView.getLoadMoreFooterView();
        mAdapter = new DetailIntegrationAdapterSticky(mContext, null);
        mRecyclerView.setIAdapter(mAdapter);
    }

    private void loadData() {
        if (NetWorkUtils.isNetworkAvailable(getContext())) {
            //有网,加载
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    initData();
                }
            }, 100);
        } else {
            //无网,显示
            pageStatusView.setNetOffView(1);
        }
    }

    private void initData() {
        //请求积分数据
        IntegrationDetailTask.getDetailIntegration(userId, mPage, mPagerLength, "1", new IntegrationDetailTask.OnGetDetailIntegrationListener() {
            @Override
            public void onGetDetailSuccess(DetailIntegrationBean detailIntegrationBean) {
                // A null bean or any code other than 200 shows the load-fail overlay and keeps
                // isLoad false.
                if (detailIntegrationBean != null && detailIntegrationBean.getCode() == 200) {
                    mDataBeen = detailIntegrationBean.getData();
                    if (mDataBeen != null && mDataBeen.size() > 0) {
                        isLoad = true;
                        flIncomFragment.removeView(pageStatusView);
                        mRecyclerView.setVisibility(View.VISIBLE);
                        // With a full page of 7 rows the footer stays so more can load; with
                        // fewer, for example 4 rows, there is nothing more and it is hidden.
                        if (mDataBeen.size() >= 7) {
                            mFooterView.setVisibility(View.VISIBLE);
                        } else {
                            mFooterView.setVisibility(View.GONE);
                        }
                        // Swaps the adapter's initial null data for the first page.
                        mAdapter.upData(mDataBeen);
                    } else {
                        //没有收入
                        pageStatusView.setEmptyView("无收入积分记录");
                        // The list and footer are hidden, so only the overlay with the empty text
                        // shows.
                        mRecyclerView.setVisibility(View.GONE);
                        mFooterView.setVisibility(View.GONE);
                    }
                } else {
                    //加载失败返回
                    pageStatusView.setLoadFailView();
                }
            }
        });

    }

    private void initListener() {
        // Set on every passing gate check, including the offline one, so scrolling reaches
        // onLoadMore.
        mRecyclerView.setOnLoadMoreListener(this);

    }

    @Override
    public void onLoadMore() {
        if (NetWorkUtils.isNetworkAvailable(getContext())) {
            // Requests only when the footer allows it and rows are already listed. mPage is raised
            // first: from 1 to 2 after the first page, and back to 1 if page 2 fails, so the next
            // scroll requests 2 again.
            if (mFooterView.canLoadMore() && mAdapter.getItemCount() > 0) {
                mPage++;
                mFooterView.setStatus(IntegrationLoadMoreView.Status.LOADING);
                loadMoreData();
            }
        } else {
            // Offline scrolls show the error footer and leave mPage unchanged.
            mFooterView.setStatus(IntegrationLoadMoreView.Status.ERROR);
        }
    }

    private void loadMoreData() {
        // Uses the same page size and type argument as the first load, so page numbers line up.
        IntegrationDetailTask.loadMoreIntegration(userId, mPage, mPagerLength, "1", new IntegrationDetailTask.OnLoadMoreDetailListener() {
            @Override
            public void onLoadMoreSuccess(DetailIntegrationBean detailIntegrationBean) {
                if (detailIntegrationBean != null && detailIntegrationBean.getCode() == 200) {
                    List<DetailIntegrationBean.DataBean> mMoreDatas = detailIntegrationBean.getData();
                    if (mMoreDatas != null && mMoreDatas.size() > 0) {
                        mFooterView.setStatus(IntegrationLoadMoreView.Status.GONE);
                        // The new page goes after the existing rows; nothing already shown is
                        // replaced.
                        mAdapter.append(mMoreDatas);
                    } else {
                        // An empty page marks the end of the records. A failed response steps the
                        // page back and shows the error footer.
                        mFooterView.setStatus(IntegrationLoadMoreView.Status.THE_END);
                    }
                } else {
                    mPage--;
                    mFooterView.setStatus(IntegrationLoadMoreView.Status.ERROR);
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.i(TAG, "onDestroyView: ");
        // Clearing these lets a rebuilt view load its first page again once visible, and mPage
        // back at 1 makes that request start from the first page.
        isInit = false;
        isLoad = false;
        isVisibleToUser = false;
        mPage = 1;
    }

}
