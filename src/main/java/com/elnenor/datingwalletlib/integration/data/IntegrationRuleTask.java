/*
 * Fetches the points rules for a channel. getRule signs the channel and a timestamp, turns them
 * into a JSON body through IntegrationRulePostBean, and getData posts that body and passes the
 * response's data string to the IntegrationRule callback. Every failure reaches the callback as an
 * empty string, while an empty channel returns without calling it.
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
 * 积分规则请求
 */
public class IntegrationRuleTask {
    /**
     * 获取积分规则
     */
    public static void getRule(String channel, IntegrationRule integrationRule) {
        if (TextUtils.isEmpty(channel)) {
            return;
        }
        // One timestamp goes into both the signed map and the bean, so the signature matches the
        // value that is sent.
        String timestamps = String.valueOf(System.currentTimeMillis());

        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("channel", channel);
        hashMap.put("timestamps", timestamps);
        String sign = UrlEncryption.getWalletAndCouponSign(hashMap);

        // The body keys come from the bean's getters: channel, timestamps and sign.
        String json = JSON.toJSONString(new IntegrationRulePostBean(channel, timestamps, sign));
        Logger.i("IntegrationRuleTask", "getRule: " + json);
        Logger.i("IntegrationRuleTask", "getRule: " + WalletHttpConstant.WALLET_INTEGRATION_RULE);

        getData(json, integrationRule);
    }

    private static void getData(String json, final IntegrationRule integrationRule) {
        try {
            OkHttpManager.getInstance().postAsyncJson(WalletHttpConstant.WALLET_INTEGRATION_RULE, json, new OkHttpUICallback.ResultCallback<IntegrationRuleResultBean>() {
                @Override
                public void onSuccess(IntegrationRuleResultBean integrationRuleResultBean) {
                    // The data string is passed through unchanged; the callback names its
                    // parameter html.
                    if (integrationRuleResultBean != null && integrationRuleResultBean.getData() != null) {
                        if (integrationRule != null) {
                            integrationRule.rule(integrationRuleResultBean.getData());
                        }
                    } else {
                        if (integrationRule != null) {
                            // An empty string, not null, marks failure here and in onError, so
                            // callers should test for empty.
                            integrationRule.rule("");
                        }
                    }
                }

                @Override
                public void onError(Call call, IOException e) {
                    if (integrationRule != null) {
                        integrationRule.rule("");
                    }
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public interface IntegrationRule {
        void rule(String html);
    }
}
