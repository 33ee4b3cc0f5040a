/*
 * Shows a paged list of credit records whose request carries changeCreditType "3", using the same
 * flow as the other record fragments. onCreateContentView inflates the layout, finds the views,
 * requests page 1 through loadFirstPage and then binds itself as the load-more listener. Unlike
 * its siblings it sets no empty-state tip text. Page 1 replaces the adapter rows and decides
 * whether the footer is shown; onLoadMore fetches later pages and appends them. The page field is
 * shared by loadData, loadMore and buildParams, and each of them reads or changes it in turn.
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
 * 过期界面 fragment
 */
public class ExpireFragment extends BaseFragment implements OnLoadMoreListener {

    private static final String secretKey = "YOUR_SECRET_KEY";

    /**
     * Inflated content view; initViews finds every child through it.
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
     * Current page, starting at 1. loadData sets it back to 1, loadMore raises it before signing,
     * and a failed load-more lowers it again.
     */
    private int page = 1;
    /**
     * Rows per request; a first page of this size shows the footer, a shorter one does not.
     */
    private int pageSize = 7;

    /**
     * Body of the latest first-page response, kept after the callback returns.
     */
    private DetailIntegrationBean detailBean;
    private DetailIntegrationBean loadMoreBean;
    private List<DetailIntegrationBean.DataBean> dataList;

    // recyclerview 初始化
    private void initRecycler() {
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // Casting the recycler's load-more footer requires it to be an IntegrationFooterView, or
        // ClassCastException is thrown.
        footerView = (IntegrationFooterView) recyclerView.getLoadMoreFooterView();
        // Empty until loadData calls replaceData with the first page.
        adapter = new DetailIntegrationAdapter(activity, null);
        recyclerView.setIAdapter(adapter);
    }

    // 控件初始化
    private void initViews() {
        recyclerView = rootView.findViewById(R.id.rv_expire);
        emptyLayout = rootView.findViewById(R.id.rl_empty_expireintegration);
        errorLayout = rootView.findViewById(R.id.rl_loading_err_integration);
        emptyTipView = rootView.findViewById(R.id.tv_empty_integration);
        initRecycler();
    }

    // 下拉加载方法
    private void loadMore() {
        // The increment must come before buildParams because the page is read while signing; from
        // page 1 this requests page 2.
        page++;
        JSONObject paramObj = buildParams();

        CreditClient.getInstance().fetchDetail(paramObj, new CreditClient.ApiCallback<DetailIntegrationBean>() {
            @Override
            public void onResponse(Call<DetailIntegrationBean> call, Response<DetailIntegrationBean> response) {
                loadMoreBean = response.body();
                if (response.code() == 200 && loadMoreBean != null && loadMoreBean.getCode() == 200) {
                    List<DetailIntegrationBean.DataBean> listData = loadMoreBean.getData();
                    if (listData != null && listData.size() > 0) {
                        // New rows are appended to those already shown, and the footer leaves its
                        // loading state.
                        footerView.setStatus(IntegrationFooterView.Status.GONE);
                        adapter.appendData(listData);
                    } else {
                        // A successful response with no rows ends paging; the advanced page number
                        // is kept.
                        footerView.setStatus(IntegrationFooterView.Status.THE_END);
                    }
                } else {
                    // Any unsuccessful response rolls the page back, so a later onLoadMore retries
                    // the same page instead of skipping one.
                    page--;
                    footerView.setStatus(IntegrationFooterView.Status.ERROR);
                }
            }

            @Override
            public void onFailure(Call<DetailIntegrationBean> call, Throwable t) {
                // Transport failures roll back the same way.
                page--;
                footerView.setStatus(IntegrationFooterView.Status.ERROR);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    // 请求过期积分接口
    private void loadData() {
        // A reload always restarts from page 1 regardless of how far load-more went.
        page = 1;

        // The footer stays hidden until a full first page proves more data may follow.
        footerView.setVisibility(View.GONE);
        final JSONObject paramObj = buildParams();
        CreditClient.getInstance().fetchDetail(paramObj, new CreditClient.ApiCallback<DetailIntegrationBean>() {
            @Override
            public void onResponse(Call<DetailIntegrationBean> call, Response<DetailIntegrationBean> response) {
                detailBean = response.body();
                if (response.code() == 200 && detailBean != null && detailBean.getCode() == 200) {
                    dataList = detailBean.getData();
                    if (dataList != null && dataList.size() > 0) {
                        // For example, 7 rows reveal the footer while 3 rows leave it hidden.
                        if (dataList.size() >= pageSize) {
                            footerView.setVisibility(View.VISIBLE);
                        }
                        // The first page replaces any rows already in the adapter.
                        adapter.replaceData(dataList);
                    } else {
                        // No rows: the empty layout replaces the list and the footer stays hidden.
                        recyclerView.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                        footerView.setVisibility(View.GONE);
                    }
                } else {
                    // An HTTP error, missing body or non-200 business code shows the error layout
                    // instead of the list.
                    recyclerView.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<DetailIntegrationBean> call, Throwable t) {
                // A transport failure shows the same error state.
                recyclerView.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
            }
        });
    }

    private void loadFirstPage() {
        // Requests page 1 without changing the empty-state text.
        loadData();
    }

    private void bindListeners() {
        // The fragment handles the recycler's load-more callback.
        recyclerView.setOnLoadMoreListener(this);
    }

    @Override
    public void onLoadMore() {
        // Ignored unless the footer says loading is possible and at least one row is present; the
        // footer shows LOADING while the request runs.
        if (footerView.canLoadMore() && adapter.getItemCount() > 0) {
            footerView.setStatus(IntegrationFooterView.Status.LOADING);
            loadMore();
        }
    }

    // 构造请求参数
    private JSONObject buildParams() {
        // The same timestamp goes into the sign input and the body so both agree.
        String timestamp = String.valueOf(System.currentTimeMillis());
        JSONObject paramObj = new JSONObject();
        // String copies of the body fields, without sign, form the input to SignUtil.signParams.
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", String.valueOf(IntegrationConfig.getUserId()));
        params.put("page", String.valueOf(page));
        params.put("length", String.valueOf(pageSize));
        params.put("timestamps", timestamp);
        // This fragment's record-type value; it must match the body value below, because the sign
        // covers it.
        params.put("changeCreditType", "3");
        String sign = SignUtil.signParams(params);
        try {
            paramObj.put("userId", IntegrationConfig.getUserId());
            paramObj.put("page", page);
            paramObj.put("length", pageSize);
            paramObj.put("timestamps", timestamp);
            paramObj.put("sign", sign);
            paramObj.put("changeCreditType", "3");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return paramObj;
    }

    @Override
    public void onCreateContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_expire, container, false);
        setRootView(rootView);
        // Requires the host activity to be IntegrationActivityOther, or the cast throws.
        activity = (IntegrationActivityOther) getActivity();

        // Views must be found before loading, because the callbacks use the footer and layouts.
        // The listener is bound only after the first request starts.
        initViews();
        loadFirstPage();
        bindListeners();
    }

}
