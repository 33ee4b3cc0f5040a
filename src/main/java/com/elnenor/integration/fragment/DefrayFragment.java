/*
 * Shows a paged list of credit records whose request carries changeCreditType "2", fetched with
 * CreditClient.fetchDetail into a DetailIntegrationAdapter inside an IRecyclerView.
 * onCreateContentView inflates the layout, finds the views, sets the empty-state text, requests
 * page 1 and then registers the fragment as the load-more listener. Page 1 replaces the adapter
 * rows and decides whether the load-more footer is shown. Later pages are requested from
 * onLoadMore and appended. The page counter is shared by loadData, loadMore and buildParams, so
 * every request is built from whichever page is current at that moment.
 */
package com.elnenor.integration.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import base.fragment.BaseFragment;

import app.util.SignUtil;

import com.elnenor.integration.IntegrationConfig;
import com.elnenor.integration.R;
import com.elnenor.integration.activitys.IntegrationActivityOther;
import com.elnenor.integration.adapter.DetailIntegrationAdapter;
import com.elnenor.integration.bean.DetailIntegrationBean;
import com.elnenor.integration.network.CreditClient;
import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

import view.IntegrationFooterView;
import view.TextInteViewRegular;

/**
 * 支出界面 fragment
 */
public class DefrayFragment extends BaseFragment implements OnLoadMoreListener {

    /**
     * Inflated content view; every findViewById in initViews reads from it, so it must be assigned
     * first.
     */
    private View rootView;

    private IRecyclerView recyclerView;
    private RelativeLayout emptyLayout;
    private RelativeLayout errorLayout;
    private TextInteViewRegular emptyTipView;

    private IntegrationActivityOther activity;
    private IntegrationFooterView footerView;
    private DetailIntegrationAdapter adapter;

    /**
     * Current page, starting at 1. loadData resets it, loadMore raises it before building the
     * request, and a failed load-more lowers it again.
     */
    private int page = 1;
    /**
     * Rows requested per page; also the size at which the first page counts as full, which shows
     * the footer.
     */
    private int pageSize = 7;

    /**
     * Body of the latest first-page response; dataList below holds its rows after a successful
     * load.
     */
    private DetailIntegrationBean detailBean;
    private DetailIntegrationBean loadMoreBean;
    private List<DetailIntegrationBean.DataBean> dataList;

    // recycler view 初始化
    private void initRecycler() {
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // The cast requires the IRecyclerView's load-more footer to be an IntegrationFooterView;
        // any other footer type throws ClassCastException here.
        footerView = (IntegrationFooterView) recyclerView.getLoadMoreFooterView();
        // The adapter starts with no rows; loadData fills it with replaceData once page 1 arrives.
        adapter = new DetailIntegrationAdapter(activity, null);
        recyclerView.setIAdapter(adapter);
    }

    // 控件初始化
    private void initViews() {
        recyclerView = rootView.findViewById(R.id.rv_defray);
        emptyLayout = rootView.findViewById(R.id.rl_empty_expireintegration);
        errorLayout = rootView.findViewById(R.id.rl_loading_err_integration);
        emptyTipView = rootView.findViewById(R.id.tv_empty_integration);
        initRecycler();
    }

