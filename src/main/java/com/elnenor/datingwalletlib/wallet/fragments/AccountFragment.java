/*
 * Shows the user's withdrawal account after a signed lookup request, or an add-account entry when
 * none exists. initData checks connectivity, then either runs getAccountInfo after a 400 ms delay
 * or shows an offline view whose tap rebuilds the page. A 200 reply goes to setAccountInfo, while
 * a 30003 reply or an empty account goes to addAccount; each of these hides the other panel. Taps
 * lead to the add flow through bindMobile, back to WalletSettingFragment, or on to
 * AccountManagerFragment with the cached account data.
 */
package com.elnenor.datingwalletlib.wallet.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnenor.datingwalletlib.R;
import com.elnenor.datingwalletlib.frame.customview.WalletToolbar;
import com.elnenor.datingwalletlib.frame.fragment.HallBaseFragment;
import com.elnenor.datingwalletlib.frame.utils.http.NetWorkUtils;
import com.elnenor.datingwalletlib.frame.utils.http.OkHttpManager;
import com.elnenor.datingwalletlib.frame.utils.http.OkHttpUICallback;
import com.elnenor.datingwalletlib.frame.utils.http.UrlEncryption;
import com.elnenor.datingwalletlib.frame.utils.print_log.Logger;
import com.elnenor.datingwalletlib.frame.utils.statistics.WalletSensorsStatistics;
import com.elnenor.datingwalletlib.frame.utils.ui.ToastUtils;
import com.elnenor.datingwalletlib.wallet.WalletActivity;
import com.elnenor.datingwalletlib.wallet.contants.IWalletStatistics;
import com.elnenor.datingwalletlib.wallet.contants.WalletHttpConstant;
import com.elnenor.datingwalletlib.wallet.contants.WalletKeyConstant;
import com.elnenor.datingwalletlib.wallet.data.walletaccount.WalletBindPhoneAssist;
import com.elnenor.datingwalletlib.wallet.data.wallethomedata.JudgePhoneNum;
import com.elnenor.datingwalletlib.wallet.javebeans.walletaccount.WalletAccountResultBean;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;

/**
 * 钱包内： 我的 - 设置 - 提现账户界面
 */

public class AccountFragment extends HallBaseFragment implements View.OnClickListener {

    public static final String TAG = "AccountFragment";
    private WalletToolbar walletToolbar;
    private LinearLayout mllAddAccount;
    private LinearLayout mllAlipayAccount;
    private TextView mTv_Alipay;
    private FrameLayout mflRoot;
    private boolean isHasAccount;
    /**
     * Read from WalletActivity in onCreateView, before the views exist, and signed into the lookup
     * request only when non-empty.
     */
    private String userId;
    /**
     * Created on the first tap of the account row and reused on later taps, so it keeps any data
     * passed to it earlier.
     */
    private AccountManagerFragment mAccountManagerFragment;
    private String withdrawType = "ALIPAY";  //提现方式
    /**
     * Last account data from a successful reply. It stays null until a 200 reply with data
     * arrives, and is then handed to AccountManagerFragment.
     */
    WalletAccountResultBean.DataBean data;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        userId = ((WalletActivity) getActivity()).getUserId_2();
        mLayout = inflater.inflate(R.layout.fragment_account, container, false);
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
    public void onResume() {
        super.onResume();
        WalletSensorsStatistics.postSensorsAppViewScreenStatistics(IWalletStatistics.widthDrawAccountPageView);
    }

