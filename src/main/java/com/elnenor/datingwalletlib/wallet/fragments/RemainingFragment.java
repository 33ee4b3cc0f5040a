/*
 * Shows the user's balance and leads to withdrawal from one screen. On each resume the user id is
 * read from the hosting WalletActivity, and then initView and initListener run again. initView
 * hides the balance-and-withdraw block and starts the root animation. When the network is up, it
 * waits 400 ms and then calls initData, which starts two requests: one for the balance and one
 * checking whether an account of type withdrawType is bound. The callbacks fill totalMoney,
 * account and isBind, which a later tap on withdraw reads to open either the withdraw page or the
 * bind dialog.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnenor.datingwalletlib.R;
import com.elnenor.datingwalletlib.frame.WalletBg;
import com.elnenor.datingwalletlib.frame.customview.WalletToolbar;
import com.elnenor.datingwalletlib.frame.fragment.HallBaseFragment;
import com.elnenor.missionhall.utils.ClickUtil;
import com.elnenor.datingwalletlib.frame.utils.MoneyUtils;
import com.elnenor.datingwalletlib.frame.utils.http.NetWorkUtils;
import com.elnenor.datingwalletlib.frame.utils.statistics.WalletSensorsStatistics;
import com.elnenor.datingwalletlib.frame.utils.statusbar.StatusBarUtil;
import com.elnenor.datingwalletlib.wallet.WalletActivity;
import com.elnenor.datingwalletlib.wallet.contants.IWalletStatistics;
import com.elnenor.datingwalletlib.wallet.data.walletaccount.JudgeBindAccount;
import com.elnenor.datingwalletlib.wallet.data.wallethomedata.GetRemainMoney;
import com.elnenor.datingwalletlib.wallet.dialogs.DialogUnbindAccount;
import com.elnenor.datingwalletlib.wallet.javebeans.walletaccount.WalletAccountResultBean;

/**
 * 余额页面，余额和提现在同一个页面上。
 */

