/*
 * Asks the wallet settings endpoint whether an account has a withdrawal setting of a given type,
 * and passes the result to a callback. getIsSetting checks the inputs, signs them with a timestamp
 * and serialises a post bean to JSON. getData posts that JSON asynchronously and turns every reply
 * into either the parsed bean or null.
 */
package com.elnenor.datingwalletlib.wallet.data.walletsetting;

import android.text.TextUtils;

import com.elnenor.datingwalletlib.frame.utils.http.OkHttpManager;
import com.elnenor.datingwalletlib.frame.utils.http.OkHttpUICallback;
import com.elnenor.datingwalletlib.frame.utils.http.UrlEncryption;
import com.elnenor.datingwalletlib.frame.utils.print_log.Logger;
import com.elnenor.datingwalletlib.wallet.contants.WalletHttpConstant;
import com.elnenor.datingwalletlib.wallet.javebeans.walletsetting.SettingPostBean;
import com.elnenor.datingwalletlib.wallet.javebeans.walletsetting.SettingResultBean;
import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class JudgeSetting {


    /**
     * An empty account id or type returns before any request is built, so the listener is never
     * called in that case.
     */
    public static void getIsSetting(String accountId, String type, OnJudgeSetting onJudgeSetting) {

        //判断账号，信息是否满足条件，不满足条件，返回
        if (TextUtils.isEmpty(accountId) || TextUtils.isEmpty(type)) {
            return;
        }

        //组拼接请求数据
        String timestamp = String.valueOf(System.currentTimeMillis());

        //签名
        Map<String, String> paramMap = new HashMap<>();
        // The sign covers these three keys, and the same timestamp string goes into the bean
        // below, so both carry matching values.
        paramMap.put("timestamp", timestamp);
        paramMap.put("userId", accountId);
        paramMap.put("withdrawType", type);

        String sign = UrlEncryption.getWalletAndCouponSign(paramMap);

        //请求体
        SettingPostBean settingPostBean = new SettingPostBean(accountId, type, timestamp, sign);

        //请求数据成json发送
        String postJson = JSON.toJSONString(settingPostBean);
        getData(postJson, onJudgeSetting);

    }

    private static void getData(final String postJson, final OnJudgeSetting onJudgeSetting) {
        try {
            OkHttpManager.getInstance().postAsyncJson(WalletHttpConstant.WALLET_SETTING, postJson, new OkHttpUICallback.ResultCallback<SettingResultBean>() {
                @Override
                public void onSuccess(SettingResultBean response) {
                    //成功回调
                    Logger.i("JudgeSetting", "onSuccess: " + postJson + "    : url   :" + WalletHttpConstant.WALLET_SETTING);
                    // Only a reply with code 200 and a non-null data payload reaches the listener
                    // as itself; a null body, another code or missing data is reported as null.
                    if (response == null || response.getCode() != 200 || response.getData() == null) {
                        if (onJudgeSetting != null)
                            onJudgeSetting.onJudge(null);
                    } else {
                        if (onJudgeSetting != null)
                            onJudgeSetting.onJudge(response);
                    }
                }

                @Override
                public void onError(Call request, IOException e) {
                    if (onJudgeSetting != null)
                        onJudgeSetting.onJudge(null);

                }
            });
        } catch (IOException e) {
            // If postAsyncJson throws, the exception is only printed and the listener is not
            // called.
            e.printStackTrace();
        }
    }

    /**
     * Receives null whenever the request failed or the reply was unusable, so implementers must
     * check for null.
     */
    public interface OnJudgeSetting {
        void onJudge(SettingResultBean settingResultBean);
    }
}
