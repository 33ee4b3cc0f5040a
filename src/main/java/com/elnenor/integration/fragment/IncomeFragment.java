/*
 * Shows a paged list of credit records whose request carries changeCreditType "1", with "无收入积分记录"
 * as the empty-state text. onCreateContentView inflates the layout, finds the views, sets that
 * text, requests page 1 and then binds the load-more listener. A successful first page replaces
 * the adapter rows and shows the footer only if the page was full. onLoadMore fetches later pages
 * that are appended, or that end paging when empty. The shared page field is raised before each
 * load-more request and lowered again when that request fails.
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
 * 收入界面 fragment
 */
public class IncomeFragment extends BaseFragment implements OnLoadMoreListener {

    /**
     * Inflated content view, required by initViews.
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
     * Page being requested, starting at 1. Reset by loadData, raised by loadMore, and restored on
     * a failed load-more.
     */
    private int page = 1;
    /**
     * Page size sent as "length"; a first page this long shows the footer.
     */
    private int pageSize = 7;

    /**
     * Latest first-page body; its rows are also kept in dataList.
     */
    private DetailIntegrationBean detailBean;
    private DetailIntegrationBean loadMoreBean;
    private List<DetailIntegrationBean.DataBean> dataList;

    // recyclerview 初始化
    private void initRecycler() {
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // The footer cast fails with ClassCastException unless the recycler's load-more footer is
        // an IntegrationFooterView.
        footerView = (IntegrationFooterView) recyclerView.getLoadMoreFooterView();
        // Created without rows; replaceData supplies the first page later.
        adapter = new DetailIntegrationAdapter(activity, null);
        recyclerView.setIAdapter(adapter);
    }

    // 控件初始化
    private void initViews() {
        recyclerView = rootView.findViewById(R.id.rv_income);
        emptyLayout = rootView.findViewById(R.id.rl_empty_expireintegration);
        errorLayout = rootView.findViewById(R.id.rl_loading_err_integration);
        emptyTipView = rootView.findViewById(R.id.tv_empty_integration);
        initRecycler();
    }

    // 下拉加载方法
    private void loadMore() {
        // Raise the page first, because buildParams signs the current value; page 3 follows page
        // 2.
        page++;
        JSONObject paramObj = buildParams();
        CreditClient.getInstance().fetchDetail(paramObj, new CreditClient.ApiCallback<DetailIntegrationBean>() {
            @Override
            public void onResponse(Call<DetailIntegrationBean> call, Response<DetailIntegrationBean> response) {
                loadMoreBean = response.body();
                if (response.code() == 200 && loadMoreBean != null && loadMoreBean.getCode() == 200) {
                    List<DetailIntegrationBean.DataBean> listData = loadMoreBean.getData();
                    if (listData != null && listData.size() > 0) {
                        // The footer leaves its loading state and the new rows go after the
                        // existing ones.
                        footerView.setStatus(IntegrationFooterView.Status.GONE);
                        adapter.appendData(listData);
                    } else {
                        // An empty page means the list is complete.
                        footerView.setStatus(IntegrationFooterView.Status.THE_END);
                    }
                } else {
                    // Undo the increment on any unsuccessful response so the same page is
                    // requested next time.
                    page--;
                    footerView.setStatus(IntegrationFooterView.Status.ERROR);
                }
            }

            @Override
            public void onFailure(Call<DetailIntegrationBean> call, Throwable t) {
                // A transport failure also restores the page and shows the footer's error state.
                page--;
                footerView.setStatus(IntegrationFooterView.Status.ERROR);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    // 构造请求参数
    private JSONObject buildParams() {
        // The timestamp is read once so the signed value and the sent value cannot differ.
        String timestamp = String.valueOf(System.currentTimeMillis());
        JSONObject paramObj = new JSONObject();
        // Sign input: each body field except sign, converted to strings.
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", String.valueOf(IntegrationConfig.getUserId()));
        params.put("page", String.valueOf(page));
        params.put("length", String.valueOf(pageSize));
        params.put("timestamps", timestamp);
        // This fragment's record-type value, kept identical in the signed map and the body.
        params.put("changeCreditType", "1");
        String sign = SignUtil.signParams(params);
        try {
            paramObj.put("userId", IntegrationConfig.getUserId());
            paramObj.put("page", page);
            paramObj.put("length", pageSize);
            paramObj.put("timestamps", timestamp);
            paramObj.put("sign", sign);
            paramObj.put("changeCreditType", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return paramObj;
    }

    private void loadData() {
        // Every full load restarts at page 1.
        page = 1;

        // Hidden until a full first page shows it again.
        footerView.setVisibility(View.GONE);
        final JSONObject paramObj = buildParams();
        CreditClient.getInstance().fetchDetail(paramObj, new CreditClient.ApiCallback<DetailIntegrationBean>() {
            @Override
            public void onResponse(Call<DetailIntegrationBean> call, Response<DetailIntegrationBean> response) {
                detailBean = response.body();
                if (response.code() == 200 && detailBean != null && detailBean.getCode() == 200) {
                    dataList = detailBean.getData();
                    if (dataList != null && dataList.size() > 0) {
                        // A full page of 7 rows shows the footer; fewer rows leave it hidden.
                        if (dataList.size() >= pageSize) {
                            footerView.setVisibility(View.VISIBLE);
                        }
                        // Replaces the adapter rows, since this is the first page.
                        adapter.replaceData(dataList);
                    } else {
                        // A successful empty result shows the empty layout with the tip text set
                        // in showEmptyThenLoad.
                        recyclerView.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                        footerView.setVisibility(View.GONE);
                    }
                } else {
                    // An unsuccessful response hides the list and shows only the error layout.
                    recyclerView.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<DetailIntegrationBean> call, Throwable t) {
                // Transport failures lead to the same error view.
                recyclerView.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
            }
        });
    }

    private void showEmptyThenLoad() {
        // Set before loading so the empty layout already carries this text.
        emptyTipView.setText("无收入积分记录");
        loadData();
    }

    private void bindListeners() {
        // Load-more events from the recycler come back to this fragment.
        this.recyclerView.setOnLoadMoreListener(this);
    }

    @Override
    public void onLoadMore() {
        // Only asks for more when the footer allows it and rows already exist; the footer shows
        // LOADING during the request.
        if (footerView.canLoadMore() && adapter.getItemCount() > 0) {
            footerView.setStatus(IntegrationFooterView.Status.LOADING);
            this.loadMore();
        }
    }

    @Override
    public void onCreateContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_income, container, false);
        setRootView(rootView);
        // The host must be IntegrationActivityOther, or the cast throws ClassCastException.
        activity = (IntegrationActivityOther) getActivity();

        // initViews must come first because loading uses the footer, adapter and layouts.
        initViews();
        showEmptyThenLoad();
        bindListeners();
    }


}
