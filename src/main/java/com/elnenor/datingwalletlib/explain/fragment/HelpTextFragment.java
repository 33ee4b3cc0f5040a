/*
 * Lists help entries and opens the detail page for the one tapped. onCreateView sets the status
 * bar colour to white. onActivityCreated then runs initView (toolbar title, view lookups,
 * RecyclerView setup), initData (network check, then a fetch after 300 ms or a net-off view with
 * retry) and initListener, in that order. A successful response is passed to the adapter through
 * addData. An item click whose title and code are both non-empty puts them in a Bundle and shows
 * HelpTextDetialFragment in container_help. The back button and the page-exit callback finish the
 * whole activity instead of popping a fragment.
 */
package com.elnenor.datingwalletlib.explain.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.elnenor.datingwalletlib.R;
import com.elnenor.datingwalletlib.explain.adapter.WalletHelpTextAdapter;
import com.elnenor.datingwalletlib.explain.customview.LineItemDividerDecoration;
import com.elnenor.datingwalletlib.explain.data.HelpTextData;
import com.elnenor.datingwalletlib.explain.data.HelpTextResultBean;
import com.elnenor.datingwalletlib.frame.customview.WalletToolbar;
import com.elnenor.datingwalletlib.frame.fragment.HallBaseFragment;
import com.elnenor.datingwalletlib.frame.utils.http.NetWorkUtils;
import com.elnenor.datingwalletlib.frame.utils.print_log.Logger;
import com.elnenor.datingwalletlib.frame.utils.statusbar.StatusBarUtil;
import com.elnenor.datingwalletlib.wallet.callbacks.WalletHallCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：帮助说明界面
 */

public class HelpTextFragment extends HallBaseFragment implements View.OnClickListener, WalletHelpTextAdapter.OnItemClickListener,
        WalletHallCallBack.OnPageExitTouchListener {

    /**
     * Inflated root kept so initView can look up child views; it is set in onCreateView, before
     * onActivityCreated.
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
     * 帮助说明列表
     */
    private RecyclerView recyclerView;
    /**
     * 列表的适配器
     */
    private WalletHelpTextAdapter adapter;
    /**
     * 缓存数据的容器
     */
    private List<HelpTextResultBean.DataBean> mList;
    /**
     * 列表的分割线
     */
    private LineItemDividerDecoration mDividerDecoration;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mLayout = inflater.inflate(R.layout.fragment_help_text, container, false);
        StatusBarUtil.setColor(getActivity(), Color.WHITE);
        return mLayout;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        initData();
        initListener();
    }

    @Override
    protected void initView() {
        walletToolbar = mLayout.findViewById(R.id.wallet_tool_bar);
        walletToolbar.setTitle("帮助说明");
        mRl_Root = mLayout.findViewById(R.id.wallet_help_text_root);
        recyclerView = mLayout.findViewById(R.id.recyclerView_helptext);
        startAnimation(mRl_Root);

        initRecycler();
    }

    private void initRecycler() {
        // Each call, including a net-off retry, builds a new empty list and a new adapter.
        mList = new ArrayList<>();
        LinearLayoutManager manager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        // 设置分割线
        if (mDividerDecoration != null) {
            recyclerView.removeItemDecoration(mDividerDecoration);
        }
        mDividerDecoration = new LineItemDividerDecoration(getContext(),
                LineItemDividerDecoration.VERTICAL, 1.0F, 0xffebebeb);
        recyclerView.addItemDecoration(mDividerDecoration);
        // The adapter is created here, so initListener, which dereferences it, must run after
        // initView.
        adapter = new WalletHelpTextAdapter(mList, getContext());
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        if (NetWorkUtils.isNetworkAvailable(getContext())) {
            // After 300 ms the posted runnable calls setData on the Looper of the thread that
            // created the Handler.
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
                    initView();
                    initData();
                    initListener();
                }
            });
        }
    }

    private void setData() {
        HelpTextData.getHelpTextData(new HelpTextData.OnHelpTextData() {
            @Override
            public void OnHelpText(HelpTextResultBean bean) {

                removeViews(mRl_Root);
                // A response with a non-null data list and code 200 is accepted even when the list
                // is empty; a null bean, null data or any other code shows the load-fail view
                // instead.
                if (bean == null || bean.getData() == null || bean.getCode() != 200) {
                    setLoadFailView(mRl_Root);
                    return;
                }

                mList = bean.getData();

                // Guards the adapter call, since the callback is used without checking that
                // initRecycler has run.
                if (adapter != null) {
                    adapter.addData(mList);
                }
            }

        });
    }

    @Override
    protected void initListener() {
        walletToolbar.setBackImageClick(this);
        // Registers this fragment as the adapter's item-click listener, which routes taps to
        // onItemClick.
        adapter.setOnItemClickListener(this);
        WalletHallCallBack.getInstance().setOnPageExitTouchListener(this);
    }

    @Override
    public void onClick(View v) {
        // 返回
        if (v.getId() == R.id.hall_toolbar_back) {
            // Unlike the detail page, back here ends the hosting activity.
            finishActivity();
        }
    }


    /**
     * 跳转到详情页面
     */
    private void startJump(String title, String code) {
        Bundle mBundle = new Bundle();
        // Keys are added only for non-empty values; the detail page checks both and requests
        // nothing if either is missing.
        if (!TextUtils.isEmpty(title)) {
            mBundle.putString("title", title);
        }
        if (!TextUtils.isEmpty(code)) {
            mBundle.putString("code", code);
        }
        HelpTextDetialFragment helpTextDetialFragment = new HelpTextDetialFragment();
        helpTextDetialFragment.setArguments(mBundle);
        // The detail fragment goes into container_help with the LEFT_RIGHT constant and the tag
        // "HelpTextDetialFragment".
        goToFragment(R.id.container_help, helpTextDetialFragment, LEFT_RIGHT, "HelpTextDetialFragment");
    }

    @Override
    public void onItemClick(String title, String code) {
        // Taps with an empty title or code are dropped, so startJump is only reached with both
        // keys set.
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(code)) {
            return;
        }
        startJump(title, code);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        clearAll();
    }

    @Override
    public void onPageExitTouch(boolean isPageExit) {
        Logger.i("isExit", "HelpTextFragment    :    " + isPageExit);

        // 退出界面
        if (isPageExit) {
            // Only a true flag ends the activity; false is only logged.
            finishActivity();
        }
    }
}
