/*
 * Shows a paged list of all point records. onCreateContentView binds the views, sets the empty
 * text, requests page 1, and then attaches the load-more listener. Every request is built by
 * buildRequestParams from the shared page counter and carries a signature. The first page either
 * replaces the adapter data or shows the empty or error layout. onLoadMore, gated by the footer
 * state and a non-empty adapter, advances the page and appends the rows, rolling the page back on
 * failure so that a retry asks for the same page.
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

import app.util.LogUtil;
import app.util.SignUtil;

import com.elnenor.integration.R;
import com.elnenor.integration.IntegrationConfig;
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

public class TotalFragment extends BaseFragment implements OnLoadMoreListener {
    private View rootView;
    private IntegrationActivityOther activity;
    private IRecyclerView recyclerView;
    private DetailIntegrationAdapter adapter;
    private IntegrationFooterView footerView;
    private DetailIntegrationBean firstResponse;
    private DetailIntegrationBean loadMoreResponse;
    /**
     * page is 1-based and shared by both loaders; each request asks for pageLength (7) rows.
     */
    private int page = 1, pageLength = 7;
    private boolean hasMore = true;
    private RelativeLayout errorLayout;
    private RelativeLayout emptyLayout;
    private TextInteViewRegular emptyText;
    private List<DetailIntegrationBean.DataBean> dataList;
    private static final String TAG = "TotalFragment";

    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // The load-more footer from the layout must be an IntegrationFooterView for this cast to
        // work.
        footerView = (IntegrationFooterView) recyclerView.getLoadMoreFooterView();
        // The adapter starts with no data; loadFirstPage fills it through replaceData.
        adapter = new DetailIntegrationAdapter(activity, null);
        recyclerView.setIAdapter(adapter);
    }

    private void initViews() {
        recyclerView = rootView.findViewById(R.id.rv_total_2);
        emptyLayout = rootView.findViewById(R.id.rl_empty_expireintegration);
        errorLayout = rootView.findViewById(R.id.rl_loading_err_integration);
        emptyText = rootView.findViewById(R.id.tv_empty_integration);
        initRecyclerView();
    }

    private void loadMoreData() {
        // The page is advanced before the parameters are built, so after page 1 the request asks
        // for page 2.
        page++;
        CreditClient.getInstance().fetchDetail(buildRequestParams(), new CreditClient.ApiCallback<DetailIntegrationBean>() {
            @Override
            public void onResponse(Call<DetailIntegrationBean> call, Response<DetailIntegrationBean> response) {
                loadMoreResponse = response.body();
                // A page counts as loaded only when both the HTTP status and the body's code are
                // 200.
                if (response.code() == 200 && loadMoreResponse != null && loadMoreResponse.getCode() == 200) {
                    List<DetailIntegrationBean.DataBean> data = loadMoreResponse.getData();
                    if (data != null && data.size() > 0) {
                        footerView.setStatus(IntegrationFooterView.Status.GONE);
                        adapter.appendData(data);
                    } else {
                        footerView.setStatus(IntegrationFooterView.Status.THE_END);
                    }
                } else {
                    // The page is rolled back so a retry asks for the same page: a failed page 3
                    // resets the counter to 2, and the next onLoadMore requests 3 again.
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

    private JSONObject buildRequestParams() {
        // One timestamp string goes into both the signed map and the JSON body, so the signature
        // matches the values that are sent.
        String timestamp = String.valueOf(System.currentTimeMillis());
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", String.valueOf(IntegrationConfig.getUserId()));
        params.put("page", String.valueOf(page));
        params.put("length", String.valueOf(pageLength));
        params.put("timestamps", timestamp);
        // The signature covers the four string-valued parameters; the JSON body carries the same
        // values plus the sign.
        String sign = SignUtil.signParams(params);
        JSONObject jsonObject = new JSONObject();
        try {
             jsonObject.put("userId", IntegrationConfig.getUserId());
             jsonObject.put("page", page);
             jsonObject.put("length", pageLength);
             jsonObject.put("timestamps", timestamp);
             jsonObject.put("sign", sign);
        } catch (JSONException e) {
            // A JSONException is only printed, and the object is returned with whatever fields
            // were put before it.
            e.printStackTrace();
        }
        return jsonObject;
    }

    private void loadFirstPage() {
        // Resets paging and hides the footer until a full first page shows that more rows may
        // exist.
        page = 1;
        footerView.setVisibility(View.GONE);
        CreditClient.getInstance().fetchDetail(buildRequestParams(), new CreditClient.ApiCallback<DetailIntegrationBean>() {
            @Override
            public void onResponse(Call<DetailIntegrationBean> call, Response<DetailIntegrationBean> response) {
                firstResponse = response.body();
                if (response.code() == 200 && firstResponse != null && firstResponse.getCode() == 200) {
                    dataList = TotalFragment.this.firstResponse.getData();
                    if (dataList != null && dataList.size() > 0) {
                        // A full page of pageLength (7) rows means more may follow. For example, 5
                        // records leave the footer hidden.
                        if (dataList.size() >= pageLength) {
                            footerView.setVisibility(View.VISIBLE);
                        }
                        adapter.replaceData(dataList);
                    } else {
                        // An empty first page swaps the list for the empty layout.
                        recyclerView.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                        footerView.setVisibility(View.GONE);
                    }
                    LogUtil.logInfo(TAG, "onSuccess: " + TotalFragment.this.dataList);
                } else {
                    // On error only the error layout stays visible; the empty layout is hidden in
                    // case it was shown before.
                    recyclerView.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<DetailIntegrationBean> call, Throwable t) {
                recyclerView.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
            }
        });
    }

    private void initEmptyState() {
        emptyText.setText("无全部积分记录");
        loadFirstPage();
    }

    private void initListeners() {
        recyclerView.setOnLoadMoreListener(this);
    }

    @Override
    public void onLoadMore() {
        // No load starts while the footer reports it cannot load, or before the first page has put
        // any rows in the adapter.
        if (footerView.canLoadMore() && adapter.getItemCount() > 0) {
            footerView.setStatus(IntegrationFooterView.Status.LOADING);
            loadMoreData();
        }
    }

    @Override
    public void onCreateContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_total, container, false);
        setRootView(rootView);
        activity = (IntegrationActivityOther) getActivity();
        initViews();
        // initEmptyState sets the empty text and sends the first-page request; the load-more
        // listener is attached only afterwards.
        initEmptyState();
        initListeners();
    }
}
