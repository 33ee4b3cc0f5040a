/*
 * Shows the withdrawal account details passed in through setInfor, and opens account management
 * from a bottom sheet. onCreateView inflates the layout, then onActivityCreated runs initView
 * before initListener, because the listeners need the toolbar and manage text that initView looks
 * up. initView starts an opening animation on the root container and hides the detail panel. With
 * a network, initData runs 400 ms later to replace the animation with the details; without one, a
 * net-off view is shown instead. In the bottom sheet, the delete choice logs an event and opens
 * DialogAccountManager, while cancel only closes the sheet.
 */
package com.elnenor.datingwalletlib.wallet.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnenor.datingwalletlib.R;
import com.elnenor.datingwalletlib.frame.WalletBg;
import com.elnenor.datingwalletlib.frame.customview.WalletToolbar;
import com.elnenor.datingwalletlib.frame.fragment.HallBaseFragment;
import com.elnenor.datingwalletlib.frame.utils.http.NetWorkUtils;
import com.elnenor.datingwalletlib.frame.utils.statistics.WalletSensorsStatistics;
import com.elnenor.datingwalletlib.wallet.WalletActivity;
import com.elnenor.datingwalletlib.wallet.contants.IWalletStatistics;
import com.elnenor.datingwalletlib.wallet.dialogs.AccountBottomSheetDialog;
import com.elnenor.datingwalletlib.wallet.dialogs.DialogAccountManager;
import com.elnenor.datingwalletlib.wallet.javebeans.walletaccount.WalletAccountResultBean;

/**
 * desc:提现账号页面
 */


public class AccountManagerFragment extends HallBaseFragment implements View.OnClickListener, AccountBottomSheetDialog.OnAccountBottomClick {

    private WalletToolbar walletToolbar;
    private TextView mTv_manage;
    private TextView mTv_account;
    private TextView mTv_realName;
    private LinearLayout mll_accountDetail;
    /**
     * Set only through setInfor; null means there is no withdrawal account, so the detail panel
     * stays hidden.
     */
    WalletAccountResultBean.DataBean data;
    private LinearLayout rl_root;
    private AccountBottomSheetDialog bottomSheetDialog;

    /**
     * Has to be called before the delayed initData runs for the details to show, since nothing
     * re-reads data after that.
     */
    public void setInfor(WalletAccountResultBean.DataBean data) {
        this.data = data;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mLayout = inflater.inflate(R.layout.fragment_withdraw_edit, container, false);
        return mLayout;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        initListener();
    }

    @Override
    protected void initView() {
        walletToolbar = mLayout.findViewById(R.id.wallet_tool_bar);
        walletToolbar.setTitle("提现账号");
        mTv_manage = mLayout.findViewById(R.id.tv_manage);
        WalletBg.setSpecialTextColor(mTv_manage);
        mTv_account = mLayout.findViewById(R.id.tv_withdraw_edit_account);
        mTv_realName = mLayout.findViewById(R.id.tv_withdraw_edit_realname);
        mll_accountDetail = mLayout.findViewById(R.id.ll_account_detail);
        //所有的View的父容器
        rl_root = mLayout.findViewById(R.id.ll_rootview);
        //开启出现的动画
        startAnimation(rl_root);
        //默认设置信息不显示
        mll_accountDetail.setVisibility(View.GONE);
        // The network check happens only here, so a connection that drops after this point is not
        // noticed by this screen.
        if (NetWorkUtils.isNetworkAvailable(getContext())) {
            // The 400 ms delay lets the animation started on rl_root play before initData removes
            // it with removeViews.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    initData();
                }
            }, 400);
        } else {
            setNetOffView(rl_root);
            // A retry runs initView and initListener again, which repeats the network check and
            // registers the click listeners again.
            setOnNetOffClickListener(new OnNetOffClickListener() {
                @Override
                public void onNetOffClick() {
                    //初始化title和back;
                    initView();
                    initListener();
                }
            });
        }
    }

    @Override
    protected void initData() {
        //移除动画并且去需要显示的视图添加过来
        removeViews(rl_root);
        // When data is present but a field is empty, that TextView keeps whatever text the layout
        // gives it.
        if (data != null) {
            //设置为显示
            mll_accountDetail.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(data.getWithdrawAccount())) {
                mTv_account.setText(data.getWithdrawAccount());//提现账号
            }
            if (!TextUtils.isEmpty(data.getWithdrawUserName())) {
                mTv_realName.setText(data.getWithdrawUserName());//真实姓名
            }
        } else {
            /**
             * 用户没有提现，不需要显示其它任何信息
             */
            mll_accountDetail.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initListener() {
        walletToolbar.setBackImageClick(this);
        mTv_manage.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The back image is matched by its view id because setBackImageClick hands this fragment
        // to the toolbar as the listener.
        if (v.getId() == R.id.hall_toolbar_back) {
            backFragment();
        } else if (v.getId() == R.id.tv_manage) {
            //上报数据
            WalletSensorsStatistics.postSensorsAppClickStatistics(IWalletStatistics.widthDrawAccountManager);
            showAccountManagerDialog();
        }
    }

    /**
     * function：账号管理
     */
    private void doAccountManager() {
        // The cast two lines down throws ClassCastException unless the hosting activity is a
        // WalletActivity.
        DialogAccountManager dialogAccountManager = new DialogAccountManager(getActivity());
        dialogAccountManager.setWindowBackground(getCurrentGaoSi());
        dialogAccountManager.setActivity((WalletActivity) getActivity());
        dialogAccountManager.show();
    }

    /**
     * 显示提现账户
     */
    private void showAccountManagerDialog() {
        // The sheet is built once and reused on later taps, but the callback is attached again
        // before each show.
        if (bottomSheetDialog == null) {
            bottomSheetDialog = new AccountBottomSheetDialog(getContext());
        }
        bottomSheetDialog.setOnAccountBottomClick(this);
        bottomSheetDialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        clearAll();
    }

    /**
     * 取消的回调
     */
    @Override
    public void onCancel() {
        // This callback only comes from the sheet that showAccountManagerDialog created and
        // showed, so bottomSheetDialog is set when it runs.
        bottomSheetDialog.dismiss();
    }
    /**
     * 删除账号的回调
     */
    @Override
    public void onDelete() {
        //上报数据
        WalletSensorsStatistics.postSensorsAppClickStatistics(IWalletStatistics.widthDrawAccountDelete);
        // The sheet is dismissed first, so only the management dialog is left on screen.
        bottomSheetDialog.dismiss();
        doAccountManager();
    }
}
