/*
 * Shows the result of an accepted withdrawal: the amount, the apply time and the destination
 * account. Either button then returns to a fresh WalletHomepageFragment. setWithdrawResult must be
 * called before the activity is created, because onActivityCreated runs initViews, loadData and
 * initListeners in that order, and loadData reads the stored result only once.
 */
package com.elnenor.missionhall.ui.fragments;

import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnenor.hzbeautycommonlib.Statistics.MHStatistics.SensorsStatistics;
import com.elnenor.missionhall.R;
import com.elnenor.missionhall.model.wallet.WithDrawMoney;
import com.elnenor.missionhall.utils.MoneyUtils;
import com.elnenor.missionhall.utils.WithdrawAccountUtils;

public class WithdrawSuccessFragment extends HallBaseFragment {

    private ImageView backView;
    private Button confirmButton;
    private TextView moneyText;
    private TextView timeText;
    private TextView accountText;
    private WithDrawMoney withdrawResult;

    public void setWithdrawResult(WithDrawMoney withdrawResult) {
        this.withdrawResult = withdrawResult;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_withdraw_success, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        loadData();
        initListeners();
    }

    @Override
    protected void initViews() {
        backView = (ImageView) rootView.findViewById(R.id.ib_back_withdrawSuccessFragment);
        confirmButton = (Button) rootView.findViewById(R.id.bt_finish_WithdrawSuccessFragment);
        accountText = (TextView) rootView.findViewById(R.id.withdraw_success_account);
        moneyText = (TextView) rootView.findViewById(R.id.withdraw_success_money);
        timeText = (TextView) rootView.findViewById(R.id.withdraw_success_time);
    }

    @Override
    public void onResume() {
        super.onResume();
        // 页面开启记录
        SensorsStatistics.postSensorsAppViewScreenStatistics("P320_B01_M84_P05_L2");
    }

    @Override
    protected void loadData() {
        // A null result, or one without data, leaves every label at its layout text.
        if (withdrawResult != null && withdrawResult.getData() != null) {
            WithDrawMoney.DataBean dataBean = withdrawResult.getData();
            // Amount is formatted by MoneyUtils.dealMoney and followed by 元.
            moneyText.setText(MoneyUtils.dealMoney(dataBean.getWithdrawCount()) + "元");
            timeText.setText(dataBean.getApplyDateTime());
            String withdrawType = dataBean.getWithdrawType();
            String withdrawUserName = dataBean.getWithdrawUserName();
            String withdrawAccount = dataBean.getWithdrawAccount();
            withdrawAccount = WithdrawAccountUtils.transformWithdrawAccount(withdrawAccount);
            // Reads as type, a space, user name, then the transformed account in parentheses, for
            // example "ALIPAY name(account)".
            accountText.setText(withdrawType + " "+withdrawUserName+"(" + withdrawAccount +")" );

        }
    }

    @Override
    protected void initListeners() {

        // Both buttons replace this page with a new WalletHomepageFragment; only the confirm
        // button records a click event.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SensorsStatistics.postSensorsAppClickStatistics("P320_B01_M84_P05_L2_F00");
                switchFragment(new WalletHomepageFragment());
            }
        });
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchFragment(new WalletHomepageFragment());
            }
        });
    }
}
