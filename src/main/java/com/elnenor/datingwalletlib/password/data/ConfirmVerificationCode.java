/*
 * Sends a user's verification code to the wallet service for checking and reports the parsed
 * result through a callback. ConfirmIsCorrect validates the inputs, signs them together with a
 * millisecond timestamp and serialises a post bean to JSON. getConfirmVerification posts that JSON
 * asynchronously and forwards the response. The callback gets the result bean on success and null
 * on a network error; empty inputs, a null parsed response or an IOException thrown by the post
 * call end without any callback.
 */
package com.elnenor.datingwalletlib.password.data;

import android.text.TextUtils;

import com.elnenor.datingwalletlib.frame.utils.http.OkHttpManager;
import com.elnenor.datingwalletlib.frame.utils.http.OkHttpUICallback;
import com.elnenor.datingwalletlib.frame.utils.http.UrlEncryption;
import com.elnenor.datingwalletlib.frame.utils.print_log.Logger;
import com.elnenor.datingwalletlib.wallet.contants.WalletHttpConstant;
import com.elnenor.datingwalletlib.wallet.javebeans.walletverificationcode.postBean.ConfirmVerificationPostBean;
import com.elnenor.datingwalletlib.wallet.javebeans.walletverificationcode.resultBean.VerificationConfirmResultBean;
import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;

public class ConfirmVerificationCode {
    private static final String TAG = "ConfirmVerificationCode";
    /**
     * Receives the result bean, or null when the request failed in onError.
     */
    public interface OnConfirmCode{
        void ConfirmCode(VerificationConfirmResultBean verificationConfirmResultBean);
    }

    /**
     * Any empty argument returns at once without calling onConfirmCode, so a caller waiting on the
     * callback hears nothing.
     */
    public static void ConfirmIsCorrect(String verifyCode,String userId,String appChannel,OnConfirmCode onConfirmCode){
        if(TextUtils.isEmpty(verifyCode) || TextUtils.isEmpty(userId) || TextUtils.isEmpty(appChannel)){
            return ;
        }

        String timeStamp = String.valueOf(System.currentTimeMillis());


        // The signed map holds the same four values, with the one timestamp string, that go into
        // the JSON body, so signature and body agree.
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("appChannel", appChannel);
        hashMap.put("verifyCode",verifyCode);
        hashMap.put("userId",userId);
        hashMap.put("timestamp", timeStamp);
        String sign = UrlEncryption.getWalletAndCouponSign(hashMap);


        String json = JSON.toJSONString(new ConfirmVerificationPostBean(userId,verifyCode,appChannel,sign,timeStamp));
        Logger.i(TAG,"confirmIsCorrect");
        getConfirmVerification(json, onConfirmCode);
    }

    private static void getConfirmVerification(String orderParam, final OnConfirmCode onConfirmCode) {
        try {
            // postAsyncJson can throw IOException itself; that case is caught below, only printed,
            // and the callback is not called.
            OkHttpManager.getInstance().postAsyncJson(WalletHttpConstant.WALLET_VERTIFY_PHONE_CODE, orderParam,
                    new OkHttpUICallback.ResultCallback<VerificationConfirmResultBean>() {
                        @Override
                        public void onSuccess(VerificationConfirmResultBean response) {
                            // A null parsed response is dropped without a callback, unlike
                            // onError, which reports null.
                            if (null == response) {
                                return;
                            }
                            if (null != onConfirmCode) {
                                onConfirmCode.ConfirmCode(response);
                            }
                        }

                        @Override
                        public void onError(Call call, IOException e) {
                            if (null != onConfirmCode){
                                onConfirmCode.ConfirmCode(null);
                            }
                        }
                    });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
