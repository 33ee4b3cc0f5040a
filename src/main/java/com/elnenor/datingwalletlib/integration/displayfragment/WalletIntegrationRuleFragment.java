/*
 * Shows the points rule text for the app named by the host WalletIntegrationActivity. When the
 * view is built, a PageStatusView is placed over the rule area. If the network is up, the rule
 * request is sent after a 400 ms delay; otherwise an offline view is shown. A non-empty reply
 * replaces the status view with the text, and an empty reply shows a load-failure view. The
 * toolbar back button and exit-touch events from the shared WalletHallCallBack both return to the
 * previous page.
 */
package com.elnenor.datingwalletlib.integration.displayfragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elnenor.datingwalletlib.R;
import com.elnenor.datingwalletlib.frame.customview.WalletToolbar;
import com.elnenor.datingwalletlib.frame.utils.http.NetWorkUtils;
import com.elnenor.datingwalletlib.integration.WalletIntegrationActivity;
import com.elnenor.datingwalletlib.integration.WalletIntegrationBaseFragment;
import com.elnenor.datingwalletlib.integration.customview.PageStatusView;
import com.elnenor.datingwalletlib.integration.data.IntegrationRuleTask;
import com.elnenor.datingwalletlib.wallet.callbacks.WalletHallCallBack;

/**
 * 说明 ：积分规则fragment
 */

public class WalletIntegrationRuleFragment extends WalletIntegrationBaseFragment
        implements View.OnClickListener, WalletHallCallBack.OnPageExitTouchListener {

    private static final String TAG = "WalletIntegrationRuleFragment";
    private WalletToolbar walletToolbar;
    private TextView mTvRule;
    private View mLayout;
    private String appName;
    private FrameLayout flRule;
    private PageStatusView pageStatusView;

    @Override
    protected void onBaseCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mLayout = inflater.inflate(R.layout.wallet_fragment_integration_rule, container, false);
        setBaseContentView(mLayout);
        // The host must be a WalletIntegrationActivity, or this cast throws ClassCastException.
        // appName is read before initView so that the delayed request has it.
        appName = ((WalletIntegrationActivity) getActivity()).getAppName();
        initView();
        initListener();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void initView() {
        pageStatusView = new PageStatusView(getContext());
        walletToolbar = ((WalletToolbar) mLayout.findViewById(R.id.wallet_tool_bar));
        walletToolbar.setTitle("积分规则");
        mTvRule = ((TextView) mLayout.findViewById(R.id.tv_Rule_integration));
        flRule = ((FrameLayout) mLayout.findViewById(R.id.fl_rule));
        // The status view covers the rule frame until getIntegrationRuleData removes it after a
        // non-empty reply.
        flRule.addView(pageStatusView);
        initData();
    }

    private void initData() {

        if (NetWorkUtils.isNetworkAvailable(getContext())) {
            // new Handler() binds to the current thread's Looper, so the request starts 400 ms
            // later on that thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    getIntegrationRuleData();
                }
            }, 400);
        } else {
            // Offline: no request is made, and the status view stays until the fragment is
            // rebuilt.
            pageStatusView.setNetOffView(0);
        }
    }

    private void initListener() {
        // Registers on the singleton, so exit touches reported there reach onPageExitTouch.
        WalletHallCallBack.getInstance().setOnPageExitTouchListener(this);
        walletToolbar.setBackImageClick(this);
    }

    private void getIntegrationRuleData() {
        IntegrationRuleTask.getRule(appName, new IntegrationRuleTask.IntegrationRule() {
            @Override
            public void rule(String word) {
                // TextUtils.isEmpty treats both null and "" as no rule, and either leaves the
                // status view in place.
                if (!TextUtils.isEmpty(word)) {
                    flRule.removeView(pageStatusView);
                    mTvRule.setText(word);
                } else {
                    pageStatusView.setLoadFailView();
                }

            }
        });
    }


    @Override
    public void onClick(View v) {
        // Only the toolbar back id navigates; clicks from any other view are ignored.
        if (v.getId() == R.id.hall_toolbar_back) {
            backFragment();
        }
    }

    /**
     * 收到退出页面的touch事件时返回上一页
     */
    @Override
    public void onPageExitTouch(boolean isEvent) {
        if (isEvent) {
            backFragment();
        }
    }
}