    // 下拉加载时 加载数据的方法
    private void loadMore() {
        // Advance before buildParams so the signed request asks for the next page; after page 1
        // this sends page 2.
        page++;
        JSONObject paramObj = buildParams();
        CreditClient.getInstance().fetchDetail(paramObj, new CreditClient.ApiCallback<DetailIntegrationBean>() {
            @Override
            public void onResponse(Call<DetailIntegrationBean> call, Response<DetailIntegrationBean> response) {
                loadMoreBean = response.body();
                if (response.code() == 200 && loadMoreBean != null && loadMoreBean.getCode() == 200) {
                    List<DetailIntegrationBean.DataBean> listData = loadMoreBean.getData();
                    if (listData != null && listData.size() > 0) {
                        // A non-empty page clears the footer's loading state and appends its rows
                        // below the existing ones.
                        footerView.setStatus(IntegrationFooterView.Status.GONE);
                        adapter.appendData(listData);
                    } else {
                        // An empty page marks the end of the list; the page counter keeps its
                        // advanced value.
                        footerView.setStatus(IntegrationFooterView.Status.THE_END);
                    }
                } else {
                    // A non-200 HTTP code, a missing body or a non-200 business code undoes the
                    // increment, so the next onLoadMore asks for the same page again.
                    page--;
                    footerView.setStatus(IntegrationFooterView.Status.ERROR);
                }
            }

            @Override
            public void onFailure(Call<DetailIntegrationBean> call, Throwable t) {
                page--;
                footerView.setStatus(IntegrationFooterView.Status.ERROR);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 首次进入控件请求网络方法
     */
    private void loadData() {
        // Reset so a fresh load always starts from the first page, whatever page load-more had
        // reached.
        page = 1;

        // 隐藏footerview
        footerView.setVisibility(View.GONE);
        // 构造请求参数
        final JSONObject paramObj = buildParams();

        CreditClient.getInstance().fetchDetail(paramObj, new CreditClient.ApiCallback<DetailIntegrationBean>() {
            @Override
            public void onResponse(Call<DetailIntegrationBean> call, Response<DetailIntegrationBean> response) {
                detailBean = response.body();
                if (response.code() == 200 && detailBean != null && detailBean.getCode() == 200) {
                    dataList = detailBean.getData();
                    if (dataList != null && dataList.size() > 0) {
                        // The footer appears only when page 1 came back full. With 7 rows more
                        // pages may exist, so it is shown; with 5 rows it stays hidden.
                        if (dataList.size() >= pageSize) {
                            footerView.setVisibility(View.VISIBLE);
                        }
                        // Replace rather than append, since this is the first page.
                        adapter.replaceData(dataList);
                    } else {
                        // A successful but empty result swaps the list for the empty layout.
                        recyclerView.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                        footerView.setVisibility(View.GONE);
                    }
                } else {
                    // Any unsuccessful response shows the error layout and hides the empty layout,
                    // so the two never show together.
                    recyclerView.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<DetailIntegrationBean> call, Throwable t) {
                // A transport failure is shown the same way as an unsuccessful response.
                recyclerView.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
            }
        });
    }

    // 构造请求参数
    private JSONObject buildParams() {
        // One timestamp serves both the signed map and the JSON body, so the sign is computed over
        // the values actually sent.
        String timestamp = String.valueOf(System.currentTimeMillis());
        JSONObject paramObj = new JSONObject();
        // The sign input holds every body field except sign itself, all as strings.
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", String.valueOf(IntegrationConfig.getUserId()));
        params.put("page", String.valueOf(page));
        params.put("length", String.valueOf(pageSize));
        params.put("timestamps", timestamp);
        // Record-type filter. This fragment sends "2"; the income and expire fragments send "1"
        // and "3".
        params.put("changeCreditType", "2");
        String sign = SignUtil.signParams(params);
        try {
            paramObj.put("userId", IntegrationConfig.getUserId());
            paramObj.put("page", page);
            paramObj.put("length", pageSize);
            paramObj.put("timestamps", timestamp);
            paramObj.put("sign", sign);
            paramObj.put("changeCreditType", "2");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return paramObj;
    }

    // 设置空数据提示文字，并加载数据
    private void showEmptyThenLoad() {
        // The tip text is set before the request so it is already in place if the empty layout is
        // shown.
        emptyTipView.setText("无支出积分记录");
        loadData();
    }

    // 绑定监听器
    private void bindListeners() {
        // The fragment itself receives the recycler's load-more events.
        recyclerView.setOnLoadMoreListener(this);
    }

    // 下拉加载更多的回调方法
    @Override
    public void onLoadMore() {
        // Requests more only when the footer reports it can load and the adapter already holds
        // rows, so an empty list sends nothing. The footer switches to LOADING before the request
        // starts.
        if (footerView.canLoadMore() && adapter.getItemCount() > 0) {
            footerView.setStatus(IntegrationFooterView.Status.LOADING);
            loadMore();
        }

    }

    @Override
    public void onCreateContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_defray, container, false);
        setRootView(rootView);
        // The cast requires the host to be IntegrationActivityOther; any other host throws
        // ClassCastException.
        activity = (IntegrationActivityOther) getActivity();

        // Order matters: the views and footer must exist before loadData touches them, and the
        // listener is bound only after the first request has been sent.
        initViews();
        showEmptyThenLoad();
        bindListeners();
    }

}