public class RemainingFragment extends HallBaseFragment implements View.OnClickListener {
    private static final String TAG = "RemainingFragment";
    private TextView mTv_remaining_money, mTvRemainingMoneyTitle;
    private WalletToolbar walletToolbar;
    private RelativeLayout mRlWithdrawal;
    /**
     * Account type sent with the bind check; being static, it is shared by every instance of this
     * fragment.
     */
    private static String withdrawType = "ALIPAY";
    private LinearLayout mLlParentOfMoneyWithdrawal, mLlRemainBg;
    private RelativeLayout mRlRoot;
    /**
     * Last balance delivered by applyBalance; it stays 0.0 until that callback runs and is handed
     * to WithdrawFragment together with the account.
     */
    private double totalMoney;
    /**
     * Becomes true only on code 200 with a non-empty account and false on code 30003; any other
     * code leaves it as it was.
     */
    private boolean isBind = false;
    /**
     * Keeps its previous value when a code-200 reply carries null data, so an account from an
     * earlier check can still mark the page as bound.
     */
    private String account;
    private String appName;
    private String appVersion;
    private String userId;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mLayout = inflater.inflate(R.layout.fragment_remaining, container, false);
        /*状态栏背景颜色*/
        StatusBarUtil.setColor(getActivity(), 0xffffffff);
        return mLayout;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both casts require the fragment to be attached to a WalletActivity, or a
        // ClassCastException is thrown.
        appName = ((WalletActivity) getActivity()).getAppName();
        appVersion = ((WalletActivity) getActivity()).getAppVersion();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read on every resume, before initView starts the requests that send it.
        userId = ((WalletActivity) getActivity()).getUserId_2();
        // Because this runs on every resume, views are looked up again, the animation restarts and
        // both requests are sent again each time the page comes back to the front.
        initView();
        initListener();
        WalletSensorsStatistics.postSensorsAppViewScreenStatistics(IWalletStatistics.remainPageView);
    }

    @Override
    protected void initView() {
        walletToolbar = (WalletToolbar) mLayout.findViewById(R.id.wallet_tool_bar);
        walletToolbar.setTitle("余额");
        mRlWithdrawal = (RelativeLayout) mLayout.findViewById(R.id.rl_withdrawal_remian_wallet);/*提现按钮布局*/

        mTvRemainingMoneyTitle = (TextView) mLayout.findViewById(R.id.remaining_tv_null);
        WalletBg.setSpecialTextColor(mTvRemainingMoneyTitle);

        mTv_remaining_money = (TextView) mLayout.findViewById(R.id.remaining_tv_money);
        WalletBg.setSpecialTextColorb19cf5(mTv_remaining_money);

        mLlParentOfMoneyWithdrawal = (LinearLayout) mLayout.findViewById(R.id.ll_parentof_money_withdrawal);
        mRlRoot = (RelativeLayout) mLayout.findViewById(R.id.rl_root_remaminandwithdrawal_remain_wallet);
        mLlRemainBg = (LinearLayout) mLayout.findViewById(R.id.ll_money_remain_wallet);
        WalletBg.setRemainBg(mLlRemainBg);
        // Stays hidden until either the balance or the bind-check callback makes it visible.
        mLlParentOfMoneyWithdrawal.setVisibility(View.GONE);
        startAnimation(mRlRoot);
        setData();
    }

    private void setData() {
        if (NetWorkUtils.isNetworkAvailable(getContext())) {
            // The Handler is bound to the thread that calls setData, the main thread when it comes
            // from onResume, so initData runs there after 400 ms.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    initData();
                }
            }, 400);
        } else {
            // Offline, no request is sent; tapping the net-off view reruns initView, which checks
            // the network again.
            setNetOffView(mRlRoot);
            setOnNetOffClickListener(new OnNetOffClickListener() {
                @Override
                public void onNetOffClick() {
                    initView();
                    initListener();
                }
            });
        }
    }

    /*显示数据*/
    @Override
    protected void initData() {
        // The two requests run independently and can return in either order; each callback clears
        // the overlay views on mRlRoot and shows the balance block.
        applyBalance();
        jungleIsBindAliPay();
    }

    @Override
    protected void initListener() {
        walletToolbar.setBackImageClick(this);
        mRlWithdrawal.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.hall_toolbar_back) {//返回
            /*神策埋点*/
            WalletSensorsStatistics.postSensorsAppClickStatistics(IWalletStatistics.remainPageBack);
            // Back returns to the wallet home by replacing this fragment, after sending the
            // back-click event.
            replaceFragmentWithAnimation(new WalletHomepageFragment());
        } else if (id == R.id.rl_withdrawal_remian_wallet) {//提现按钮
            // The tap acts only when isClickAllowed returns true.
            if (ClickUtil.isClickAllowed()) {
                // isBind stays false until the bind check succeeds, so a tap before that reply
                // arrives opens the bind dialog.
                if (isBind) {
                    goToWithdraw();
                } else {
                    toBindAccount();
                }
            }
        }
    }

    /*判断是否已绑定支付宝*/
    private void jungleIsBindAliPay() {

        JudgeBindAccount.JudgeIsHasBind(userId, withdrawType, new JudgeBindAccount.OnIsBindAccount() {
            @Override
            public void OnIsBind(WalletAccountResultBean walletAccountResultBean) {
                // A null result leaves the loading views, account and isBind untouched.
                if (walletAccountResultBean == null) return;
                    removeViews(mRlRoot);
                    mLlParentOfMoneyWithdrawal.setVisibility(View.VISIBLE);
                    switch (walletAccountResultBean.getCode()) {
                        case 200:
                            if ((walletAccountResultBean.getData() != null)) {
                                account = walletAccountResultBean.getData().getWithdrawAccount();
                            }
                            if (!TextUtils.isEmpty(account)) {
                                isBind = true;
                            }
                            break;
                        case 30003:
                            isBind = false;
                            break;
                        default:
                            break;
                    }

            }
        });
    }

    /*请求余额*/
    private void applyBalance() {
        GetRemainMoney.getRemainBalance(userId, new GetRemainMoney.OnRemainMoney() {
            @Override
            public void remainMoney(double jingBi) {
                removeViews(mRlRoot);
                mLlParentOfMoneyWithdrawal.setVisibility(View.VISIBLE);
                // Stored so that goToWithdraw can pass the same amount that is shown on screen.
                totalMoney = jingBi;
                mTv_remaining_money.setText(MoneyUtils.dealMoney(jingBi));
            }
        });
    }

    private void goToWithdraw() {
        WalletSensorsStatistics.postSensorsAppClickStatistics(IWalletStatistics.remainToWidthDrawPage);
        WithdrawFragment withdrawFragment = new WithdrawFragment();
        // Without an account, WithdrawFragment receives neither the account nor totalMoney.
        if (!TextUtils.isEmpty(account))
            withdrawFragment.setAccount(account, totalMoney);
        goToFragment(R.id.fl_fragment_container, withdrawFragment, LEFT_RIGHT, "WithdrawFragment");
    }

    /*未绑定账号*/
    private void toBindAccount() {
        /*神策埋点*/
        WalletSensorsStatistics.postSensorsAppClickStatistics(IWalletStatistics.remainToBindTip);

        DialogUnbindAccount unbindAccount = new DialogUnbindAccount(getActivity());
        unbindAccount.setWindowBackground(getCurrentGaoSi());
        // The dialog is given this class's simple name, RemainingFragment, together with the host
        // activity.
        unbindAccount.setPreFragmentTag(RemainingFragment.class.getSimpleName());
        unbindAccount.setActivity((WalletActivity) getActivity());
        unbindAccount.show();
    }

}
