/*
 * Lists a user's points records page by page in a ViewPager tab, with a sticky adapter and a
 * load-more footer. The first page is fetched only once the view exists, the tab is visible and no
 * non-empty page has loaded yet. setUserVisibleHint and onBaseCreateView can arrive in either
 * order, so both call isCanLoadData. Each load-more advances the page counter before requesting,
 * and moves it back if the request fails. onDestroyView clears the flags and the page, so a
 * rebuilt view starts again from page 1.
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

public class WalletTotalFragment extends WalletIntegrationBaseFragment
        implements OnLoadMoreListener {
    private static final String TAG = "WalletTotalFragment";
    private View mLayout;
    /**
     * Host activity, used as the Context for the layout manager and adapter. It must be set before
     * initView runs.
     */
    private WalletIntegrationActivity mContext;

    private IRecyclerView mRecyclerView;
    private List<DetailIntegrationBean.DataBean> mDataBeen;
    /**
     * 1-based page number sent with each request. It is changed only by onLoadMore, the failure
     * path of loadMoreData and onDestroyView.
     */
    private int mPage = 1;
    /**
     * Rows requested per page.
     */
    private int mPagerLength = 7;
    private DetailIntegrationAdapterSticky mAdapter;
    private String userId;
    private FrameLayout flTotalFragment;
    private PageStatusView pageStatusView;
    private IntegrationLoadMoreView mFooterView;
    /**
     * isInit is set when the view is built, and isLoad only after a non-empty first page.
     * isVisibleToUser mirrors the last visibility hint.
     */
    private boolean isInit = false;
    private boolean isLoad = false;
    private boolean isVisibleToUser = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.i(TAG, "onCreate: ");
    }

    @Override
    public void onBaseCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mLayout = inflater.inflate(R.layout.wallet_fragment_total, container, false);
        setBaseContentView(mLayout);
        Logger.i(TAG, "onBaseCreateView: " + mPage);
        userId = ((WalletIntegrationActivity) getActivity()).getUserId_2();
        mContext = (WalletIntegrationActivity) getActivity();

        initView();

        isInit = true;
        Logger.i(TAG, "setUserVisibleHint1111: " + isVisibleToUser);
        // Covers the case where the tab became visible before its view existed: the earlier hint
        // was recorded but could not load.
        isCanLoadData();
    }

    /**
     * 1，视图是否已经初始化,
     * 2，是否加载过数据
     * 3，是否对用户可见
     */
    private void isCanLoadData() {
        Logger.i(TAG, "setUserVisibleHint2222: " + isVisibleToUser);
        // Before the view is built, mRecyclerView, mAdapter and pageStatusView are still null.
        if (!isInit) {
            return;
        }
        // isLoad stays false after an empty, failed or offline first load. Each later visible hint
        // therefore retries and sets the load-more listener again.
        if (isVisibleToUser && !isLoad) {
            loadData();
            initListener();
        } else {
            return;
        }
    }

    /**
     * viewpager+fragment使用，用此方法判断当前fragment是否显示
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger.i(TAG, "setUserVisibleHint3333: " + getUserVisibleHint());
        // Recorded even when the view does not exist yet, so onBaseCreateView can act on it.
        this.isVisibleToUser = isVisibleToUser;
        isCanLoadData();

    }

    private void initView() {
        mRecyclerView = ((IRecyclerView) mLayout.findViewById(R.id.total_IRecyclerView));
        flTotalFragment = (FrameLayout) mLayout.findViewById(R.id.fl_total_fragment);
        pageStatusView = new PageStatusView(getContext());
        flTotalFragment.addView(pageStatusView);
        initRecyclerView();
    }

    private void initRecyclerView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mFooterView = (IntegrationLoadMoreView) mRecyclerView.getLoadMoreFooterView();
        // The adapter starts with no rows; upData fills it with the first page.
        mAdapter = new DetailIntegrationAdapterSticky(mContext, null);
        mRecyclerView.setIAdapter(mAdapter);
    }

    private void loadData() {

        boolean networkAvailable = NetWorkUtils.isNetworkAvailable(getContext());
        if (networkAvailable) {
            // The first-page request starts 100 ms later on the current thread's Looper.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    initData();
                }
            }, 100);
        } else {
            pageStatusView.setNetOffView(1);
        }
    }

    private void initData() {

        IntegrationDetailTask.getDetailIntegration(userId, mPage,
                mPagerLength, "-1", new IntegrationDetailTask.OnGetDetailIntegrationListener() {
                    @Override
                    public void onGetDetailSuccess(DetailIntegrationBean integrationBean) {

                        // A null bean or any code other than 200 shows the load-failure view.
                        // Nothing is removed and isLoad stays false.
                        if (integrationBean != null && integrationBean.getCode() == 200) {
                            mDataBeen = integrationBean.getData();
                            Logger.i(TAG, "onGetDetailSuccess: ");
                            if (mDataBeen != null && mDataBeen.size() > 0) {
                                isLoad = true;
                                // The status view is removed, so a later failure cannot show on it
                                // again.
                                flTotalFragment.removeView(pageStatusView);
                                mRecyclerView.setVisibility(View.VISIBLE);
                                // 7 matches mPagerLength. A full page of 7 rows may have more
                                // behind it and shows the footer; 5 rows is the last page and
                                // hides it.
                                if (mDataBeen.size() >= 7) {
                                    mFooterView.setVisibility(View.VISIBLE);
                                } else {
                                    mFooterView.setVisibility(View.GONE);
                                }

                                mAdapter.upData(mDataBeen);
                            } else {
                                // A 200 reply with no rows shows the empty view and hides both the
                                // list and the footer.
                                pageStatusView.setEmptyView("无积分记录");
                                mRecyclerView.setVisibility(View.GONE);
                                mFooterView.setVisibility(View.GONE);
                            }

                        } else {

                            pageStatusView.setLoadFailView();
                        }
                    }
                });
    }

    private void initListener() {
        mRecyclerView.setOnLoadMoreListener(this);
    }


    @Override
    public void onLoadMore() {

        boolean networkAvailable = NetWorkUtils.isNetworkAvailable(getContext());
        if (!networkAvailable) {
            // Offline: the page is not advanced, and the footer shows its error state.
            mFooterView.setStatus(IntegrationLoadMoreView.Status.ERROR);
        }else {
            // 还有更多数据才会去加载
            if (mFooterView.canLoadMore()&&mAdapter.getItemCount()>0) {
                // Advanced before the request. After page 1, this asks for page 2.
                mPage = mPage + 1;
                // 设置状态加载中
                mFooterView.setStatus(IntegrationLoadMoreView.Status.LOADING);
                loadMoreData();
            }
        }
    }

    private void loadMoreData() {

        IntegrationDetailTask.loadMoreIntegration(userId, mPage, mPagerLength,
                "-1", new IntegrationDetailTask.OnLoadMoreDetailListener() {
                    @Override
                    public void onLoadMoreSuccess(DetailIntegrationBean integrationBean) {

                        // A non-empty page is appended and the footer is hidden. An empty page
                        // marks the end. Any other response restores the page number and shows the
                        // footer error state so the same page can be requested again.
                        if (integrationBean != null && integrationBean.getCode() == 200) {

                            List<DetailIntegrationBean.DataBean> dataBeen = integrationBean.getData();
                            if (dataBeen != null && dataBeen.size() > 0) {

                                mFooterView.setStatus(IntegrationLoadMoreView.Status.GONE);
                                mAdapter.append(dataBeen);
                            } else {
                                mFooterView.setStatus(IntegrationLoadMoreView.Status.THE_END);

                            }

                        } else {
                            // For example, a failed request for page 2 sets mPage back to 1, and
                            // the next onLoadMore asks for page 2 again.
                            mPage = mPage - 1;
                            mFooterView.setStatus(IntegrationLoadMoreView.Status.ERROR);
                        }

                    }
                });


    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.i(TAG, "onDestroyView: ");
        // With all three reset, a rebuilt view fetches page 1 again once it is visible.
        isInit = false;
        isLoad = false;
        isVisibleToUser = false;
        mPage = 1;
    }
}
