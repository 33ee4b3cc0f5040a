/*
 * Shows the signed-in user's points balance above a four-tab pager of point records, with a button
 * that opens the rules page. The base class calls initData(Bundle), which sets the layout, finds
 * the views and builds the pager, then starts a signed balance request, then binds the clicks. The
 * request body carries the user id from IntegrationConfig, a millisecond timestamp and a signature
 * over both. The callback writes the balance, or on network failure swaps the content for an error
 * layout.
 */
package com.elnenor.integration.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import base.activity.BaseActivity;

import app.util.SignUtil;

import com.elnenor.integration.IntegrationConfig;
import com.elnenor.integration.R;
import com.elnenor.integration.adapter.IntegrationDetailPagerAdapter;
import com.elnenor.integration.bean.MyIntegrationBean;
import com.elnenor.integration.network.CreditClient;
import com.elnenor.integration.fragment.DefrayFragment;
import com.elnenor.integration.fragment.ExpireFragment;
import com.elnenor.integration.fragment.IncomeFragment;
import com.elnenor.integration.fragment.IntegrationRuleFragment;
import com.elnenor.integration.fragment.TotalFragment;
import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class IntegraitonActivity extends IntegrationActivityOther implements View.OnClickListener {


    private String[] titles = {"全部", "收入", "支出", "过期"};
    private Intent intent;
    private ImageView backButton;
    private ImageView nextButton;
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private List<Fragment> fragments;
    private IntegrationDetailPagerAdapter pagerAdapter;
    private MyIntegrationBean integrationBean;
    private RelativeLayout rootLayout;
    private RelativeLayout errorLayout;
    private MyIntegrationBean.DataBean dataBean;
    private TextView integrationText;


    @Override
    protected void initData(Bundle arg0) {
        setContentLayout(R.layout.activity_integration);
        initViews();
        initData();
        bindListeners();
    }


    /**
     * The order must match titles, because the pager pairs fragment i with titles[i];
     * TotalFragment sits under the first title and ExpireFragment under the fourth.
     */
    private List<Fragment> applyContentView() {
        fragments = new ArrayList<>();
        fragments.add(new TotalFragment());
        fragments.add(new IncomeFragment());
        fragments.add(new DefrayFragment());
        fragments.add(new ExpireFragment());
        return fragments;
    }

    //请求用户积分，失败时显示加载错误页
    private void loadIntegration() {
        CreditClient.getInstance().fetchMyIntegration(buildRequestParams(),
                new CreditClient.ApiCallback<MyIntegrationBean>() {
                    @Override
                    public void onResponse(Call<MyIntegrationBean> call, Response<MyIntegrationBean> response) {
                        integrationBean = response.body();
                        // The balance is shown only when both the HTTP status and the body's own
                        // code are 200. Any other reply leaves the text unchanged and does not
                        // show the error page.
                        if (response.code() == 200 && integrationBean.getCode() == 200) {
                            dataBean = integrationBean.getData();
                            integrationText.setText(dataBean.getFreeCredit());
                        }
                    }

                    @Override
                    public void onFailure(Call<MyIntegrationBean> call, Throwable t) {
                        rootLayout.setVisibility(View.GONE);
                        errorLayout.setVisibility(View.VISIBLE);
                    }
                });
    }

    private JSONObject buildRequestParams() {
        // One timestamp string goes into both the signed map and the body, so the signature covers
        // exactly the values sent.
        String timestamps = String.valueOf(System.currentTimeMillis());
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("userId", String.valueOf(IntegrationConfig.getUserId()));
        paramsMap.put("timestamps", timestamps);
        // Only userId and timestamps are signed; the sign entry is added to the body afterwards.
        String sign = SignUtil.signParams(paramsMap);
        JSONObject paramsObject = new JSONObject();
        try {
            // userId is sent as a JSON number but was signed as its decimal string, e.g. 42 and
            // "42".
            paramsObject.put("userId", IntegrationConfig.getUserId());
            paramsObject.put("timestamps", timestamps);
            paramsObject.put("sign", sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return paramsObject;
    }

    private void initData() {
        intent = getIntent();
        loadIntegration();
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }

    private void initViews() {
        backButton = findViewById(R.id.iv_back);
        nextButton = findViewById(R.id.iv_next);
        nextButton.setVisibility(View.VISIBLE);
        tabLayout = findViewById(R.id.tablayout);
        viewPager = findViewById(R.id.viewpager);
        integrationText = findViewById(R.id.tv_my_integration);
        rootLayout = findViewById(R.id.rl_myintegration_root);
        errorLayout = findViewById(R.id.rl_loading_err);
        initPager();
    }

    private void initPager() {
        pagerAdapter = new IntegrationDetailPagerAdapter(getSupportFragmentManager(), titles, applyContentView());
        viewPager.setAdapter(pagerAdapter);
        // The tab strip takes its tabs from the pager adapter's titles, so the adapter is set
        // first.
        tabLayout.setViewPager(viewPager);
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            finish();
        } else if (v == nextButton) {
            // The rules fragment is laid over the whole content view and put on the back stack, so
            // Back removes it instead of finishing the activity.
            getSupportFragmentManager().beginTransaction().addToBackStack("integrationRuleFragment")
                    .add(android.R.id.content, new IntegrationRuleFragment(), "integrationRuleFragment").commitAllowingStateLoss();
            overridePendingTransition(R.anim.anim_in_right, R.anim.anim_out_left);
        }
    }
}
