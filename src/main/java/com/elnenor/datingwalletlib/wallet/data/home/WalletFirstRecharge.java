/*
 * Asks the server whether a user's next recharge is the first one and reports the answer, with a
 * discount message, through WalletJudgeFirstRecharge. judgeFirstRecharge signs userId and
 * timestamp, adds the sign, and getRechargeInfo sends an asynchronous GET. The callback gets true
 * plus text only when the response has code 200, success set and a true flag. Every other reported
 * case gets false with an empty string, including an empty user id, a null response and an I/O
 * error. If getAsync itself throws IOException, the error is printed and the callback never runs.
 */
package com.elnenor.datingwalletlib.wallet.data.home;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.elnenor.datingwalletlib.frame.utils.financial_math_util.FinancialCalculationUtil;
import com.elnenor.datingwalletlib.frame.utils.http.OkHttpManager;
import com.elnenor.datingwalletlib.frame.utils.http.OkHttpUICallback;
import com.elnenor.datingwalletlib.frame.utils.http.UrlEncryption;
import com.elnenor.datingwalletlib.wallet.contants.WalletHttpConstant;
import com.elnenor.datingwalletlib.wallet.javebeans.wallethome.resultBean.FirstRechargeInfo;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;

public class WalletFirstRecharge {
    public static final String TAG = "WalletFirstRecharge";

    public interface WalletJudgeFirstRecharge {
        /**
         * @param isFirstRecharge true 首次充值 ，false 非首次充值或获得后台数据失败
         */
        void walletJudgeFirstRecharge(boolean isFirstRecharge, String strDiscount);
    }

    /**
     * TextUtils.isEmpty accepts null, so a null or empty id still gets a false answer instead of
     * an exception.
     */
    public static void judgeFirstRecharge(@NonNull String userId, final WalletJudgeFirstRecharge walletJudgeFirstRecharge) {
        if (TextUtils.isEmpty(userId)) {
            if (walletJudgeFirstRecharge != null) {
                walletJudgeFirstRecharge.walletJudgeFirstRecharge(false, "");
            }
        } else {
            String timestamp = String.valueOf(System.currentTimeMillis());
            HashMap<String, String> map = new HashMap<>();
            map.put("userId", String.valueOf(userId));
            map.put("timestamp", timestamp);
            // The sign is computed before it is put into the map, so it covers only userId and
            // timestamp.
            String sign = UrlEncryption.getWalletAndCouponSign(map);
            map.put("sign", sign);
            getRechargeInfo(map, walletJudgeFirstRecharge);
        }
    }

    private static void getRechargeInfo(HashMap<String, String> map, WalletJudgeFirstRecharge walletJudgeFirstRecharge) {
        try {
            OkHttpManager.getInstance().getAsync(WalletHttpConstant.WALLET_IS_FIRST_RECHARGE, map, new OkHttpUICallback.ResultCallback<FirstRechargeInfo>() {
                @Override
                public void onSuccess(FirstRechargeInfo info) {
                    // A null body, a code other than 200 or success set to false are all answered
                    // like an error, as not-first.
                    if (null == info || 200 != info.getCode() || !info.isSuccess()) {
                        if (null != walletJudgeFirstRecharge) {
                            walletJudgeFirstRecharge.walletJudgeFirstRecharge(false, "");
                        }
                        return;
                    }
                    if (info.getData().isFlag()) {
                        double discount = info.getData().getDiscount();
                        // Example: a discount of 8.5 gives 10.0 minus 8.5, which is 1.5, so
                        // discount1 is 15 and the message ends with 节省15%.
                        double sub = FinancialCalculationUtil.sub(10.0, discount);
                        int discount1;
                        String strDiscount;
                        // The cast truncates toward zero, so a difference of 1.55 gives 15, not
                        // 16.
                        discount1 = (int) (sub * 10);
                        // The discount goes through subZeroAndDot before being embedded, while the
                        // saving is appended as a whole number followed by a percent sign.
                        strDiscount = "首次充值" + FinancialCalculationUtil.subZeroAndDot(String.valueOf(discount)) + "折优惠，节省" + discount1 + '%';
                        if (walletJudgeFirstRecharge != null) {
                            walletJudgeFirstRecharge.walletJudgeFirstRecharge(true, strDiscount);
                        }
                    } else {
                        if (walletJudgeFirstRecharge != null) {
                            walletJudgeFirstRecharge.walletJudgeFirstRecharge(false, "");
                        }
                    }
                }

                @Override
                public void onError(Call call, IOException e) {
                    if (walletJudgeFirstRecharge != null) {
                        walletJudgeFirstRecharge.walletJudgeFirstRecharge(false, "");
                    }
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
