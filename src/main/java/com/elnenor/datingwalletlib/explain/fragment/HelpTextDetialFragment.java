/*
 * Shows the detail text of one help entry. The title and code come from the fragment arguments,
 * and the toolbar, root layout and WebView are then bound. If the network check passes, the entry
 * is requested by code after 300 ms and its HTML entity is rendered in the WebView.
 * onActivityCreated runs getData, initView, initData and initListener in that order, because the
 * delayed setData reads the fields the earlier steps fill. Without a network, the root gets the
 * net-off view, whose click reruns the three setup steps. The toolbar back button and the
 * page-exit callback both call backFragment.
 */
package com.elnenor.datingwalletlib.explain.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.elnenor.datingwalletlib.R;
import com.elnenor.datingwalletlib.explain.data.HelpTextDetailData;
import com.elnenor.datingwalletlib.explain.data.HelpTextDetailResultBean;
import com.elnenor.datingwalletlib.frame.customview.WalletToolbar;
import com.elnenor.datingwalletlib.frame.fragment.HallBaseFragment;
import com.elnenor.datingwalletlib.frame.utils.http.NetWorkUtils;
import com.elnenor.datingwalletlib.frame.utils.print_log.Logger;
import com.elnenor.datingwalletlib.wallet.callbacks.WalletHallCallBack;

/**
 * 描述：文字说明详情界面
 */

public class HelpTextDetialFragment extends HallBaseFragment implements View.OnClickListener,
        WalletHallCallBack.OnPageExitTouchListener {

    /**
     * Inflated root kept so initView can look up child views; it is set in onCreateView, which
     * runs before onActivityCreated.
     */
    private View mLayout;

    /**
     * 标题栏
     */
    private WalletToolbar walletToolbar;
    /**
     * 根节点
     */
    private RelativeLayout mRl_Root;
    /**
     * 展示详情内容的网页
     */
    private WebView mWebView;

    /**
     * Read from the "title" and "code" argument keys; if either is null or empty, setData returns
     * before any request is made.
     */
    private String title;
    private String code;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mLayout = inflater.inflate(R.layout.fragment_help_text_detial, container, false);
        return mLayout;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must come before initData, since the delayed setData checks title and code.
        getData(getArguments());
        initView();
        initData();
        initListener();
    }

    /**
     * 接收上级传过来的数据
     */
    private void getData(Bundle bundle) {
        title = bundle.getString("title");
        code = bundle.getString("code");
    }

    @Override
    protected void initView() {
        walletToolbar = mLayout.findViewById(R.id.wallet_tool_bar);
        mRl_Root = mLayout.findViewById(R.id.wallet_help_text_detail_root);
        mWebView = mLayout.findViewById(R.id.help_text_detail_webView);
        startAnimation(mRl_Root);
    }

    @Override
    protected void initData() {
        if (NetWorkUtils.isNetworkAvailable(getContext())) {
            // The Handler is created in onActivityCreated, so the runnable runs on that thread's
            // Looper after 300 ms.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    setData();
                }
            }, 300);
        } else {
            setNetOffView(mRl_Root);
            setOnNetOffClickListener(new OnNetOffClickListener() {
                @Override
                public void onNetOffClick() {
                    // The retry repeats the full setup, so the views are looked up again and
                    // startAnimation runs again on the root.
                    initView();
                    initData();
                    initListener();
                }
            });
        }
    }

    private void setData() {
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(code)) {
            return;
        }
        // The title is set only after both guards pass, so the toolbar keeps its layout title when
        // the arguments are incomplete.
        walletToolbar.setTitle(title);
        HelpTextDetailData.getHelpTextDetailData(code, new HelpTextDetailData.OnHelpTextDetailData() {
            @Override
            public void onHelpTextDetail(HelpTextDetailResultBean bean) {
                // Runs before the result is checked, so removeViews is applied to the root on both
                // the success and the failure path.
                removeViews(mRl_Root);
                // A response is shown only when the bean, its data and the entity are all non-null
                // and the code field equals 200; any other case gets the load-fail view.
                if (bean == null || bean.getData() == null || bean.getCode() != 200 ||
                        bean.getData().getEntity() == null) {
                    setLoadFailView(mRl_Root);
                    return;
                }
                // The entity is loaded as an HTML string with UTF-8 encoding, with no base URL and
                // no history URL.
                mWebView.loadDataWithBaseURL(null, bean.getData().getEntity(), "text/html", "utf-8", null);
            }
        });
    }

    @Override
    protected void initListener() {
        walletToolbar.setBackImageClick(this);
        // Registers this fragment as the page-exit listener on the shared WalletHallCallBack
        // instance.
        WalletHallCallBack.getInstance().setOnPageExitTouchListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the view with id hall_toolbar_back reacts; clicks from other ids are ignored.
        if (v.getId() == R.id.hall_toolbar_back) {
            backFragment();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        clearAll();
    }

    @Override
    public void onPageExitTouch(boolean isPageExit) {
        Logger.i("isExit", "HelpTextDetialFragment    :    " + isPageExit);
        // 退出页面
        if (isPageExit) {
            backFragment();
        }
    }
}
