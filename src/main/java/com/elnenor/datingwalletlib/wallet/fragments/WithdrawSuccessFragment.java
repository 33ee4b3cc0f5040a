/*
 * Shows the details of an accepted withdrawal request and sends the user back to the wallet home
 * page. A caller hands over the server response through setData before the fragment reaches
 * onActivityCreated. That callback then finds and styles the views, fills them from the stored
 * response, and wires the finish button, in that order. If no response or no data object was set,
 * the text views keep whatever the layout defines.
 */
package com.elnenor.datingwalletlib.wallet.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnenor.datingwalletlib.R;
import com.elnenor.datingwalletlib.frame.WalletBg;
import com.elnenor.datingwalletlib.frame.WalletConfig;
import com.elnenor.datingwalletlib.frame.customview.WalletToolbar;
import com.elnenor.datingwalletlib.frame.fragment.HallBaseFragment;
import com.elnenor.datingwalletlib.frame.utils.MoneyUtils;
import com.elnenor.datingwalletlib.frame.utils.print_log.Logger;
import com.elnenor.datingwalletlib.wallet.javebeans.walletwidthdraw.WithDrawResultBean;

@Deprecated
public class WithdrawSuccessFragment extends HallBaseFragment {

    public static final String TAG = "WithdrawSuccessFragment";
    private WalletToolbar walletToolbar;
    /**
     * Withdraw type code that initData swaps for a display label; any other code is shown
     * unchanged.
     */
    private static final String withdrawSuccessType = "ALIPAY";
    private TextView mTv_withdraw_success_account;
    private TextView mTv_withdraw_success_money;
    private Button mBt_finish;
    /**
     * Set by setData and read once by initData; the plain assignment keeps the caller's object
     * rather than a copy.
     */
    private WithDrawResultBean result;
    private TextView mTv_withdraw_success_time;
    private TextView mTvWithdraw;
    private ImageView mIvComplete;
    private View viewLine;

    public void setData(WithDrawResultBean result) {
        this.result = result;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Stored in mLayout because initView looks up every view from it, so it must be set before
        // onActivityCreated runs.
        mLayout = inflater.inflate(R.layout.fragment_withdraw_success, container, false);
        return mLayout;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: initData writes into the text views and initListener into the button that
        // initView looks up, so swapping them would hit null fields.
        initView();
        initData();
        initListener();
    }

    @Override
    protected void initView() {
        walletToolbar = (WalletToolbar) mLayout.findViewById(R.id.wallet_tool_bar);
        walletToolbar.setTitle("申请提现成功");
        // Turns off the toolbar's back control, leaving the finish button as the way out.
        walletToolbar.setmIvBackVisiable(false);
        mBt_finish = (Button) mLayout.findViewById(R.id.bt_finish_WithdrawSuccessFragment);
        WalletBg.setButtonSelectorBg(mBt_finish);
        mTv_withdraw_success_account = (TextView) mLayout.findViewById(R.id.withdraw_success_account);
        mTv_withdraw_success_money = (TextView) mLayout.findViewById(R.id.withdraw_success_money);
        mTv_withdraw_success_time = (TextView) mLayout.findViewById(R.id.withdraw_success_time);
        mIvComplete = (ImageView) mLayout.findViewById(R.id.wallet_withdraw_complete);
        WalletBg.setwithDrawImage(mIvComplete);
        mTvWithdraw = (TextView) mLayout.findViewById(R.id.wallet_withdraw_tv_base);
        mTvWithdraw.setTextColor(WalletConfig.walletColor);
        viewLine = mLayout.findViewById(R.id.wallet_withdraw_line);
        WalletBg.setViewBg(viewLine);
    }

    @Override
    protected void initData() {
        // Both levels are checked, so an unset result or a response without data leaves the screen
        // untouched.
        if (result != null && result.getData() != null) {
            //获取提现信息
            WithDrawResultBean.DataBean data = result.getData();
            //展示提现金额
            String withdrawCount = MoneyUtils.dealMoney(data.getWithdrawCount()) + "元";
            Logger.i(TAG, "initData1: " + data.getWithdrawCount());
            Logger.i(TAG, "initData2: " + withdrawCount);
            mTv_withdraw_success_money.setText(withdrawCount);
            mTv_withdraw_success_time.setText(data.getApplyDateTime());
            String widthdrawType = data.getWithdrawType();
            String withdrawUserName = data.getWithdrawUserName();
            String withdrawAccount = data.getWithdrawAccount();
            // TextUtils.equals is null-safe, so a null type skips the swap. Example: type ALIPAY,
            // name N and account A give the label followed by " N(A)", while a type of BANK prints
            // "BANK N(A)".
            if (!TextUtils.isEmpty(widthdrawType) && TextUtils.equals(widthdrawType, withdrawSuccessType)) {
                widthdrawType = "支付宝";
            }
            mTv_withdraw_success_account.setText(widthdrawType + " " + withdrawUserName + "(" + withdrawAccount + ")");
        }
    }

    @Override
    protected void initListener() {
        mBt_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a new home page fragment rather than returning to an earlier
                // instance.
                replaceFragmentWithAnimation(new WalletHomepageFragment());
            }
        });
    }

}
