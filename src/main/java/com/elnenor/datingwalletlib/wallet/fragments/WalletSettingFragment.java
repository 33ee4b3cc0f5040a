/*
 * Shows the wallet settings screen: whether real-name certification, the payment password and the
 * withdraw account are set, and opens the matching page when a row is tapped. Each onResume reads
 * the user id and app name from the hosting WalletActivity, binds views and listeners, posts a
 * page-view statistic and calls initData. initData waits 300 ms and calls setData, which fills the
 * password and account labels from a remote check. It reads the certification flag from shared
 * preferences and caches the bound phone in telPhone. The password row checks phone binding again,
 * then opens ConfirmCodeActivity using fields set by those callbacks.
 */
package com.elnenor.datingwalletlib.wallet.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnenor.datingwalletlib.R;
import com.elnenor.datingwalletlib.frame.utils.SharePreferenceUtil;
import com.elnenor.datingwalletlib.certification.fragment.CertificationFragment;
import com.elnenor.datingwalletlib.certification.fragment.CertificationSuccessFragment;
import com.elnenor.datingwalletlib.frame.customview.WalletToolbar;
import com.elnenor.datingwalletlib.frame.fragment.HallBaseFragment;
import com.elnenor.datingwalletlib.frame.utils.WithdrawAccountUtils;
import com.elnenor.datingwalletlib.frame.utils.http.NetWorkUtils;
import com.elnenor.datingwalletlib.frame.utils.print_log.Logger;
import com.elnenor.datingwalletlib.frame.utils.statistics.WalletSensorsStatistics;
import com.elnenor.datingwalletlib.frame.utils.statusbar.StatusBarUtil;
import com.elnenor.datingwalletlib.frame.utils.ui.ToastUtils;
import com.elnenor.datingwalletlib.password.ConfirmCodeActivity;
import com.elnenor.datingwalletlib.wallet.WalletActivity;
import com.elnenor.datingwalletlib.wallet.contants.IWalletStatistics;
import com.elnenor.datingwalletlib.wallet.contants.WalletKeyConstant;
import com.elnenor.datingwalletlib.wallet.data.walletaccount.WalletBindPhoneAssist;
import com.elnenor.datingwalletlib.wallet.data.wallethomedata.JudgePhoneNum;
import com.elnenor.datingwalletlib.wallet.data.walletsetting.JudgeSetting;
import com.elnenor.datingwalletlib.wallet.javebeans.walletsetting.SettingResultBean;

/***
 *
 * 钱包界面 设置钱包页面
 */

public class WalletSettingFragment extends HallBaseFragment implements View.OnClickListener {

    private WalletToolbar walletToolbar;
    private RelativeLayout rlName, rlPassWord, rlAccount;
    private TextView tvName, tvPassWord, tvAccount;
    /**
     * Sent to JudgeSetting as the withdraw type whose password and account status is queried.
     */
    private final static String withdrawType = "ALIPAY";
    /**
     * telPhone holds the result of transformWithdrawAccount on the bound phone; it stays null
     * until a binding callback reports a non-empty number.
     */
    private String userId, appName, telPhone;
    /**
     * Stays false until JudgeSetting's callback returns data, so a password tap before then sends
     * false to ConfirmCodeActivity.
     */
    private boolean isHadSetPassWord;    //判断是否设置密码
    private boolean isHadSetAccount;    //判断是否设置账号
    /**
     * Reloaded from preferences on every setData; it decides which certification page the name row
     * opens.
     */
    private boolean isHadCertification; //是否实名认证
    /**
     * Kept so that initView, which runs on every resume, can look up child views after
     * onCreateView returns.
     */
    private View mLayout;
    private RelativeLayout mRl_Root;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mLayout = inflater.inflate(R.layout.fragment_wallet_setting, container, false);
        StatusBarUtil.setColor(getActivity(), 0xffffffff);
        return mLayout;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    public void onResume() {
        super.onResume();
        // The casts require the host to be WalletActivity, or a ClassCastException is thrown;
        // reading here on each resume refreshes the values when returning from other pages.
        userId = ((WalletActivity) getActivity()).getUserId_2();
        appName = ((WalletActivity) getActivity()).getAppName();
        // Runs on every resume, so views are looked up again and the entry animation replays each
        // time.
        initView();
        initListener();
        WalletSensorsStatistics.postSensorsAppViewScreenStatistics(IWalletStatistics.walletSettingPageView);
        initData();

    }