    @Override
    protected void initView() {
        walletToolbar = (WalletToolbar) mLayout.findViewById(R.id.wallet_tool_bar);
        walletToolbar.setTitle("提现账号");
        mllAddAccount = (LinearLayout) mLayout.findViewById(R.id.ll_add_count);
        mllAlipayAccount = (LinearLayout) mLayout.findViewById(R.id.ll_alipay_account_wallet);
        mTv_Alipay = (TextView) mLayout.findViewById(R.id.tv_alipay);
        mflRoot = (FrameLayout) mLayout.findViewById(R.id.fl_root_account_wallet);
        startAnimation(mflRoot);
        // Both panels start hidden, so neither shows until the lookup reply picks one. The offline
        // retry reruns initView, which resets them the same way.
        mllAddAccount.setVisibility(View.GONE);
        mllAlipayAccount.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        if (NetWorkUtils.isNetworkAvailable(getContext())) {
            // 请求网络查询提现账户
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    getAccountInfo();
                }
            }, 400);
        } else {
            setNetOffView(mflRoot);
            // Each retry tap reruns initView and initData, so the connectivity check and the
            // delayed lookup happen again.
            setOnNetOffClickListener(new OnNetOffClickListener() {
                @Override
                public void onNetOffClick() {
                    //点击刷新页面
                    initView();
                    initData();
                }
            });
        }

    }

    // 获取提现帐户
    private void getAccountInfo() {

        // Same signing scheme as the create request: userId only when non-empty, plus withdrawType
        // and a millisecond timestamp.
        String time = String.valueOf(System.currentTimeMillis());
        HashMap<String, String> map = new HashMap<>();

        if (!TextUtils.isEmpty(userId)) {
            map.put("userId", userId);
        }
        map.put("withdrawType", withdrawType);
        map.put("timestamp", time);

        String sign = UrlEncryption.getWalletAndCouponSign(map);
        // sign is added only after the signature is computed, so it is not part of its own input;
        // the whole map then goes to getAsync.
        map.put("sign", sign);

        try {
            OkHttpManager.getInstance().getAsync(WalletHttpConstant.WALLET_IS_BIND_ACCOUNT, map, new OkHttpUICallback.ResultCallback<WalletAccountResultBean>() {
                @Override
                public void onSuccess(WalletAccountResultBean result) {
                    // A null result returns early, so both panels stay hidden.
                    if (result == null) {
                        return;
                    }
                    int code = result.getCode();
                    switch (code) {
                        case 30003:
                            // 没有找到提现账户
                            addAccount();
                            break;
                        case 200:
                            // 查找提现账户成功
                            setAccountInfo(result);
                            break;
                        // Any other code changes nothing, so both panels remain as initView left
                        // them, hidden.
                        default:

                            break;
                    }
                }

                @Override
                public void onError(Call request, IOException e) {
                    // On request failure the offline view is shown and both panels are hidden.
                    setNetOffView(mflRoot);
                    mllAlipayAccount.setVisibility(View.GONE);
                    mllAddAccount.setVisibility(View.GONE);
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // 设置提现账号信息
    private void setAccountInfo(WalletAccountResultBean accountResult) {
        // isSuccess is re-checked as well, so a 200 code with isSuccess false, or with null data,
        // leaves the screen unchanged.
        if (accountResult == null || accountResult.getData() == null || !accountResult.isSuccess()) {
            return;
        }
        data = accountResult.getData();
        String account = accountResult.getData().getWithdrawAccount();
        // An empty account string is handled like code 30003 and shows the add entry.
        if (!TextUtils.isEmpty(account)) {
            mTv_Alipay.setText(account);
            isHasAccount = true;
            removeViews(mflRoot);
            mllAddAccount.setVisibility(View.GONE);
            mllAlipayAccount.setVisibility(View.VISIBLE);
        } else {
            addAccount();
        }
    }

    // 添加提现帐户
    private void addAccount() {
        removeViews(mflRoot);
        isHasAccount = false;
        mllAlipayAccount.setVisibility(View.GONE);
        mllAddAccount.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initListener() {
        mllAddAccount.setOnClickListener(this);
        walletToolbar.setBackImageClick(this);
        mllAlipayAccount.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_add_count) {
            // 判断网络
            if (NetWorkUtils.isNetworkAvailable(this.getContext())) {
                WalletSensorsStatistics.postSensorsAppClickStatistics(IWalletStatistics.widthDrawAccountAdd);
                // This uses the global WalletKeyConstant.appUserId, not this fragment's userId
                // field.
                bindMobile(WalletKeyConstant.appUserId);
            } else {
                ToastUtils.showToast(this.getContext(), "当前网络不可用，请稍后再试");
            }

        } else if (v.getId() == R.id.hall_toolbar_back) {
            // Back always builds a new WalletSettingFragment, however this page was reached.
            replaceFragmentWithAnimation(new WalletSettingFragment());
            WalletSensorsStatistics.postSensorsAppClickStatistics(IWalletStatistics.widthDrawAccountPageBack);
        } else if (v.getId() == R.id.ll_alipay_account_wallet) {
            // 判断网络
            if (NetWorkUtils.isNetworkAvailable(this.getContext())) {
                if (mAccountManagerFragment == null) {
                    mAccountManagerFragment = new AccountManagerFragment();
                }
                mAccountManagerFragment.setGaosi(getCurrentGaoSi());
                // When no account data is cached yet, the manager fragment opens without new data
                // and keeps any it was given on an earlier tap.
                if (data != null) {
                    mAccountManagerFragment.setInfor(data);
                }
                goToFragment(R.id.fl_fragment_container, mAccountManagerFragment, LEFT_RIGHT, this.getClass().getSimpleName());
            } else {
                ToastUtils.showToast(this.getContext(), "当前网络不可用，请稍后再试");
            }

        }
    }

    private void bindMobile(String appUserId) {
        // With an empty id, the add tap does nothing visible.
        if (TextUtils.isEmpty(appUserId)) {
            return;
        }
            JudgePhoneNum.judgeIsBindPhone(appUserId, new JudgePhoneNum.JudgePhoneListener() {
                @Override
                public void isBindPhone(boolean isBindPhone, String phoneNum) {
                    Logger.i(TAG, "isBindPhone: " + isBindPhone + " 电话号码  :" + phoneNum);
                    if (isBindPhone){
                        //已绑定手机
                        if (WalletKeyConstant.appIsBindPhone) {
                            // When appIsBindPhone is set, ConfirmationFragmentV2 is skipped and
                            // the edit page opens with that class's tag, so its back button takes
                            // the backFragment() path. Otherwise ConfirmationFragmentV2 opens,
                            // tagged with AccountFragment.
                            AccountEditCreateFragment editCreateFragment = new AccountEditCreateFragment();
                            editCreateFragment.setPreFragmentTag(ConfirmationFragmentV2.class.getSimpleName());
                            goToFragment(R.id.fl_fragment_container, editCreateFragment, LEFT_RIGHT, "accountEditCreateFragment");
                        } else {
                            ConfirmationFragmentV2 confirmationFragment = new ConfirmationFragmentV2();
                            confirmationFragment.setPreFragmentTag(AccountFragment.class.getSimpleName());
                            goToFragment(R.id.fl_fragment_container, confirmationFragment, LEFT_RIGHT, "ConfirmationFragmentV2");
                        }
                    } else {
                        //跳入绑定手机界面
                        WalletBindPhoneAssist walletBindPhoneAssist = new WalletBindPhoneAssist();
                        // With no bound phone, the bind flow starts for
                        // WalletKeyConstant.appUserId and this fragment does not navigate.
                        walletBindPhoneAssist.goToBind(getActivity(),1,WalletKeyConstant.appUserId);
                    }
                }
            });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        clearAll();
    }
}
