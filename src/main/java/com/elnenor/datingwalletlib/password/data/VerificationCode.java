/*
 * Asks the wallet service to send a verification code for a user and passes the parsed reply to a
 * callback. getVerificationCode checks userId and appChannel, signs them with a millisecond
 * timestamp and serialises a post bean; getCode posts the JSON asynchronously. On success the
 * result bean reaches the callback and on a network error null does. Empty inputs, a null response
 * or an IOException from the post call produce no callback.
 */
package com.elnenor.datingwalletlib.password.data;

import android.text.TextUtils;

import com.elnenor.datingwalletlib.frame.utils.http.OkHttpManager;
import com.elnenor.datingwalletlib.frame.utils.http.OkHttpUICallback;
import com.elnenor.datingwalletlib.frame.utils.http.UrlEncryption;
import com.elnenor.datingwalletlib.frame.utils.print_log.Logger;
import com.elnenor.datingwalletlib.wallet.contants.WalletHttpConstant;
import com.elnenor.datingwalletlib.wallet.javebeans.walletverificationcode.postBean.VerificationPostBean;
import com.elnenor.datingwalletlib.wallet.javebeans.walletverificationcode.resultBean.VerificationCodeResultBean;
import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;

public class VerificationCode {
    public interface OnVerificationCode{
        void OnVeriCode(VerificationCodeResultBean verificationResultBean);
    }

    public static void getVerificationCode(String userId,String appChannel,OnVerificationCode onVerificationCode){
        // Returns without calling the callback when either value is empty.
        if (TextUtils.isEmpty(userId)|| TextUtils.isEmpty(appChannel)){
            return;
        }

        // One timestamp string is used both in the signed map and in the body, so they match.
        String timeStamp = String.valueOf(System.currentTimeMillis());
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("userId", userId);
        hashMap.put("appChannel", appChannel);
        hashMap.put("timestamp", timeStamp);

        String sign = UrlEncryption.getWalletAndCouponSign(hashMap);
        Logger.e("AccountEditCreateFragment", "sign = " + sign);
        String json = JSON.toJSONString(new VerificationPostBean(userId,appChannel,sign,timeStamp));
        getCode(json,onVerificationCode);
    }

    private static void getCode(String json,final OnVerificationCode onVerificationCode){
        try {
            // The post call can throw IOException directly; that is caught below rather than
            // routed to onError.
            OkHttpManager.getInstance().postAsyncJson(WalletHttpConstant.WALLET_GET_PHONE_CODE, json,
                    new OkHttpUICallback.ResultCallback<VerificationCodeResultBean>() {
                        @Override
                        public void onSuccess(VerificationCodeResultBean response) {
                            // A null response ends here without a callback, while onError reports
                            // null.
                            if(null == response){
                                return;
                            }
                            if (null != onVerificationCode){
                                onVerificationCode.OnVeriCode(response);
                            }
                        }

                        @Override
                        public void onError(Call call, IOException e) {
                            if (null != onVerificationCode){
                                onVerificationCode.OnVeriCode(null);
                            }
                        }
                    });
        } catch (IOException e) {
            // Printed only, so no callback follows.
            e.printStackTrace();
        }
    }
}