    @Override
    protected void initView() {
        walletToolbar = mLayout.findViewById(R.id.wallet_tool_bar);
        walletToolbar.setTitle("钱包设置");
        mRl_Root = mLayout.findViewById(R.id.wallet_setting_root);
        rlName = mLayout.findViewById(R.id.rl_Name);
        tvName = mLayout.findViewById(R.id.tv_Name);
        rlPassWord = mLayout.findViewById(R.id.rl_passWord);
        tvPassWord = mLayout.findViewById(R.id.tv_passWord);
        rlAccount = mLayout.findViewById(R.id.rl_account);
        tvAccount = mLayout.findViewById(R.id.tv_account);

        //视图加载动画。
        startAnimation(mRl_Root);
    }


    @Override
    protected void initData() {
        // Without a network the root shows the offline view and no data request is made.
        if (NetWorkUtils.isNetworkAvailable(getContext())) {
            //延迟 300 毫秒后加载数据
            Handler handler = new Handler();
            // The Handler is created in onResume, so the runnable runs on the main thread. Calling
            // initListener again sets the same listeners, replacing the earlier ones.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setData();
                    initListener();
                }
            }, 300);
        } else {
            setNetOffView(mRl_Root);
        }
    }

    public void setData() {
        /**
         * 判断接口钱包密码接口是否已经设置。
         */
        JudgeSetting.getIsSetting(userId, withdrawType, new JudgeSetting.OnJudgeSetting() {
            @Override
            public void onJudge(SettingResultBean bean) {
                // Clears any offline or load-fail overlay left from an earlier attempt before
                // showing the new result.
                removeViews(mRl_Root);
                // A null bean or null data shows the load-fail view and leaves the labels and both
                // flags unchanged.
                if (bean != null && bean.getData() != null) {
                    isHadSetPassWord = bean.getData().isPwdCheck();
                    if (isHadSetPassWord) {
                        tvPassWord.setText("已设置");
                    } else {
                        tvPassWord.setText("未设置");
                    }
                    isHadSetAccount = bean.getData().isWithDrawCheck();
                    if (isHadSetAccount) {
                        tvAccount.setText("已设置");
                    } else {
                        tvAccount.setText("未设置");
                    }
                } else {
                    /**
                     * 当加载数据为空时，加载加载失败页面。
                     */
                    setLoadFailView(mRl_Root);

                }
            }
        });
        // The real-name check saves its result locally (CertificationFragment); the label is set
        // straight away, not inside either callback.
        isHadCertification = (Boolean) SharePreferenceUtil.getData(getContext(), "DateWalletName", false);
        // Reads the "DateWalletName" key with default false, so a user with no stored value shows
        // as not certified.
        if (isHadCertification) {
            tvName.setText("已认证");
        } else {
            tvName.setText("未认证");
        }
        // This callback only caches telPhone; an unbound or empty phone leaves the previous value
        // untouched.
        JudgePhoneNum.judgeIsBindPhone(userId, new JudgePhoneNum.JudgePhoneListener() {
            @Override
            public void isBindPhone(boolean isBindPhone, String phone) {
                if (!isBindPhone || TextUtils.isEmpty(phone))
                    return;
                else
                    telPhone = WithdrawAccountUtils.transformWithdrawAccount(phone);
            }
        });
    }

    @Override
    protected void initListener() {
        // The back button reports the id hall_toolbar_back, which onClick uses to return home.
        walletToolbar.setBackImageClick(this);
        rlName.setOnClickListener(this);
        rlPassWord.setOnClickListener(this);
        rlAccount.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.hall_toolbar_back) {
            WalletSensorsStatistics.postSensorsAppClickStatistics(IWalletStatistics.walletSettingPageBack);
            // A new homepage fragment replaces this one; no state from this screen is passed back.
            replaceFragmentWithAnimation(new WalletHomepageFragment());
        } else if (id == R.id.rl_Name) {
            if (isHadCertification) {
                CertificationSuccessFragment certificationSuccessFragment = new CertificationSuccessFragment();
                // The success page shows the name and ID card that passed, kept by CertificationFragment.
                Bundle bundle = new Bundle();
                bundle.putString("userName", (String) SharePreferenceUtil.getData(getContext(), "DateWalletUserName", ""));
                bundle.putString("idCard", (String) SharePreferenceUtil.getData(getContext(), "DateWalletIdCard", ""));
                certificationSuccessFragment.setArguments(bundle);
                // All three rows navigate with the same LEFT_RIGHT and a tag naming the target
                // fragment.
                goToFragment(R.id.fl_fragment_container, certificationSuccessFragment, LEFT_RIGHT, "CertificationSuccessFragment");
            } else {
                CertificationFragment certificationFragment = new CertificationFragment();
                certificationFragment.setPreFragmentTag("WalletSettingFragment");
                goToFragment(R.id.fl_fragment_container, certificationFragment, LEFT_RIGHT, "CertificationFragment");
            }
        } else if (id == R.id.rl_passWord) {
            // The row needs a network because goNext queries phone binding before navigating.
            if (NetWorkUtils.isNetworkAvailable(getContext())) {
                // Passes WalletKeyConstant.appUserId rather than the userId field read from the
                // activity.
                goNext(WalletKeyConstant.appUserId);
                WalletSensorsStatistics.postSensorsAppClickStatistics(IWalletStatistics.walletSettingPassWord);
            } else {
                ToastUtils.showToast(getContext(), "当前网络不可用，请稍后再试");
            }
        } else if (id == R.id.rl_account) {
            WalletSensorsStatistics.postSensorsAppClickStatistics(IWalletStatistics.walletSettingAccount);
            AccountFragment accountFragment = new AccountFragment();
            goToFragment(R.id.fl_fragment_container, accountFragment, LEFT_RIGHT, "AccountFragment");
        }
    }

    /**
     * Packs the password flag, the cached phone, the user id and the app name into extras for
     * ConfirmCodeActivity; telPhone may still be null here.
     */
    private void goToConfirmPage() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("DateWalletPassWord", isHadSetPassWord);
        bundle.putString("phone", telPhone);
        bundle.putString("userId", userId);
        bundle.putString("appName", appName);
        goToActivity(ConfirmCodeActivity.class, bundle);
    }

    /**
     * 跳转到发送验证码页面。
     */
    private void goNext(String userId) {
        // An empty id does nothing and shows no message, so the tap appears to have no effect.
        if (!TextUtils.isEmpty(userId)) {
            JudgePhoneNum.judgeIsBindPhone(userId, new JudgePhoneNum.JudgePhoneListener() {
                @Override
                public void isBindPhone(boolean isBindPhone, String phone) {
                    Logger.i("phone", "isBindPhone: " + isBindPhone + " 电话号码  :" + phone);
                    if (isBindPhone) {
                        if (!TextUtils.isEmpty(phone))
                            telPhone = WithdrawAccountUtils.transformWithdrawAccount(phone);
                        goToConfirmPage();
                    } else {
                        // An unbound user is sent to the phone-binding flow instead of the code
                        // page.
                        new WalletBindPhoneAssist().goToBind(getActivity(), 2, WalletKeyConstant.appUserId);
                    }

                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy(), once the fragment is being torn down.
        clearAll();
    }
}
