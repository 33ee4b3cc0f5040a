/*
 * Loads the wallet rule text. getWalletRuleData signs a map holding only a timestamp and sends it
 * as an async GET. It passes the string data of WalletExplanation to OnWalletAgreementData. The
 * listener is called on success with data and on network error. It is not called when the response
 * is null, not code 200, not successful or has no data.
 */
package com.elnenor.datingwalletlib.wallet.data.wallethomedata;

import com.elnenor.datingwalletlib.frame.utils.http.OkHttpManager;
import com.elnenor.datingwalletlib.frame.utils.http.OkHttpUICallback;
import com.elnenor.datingwalletlib.frame.utils.http.UrlEncryption;
import com.elnenor.datingwalletlib.frame.utils.print_log.Logger;
import com.elnenor.datingwalletlib.wallet.contants.WalletHttpConstant;
import com.elnenor.datingwalletlib.wallet.javebeans.wallethome.resultBean.WalletExplanation;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;

/**
 * 类 (作用)：  获取规则
 */

public class GetRule {
    private static final String TAG = "GetRule";


    public interface OnWalletAgreementData {
        /**
         * 返回获取到的规则数据
         */
        void onData(String resultBean);
    }

    /**
     * 获取钱包规则
     */
    public static void getWalletRuleData(OnWalletAgreementData mWalletAgreement) {
        HashMap<String, String> params = new HashMap<>();

        String timeStamp = String.valueOf(System.currentTimeMillis());
        params.put("timestamp", timeStamp);

        // The sign covers only the timestamp, since no user or channel values are sent.
        String sign = UrlEncryption.getWalletAndCouponSign(params);

        params.put("sign", sign);

        try {
            OkHttpManager.getInstance().getAsync(WalletHttpConstant.WALLET_AGREEMENT, params, new OkHttpUICallback.ResultCallback<WalletExplanation>() {
                @Override
                public void onSuccess(WalletExplanation walletAgreementBean) {

                    // Each early exit in this chain leaves the listener uncalled, so a screen
                    // waiting on onData should not rely on it to end a loading state.
                    if (walletAgreementBean == null) return;
                    if (walletAgreementBean.getCode() == 200) {
                        if (walletAgreementBean.isSuccess()) {
                            if (walletAgreementBean.getData() != null) {
                                String dataList = walletAgreementBean.getData();
                                Logger.i(TAG, "onSuccess: " + walletAgreementBean.getData() + walletAgreementBean.toString());
                                if (mWalletAgreement != null) {
                                    mWalletAgreement.onData(dataList);
                                }
                            }
                        }
                    }
                }

                @Override
                public void onError(Call request, IOException e) {
                    if (mWalletAgreement != null) {
                        // A network error calls back with an empty string; it is the only failure
                        // path that reaches the listener.
                        mWalletAgreement.onData("");
                    }
                }
            });

        } catch (IOException e) {
            // An IOException thrown by getAsync itself is only printed; the listener is not
            // called.
            e.printStackTrace();
        }
    }
}
