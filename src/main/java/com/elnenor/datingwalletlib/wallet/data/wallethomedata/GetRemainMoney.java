/*
 * Fetches a user's wallet balance. getRemainBalance signs userId and timestamp and passes the map
 * to getMoney, which sends an async GET and reports the balance through OnRemainMoney. On any
 * failure the listener receives the static remainBalance instead. No code here assigns that field,
 * so it stays 0.0.
 */
package com.elnenor.datingwalletlib.wallet.data.wallethomedata;

import android.text.TextUtils;

import com.elnenor.datingwalletlib.frame.utils.http.OkHttpManager;
import com.elnenor.datingwalletlib.frame.utils.http.OkHttpUICallback;
import com.elnenor.datingwalletlib.frame.utils.http.UrlEncryption;
import com.elnenor.datingwalletlib.frame.utils.print_log.Logger;
import com.elnenor.datingwalletlib.wallet.contants.WalletHttpConstant;
import com.elnenor.datingwalletlib.wallet.javebeans.wallethome.resultBean.WalletInfoBean;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;

/**
 * 类 (作用)：  获取用户的余额
 */

public class GetRemainMoney {
    private static final String TAG = "GetRemainMoney";
    /**
     * Fallback balance, returned synchronously by getMoney and sent to the listener on every
     * failure path; no code in this class writes it, so it holds 0.0.
     */
    private static double remainBalance;

    public interface OnRemainMoney {
        /**
         * 返回多少零钱接口
         */
        void remainMoney(double remainMoney);
    }

    /**
     * 获取剩余零钱
     */
    public static void getRemainBalance(String userID, OnRemainMoney remainMoney) {
        // An empty userID returns without calling the listener.
        if (TextUtils.isEmpty(userID)) {
            return;
        }
        Logger.i(TAG, "getRemainBalance: " + userID);

        String timeStamp = String.valueOf(System.currentTimeMillis());

        //构造键值对 + 加密
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", String.valueOf(userID));
        params.put("timestamp", timeStamp);
        String sign = UrlEncryption.getWalletAndCouponSign(params);
        params.put("sign", sign);
        getMoney(params, remainMoney);
    }


    /**
     * 获取余额 -> 接口请求
     */
    public static double getMoney(HashMap<String, String> params, OnRemainMoney remainMoney) {
        try {
            OkHttpManager.getInstance()
                    .getAsync(WalletHttpConstant.WALLET_REMAIN_MONEY, params, new OkHttpUICallback.ResultCallback<WalletInfoBean>() {

                        @Override
                        public void onSuccess(WalletInfoBean walletInfoBean) {
                            // A missing bean or a code other than 200 reports the fallback and
                            // stops, e.g. code 500 gives remainMoney(0.0); with a null listener
                            // control falls to the next check, which also fails and does nothing.
                            if (!(walletInfoBean != null && walletInfoBean.getCode() == 200) && remainMoney != null) {
                                remainMoney.remainMoney(remainBalance);
                                return;
                            }
                            // A real balance needs a non-null data object, code 200 and
                            // isSuccess() true; code 200 with isSuccess() false still gets the
                            // fallback.
                            if (walletInfoBean != null && walletInfoBean.getData() != null && walletInfoBean.getCode() == 200
                                    && walletInfoBean.isSuccess()) {
                                // 获取余额
                                double balance = walletInfoBean.getData().getBalance();
                                Logger.i(TAG, "onSuccess: " + balance);
                                if (remainMoney != null) {
                                    remainMoney.remainMoney(balance);
                                }
                            } else {
                                if (remainMoney != null) {
                                    remainMoney.remainMoney(remainBalance);
                                }
                            }
                        }

                        @Override
                        public void onError(Call request, IOException e) {
                            if (remainMoney != null) {
                                remainMoney.remainMoney(remainBalance);
                            }
                        }
                    });
        } catch (IOException e) {
            e.printStackTrace();
        }
        return remainBalance;
    }
}
