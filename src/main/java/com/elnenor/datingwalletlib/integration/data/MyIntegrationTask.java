/*
 * Fetches a user's current points balance. getIntegration signs the user id and a timestamp, turns
 * them into a JSON body through MyIntegrationPostBean and hands it to getTotalIntegration, which
 * posts it and reports only the response's freeCredit string to the MyIntegrationCount callback.
 * Every failure becomes an empty string, while an empty userId returns without any callback.
 */
package com.elnenor.datingwalletlib.integration.data;

import android.text.TextUtils;

import com.elnenor.datingwalletlib.frame.utils.http.OkHttpManager;
import com.elnenor.datingwalletlib.frame.utils.http.OkHttpUICallback;
import com.elnenor.datingwalletlib.frame.utils.http.UrlEncryption;
import com.elnenor.datingwalletlib.frame.utils.print_log.Logger;
import com.elnenor.datingwalletlib.wallet.contants.WalletHttpConstant;
import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;

/**
 * 获取用户的积分
 */
public class MyIntegrationTask {
    /**
     * With an empty userId nothing is sent and count is never called.
     */
    public static void getIntegration(String userId, MyIntegrationCount integrationCount) {
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        // One timestamp feeds both the signed map and the bean, so the signature matches the sent
        // value.
        String timestamps = String.valueOf(System.currentTimeMillis());

        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("userId", userId);
        hashMap.put("timestamps", timestamps);
        String sign = UrlEncryption.getWalletAndCouponSign(hashMap);

        // The body keys come from the bean's getters: userId, timestamps and sign.
        String json = JSON.toJSONString(new MyIntegrationPostBean(userId, timestamps, sign));
        Logger.i("MyIntegrationTask", "getIntegration: " + json);
        Logger.i("MyIntegrationTask","getIntegration: "+WalletHttpConstant.WALLET_INTEGRATION);

        getTotalIntegration(json, integrationCount);
    }

    private static void getTotalIntegration(String json, final MyIntegrationCount integrationCount) {
        try {
            OkHttpManager.getInstance().postAsyncJson(WalletHttpConstant.WALLET_INTEGRATION, json, new OkHttpUICallback.ResultCallback<MyIntegrationResultBean>() {
                @Override
                public void onSuccess(MyIntegrationResultBean myIntegrationResultBean) {
                    if (myIntegrationResultBean != null && myIntegrationResultBean.getData() != null) {
                        // Only freeCredit is forwarded; a blank value, null data, a null bean and
                        // a network error all produce "", so callers cannot tell a blank balance
                        // from a failed request.
                        if (!TextUtils.isEmpty(myIntegrationResultBean.getData().getFreeCredit())) {
                            if (integrationCount != null) {
                                integrationCount.count(myIntegrationResultBean.getData().getFreeCredit());
                            }
                        } else {
                            if (integrationCount != null) {
                                integrationCount.count("");
                            }
                        }
                    } else {
                        if (integrationCount != null) {
                            integrationCount.count("");
                        }
                    }
                }

                @Override
                public void onError(Call call, IOException e) {
                    if (integrationCount != null) {
                        integrationCount.count("");
                    }
                }
            });
        } catch (IOException e) {
            // The exception is only printed and the callback is not called.
            e.printStackTrace();
        }
    }

    public interface MyIntegrationCount {
        void count(String count);
    }
}
