/*
 * Sets or changes a user's wallet payment password on the wallet service. setOrAlterPassWord
 * requires all four inputs, signs them with a millisecond timestamp and serialises a
 * PassWordPostBean. setPassWord posts it asynchronously and hands the parsed PassWordResultBean to
 * the callback. A network error reports null, while empty inputs, a null response or an
 * IOException raised by the post call end without any callback.
 */
package com.elnenor.datingwalletlib.password.data;

import android.text.TextUtils;

import com.elnenor.datingwalletlib.frame.utils.http.OkHttpManager;
import com.elnenor.datingwalletlib.frame.utils.http.OkHttpUICallback;
import com.elnenor.datingwalletlib.frame.utils.http.UrlEncryption;
import com.elnenor.datingwalletlib.frame.utils.print_log.Logger;
import com.elnenor.datingwalletlib.wallet.contants.WalletHttpConstant;
import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class WalletPassWord {


    public interface OnSetWalletPassWord{
        void OnSetPassWord(PassWordResultBean passWordResultBean);
    }

    public static void setOrAlterPassWord(String userId,String password,String verifyCode,String appChannel,OnSetWalletPassWord onSetWalletPassWord){
        // All four values must be non-empty; otherwise nothing is sent and the callback is never
        // called.
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(password) || TextUtils.isEmpty(verifyCode) || TextUtils.isEmpty(appChannel)){
            return;
        }

        String timeStamp = String.valueOf(System.currentTimeMillis());
        // Five entries are signed: the four inputs plus the timestamp that also goes into the
        // body.
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("userId", userId);
        hashMap.put("password", password);
        hashMap.put("verifyCode",verifyCode);
        hashMap.put("appChannel", appChannel);
        hashMap.put("timestamp", timeStamp);
        String sign = UrlEncryption.getWalletAndCouponSign(hashMap);
        Logger.e("WalletPassWord", "sign = " + sign);
        // Arguments follow the bean's constructor order: userId, password, verifyCode, appChannel,
        // timestamp, sign.
        String json = JSON.toJSONString(new PassWordPostBean(userId,password,verifyCode,appChannel,timeStamp,sign));
        setPassWord(json,onSetWalletPassWord);
    }

    private static void setPassWord(String json,final OnSetWalletPassWord onSetWalletPassWord){
        try {
            OkHttpManager.getInstance().postAsyncJson(WalletHttpConstant.WALLET_PAY_PASSWORD, json,
                    new OkHttpUICallback.ResultCallback<PassWordResultBean>() {
                        @Override
                        public void onSuccess(PassWordResultBean response) {
                            // A null response ends here without a callback, while onError reports
                            // null.
                            if(null == response){
                                return;
                            }
                            if (null != onSetWalletPassWord){
                                onSetWalletPassWord.OnSetPassWord(response);
                            }
                        }

                        @Override
                        public void onError(Call call, IOException e) {
                            if (null != onSetWalletPassWord){
                                onSetWalletPassWord.OnSetPassWord(null);
                            }
                        }
                    });
        } catch (IOException e) {
            // Thrown by the post call itself; printed only, so no callback follows.
            e.printStackTrace();
        }
    }



}
