package com.elnenor.missionhall.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;

import com.elnenor.missionhall.utils.MoneyUtils;

/**
 * Why a withdrawal cannot be made: 400 no chances left today, 401 below the minimum, 402 or 414
 * above what may be taken (the maximum or the balance), 403 the account under review, 404 not a
 * withdrawal day; anything else a failure.
 */
public class TipDialog extends AlertDialog {
    private int tipType;
    private double maxValue;
    private double balance;

    public TipDialog(Context context) {
        super(context);
    }

    public void setTipType(int tipType) {
        this.tipType = tipType;
    }

    public void setMaxValue(double maxValue) {
        this.maxValue = maxValue;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    String message() {
        switch (tipType) {
            case 400:
                return "今天的提现次数已用完，请明天再来";
            case 401:
                return "提现金额低于单笔最低金额";
            case 402:
                return "单笔最多可提现" + MoneyUtils.dealMoney(maxValue) + "元";
            case 414:
                return "余额不足，最多可提现" + MoneyUtils.dealMoney(balance) + "元";
            case 403:
                return "账户审核中，暂时不能提现";
            case 404:
                return "今天不是提现日，请在提现日再来";
            default:
                return "提现申请失败，请稍后再试";
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setMessage(message());
        setButton(BUTTON_POSITIVE, "我知道了", (OnClickListener) null);
        super.onCreate(savedInstanceState);
    }
}
