/*
 * Sends a request that turns a user's leaf amount into buds and reports the outcome to a single
 * boolean callback. exchangeBuds checks its inputs and builds a signed parameter map. It copies
 * the same fields and the signature into a JSON body and passes it to postExchangeApply.
 * postExchangeApply posts the body asynchronously through OkHttpManager and maps the parsed reply
 * to true or false.
 */
package com.elnenor.datingwalletlib.buds.data;

import android.text.TextUtils;

import com.elnenor.datingwalletlib.frame.utils.http.OkHttpManager;
import com.elnenor.datingwalletlib.frame.utils.http.OkHttpUICallback;
import com.elnenor.datingwalletlib.frame.utils.http.UrlEncryption;
import com.elnenor.datingwalletlib.frame.utils.print_log.Logger;
import com.elnenor.datingwalletlib.wallet.contants.WalletHttpConstant;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class BudsLeafExchange {

    private static final String TAG = "BudsLeafExchange";
    public interface OnBudsExchange {
        /**
         * 花瓣换花蕾
         * @param isSuccess
         */
        void budsExchange(boolean isSuccess);
    }

    /**
     * If userId, appSource or leaf is null or empty, the method returns without sending anything
     * and without calling onBudsExchange, so a caller waiting on the callback gets no answer.
     */
    public static void exchangeBuds(String userId, String leaf, String appSource, final OnBudsExchange onBudsExchange) {
        if (TextUtils.isEmpty(userId))
            return;
        if (TextUtils.isEmpty(appSource))
            return;
        if (TextUtils.isEmpty(leaf))
            return;
        Map<String, String> urlEncryption = new HashMap<>();
        // One timestamp string is used for both the signed map and the JSON body, so the signature
        // is computed over the exact values that are sent.
        String currentTimeMillis = String.valueOf(System.currentTimeMillis());
        urlEncryption.put("timestamp", currentTimeMillis);
        urlEncryption.put("userId", userId);
        urlEncryption.put("balance", leaf);
        urlEncryption.put("appChannel", appSource);
        urlEncryption.put("appSystem", "2");
        // The sign is computed from the map before "sign" exists, so the signature never covers
        // itself; only the JSON body carries it.
        String sign = UrlEncryption.getWalletAndCouponSign(urlEncryption);
        JSONObject jb = new JSONObject();

        try {
            jb.put("timestamp", currentTimeMillis);
            jb.put("userId", userId);
            jb.put("balance", leaf);
            jb.put("appChannel", appSource);
            jb.put("appSystem", "2");
            jb.put("sign", sign);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.i(TAG, jb.toString() + "\nurl" + "  :" +WalletHttpConstant.DW_BUDS_LEAF_EXCHANGE);
        postExchangeApply(jb,onBudsExchange);
    }

    /**
     * 花瓣换花蕾请求
     * @param sb
     */
    private static void postExchangeApply(JSONObject sb,final OnBudsExchange onBudsExchange) {

        try {
            // The reply is parsed into BudsExchangeResult through the callback's type parameter.
            // If postAsyncJson throws IOException synchronously, the catch below only prints it
            // and the listener is never called.
            OkHttpManager.getInstance().postAsyncJson(WalletHttpConstant.DW_BUDS_LEAF_EXCHANGE, sb.toString(), new OkHttpUICallback.ResultCallback<BudsExchangeResult>() {
                @Override
                public void onError(Call call, IOException e) {
                    if(onBudsExchange!=null){
                        onBudsExchange.budsExchange(false);
                    }
                }

                @Override
                public void onSuccess(BudsExchangeResult response) {
                   // True is reported only when all three hold: a non-null response, code 200 and
                   // isSuccess(). For example, code 200 with isSuccess() false yields false, as
                   // does an onError network failure.
                   if(null!=response&&response.getCode()==200&&response.isSuccess()){
                       if(onBudsExchange!=null){
                           onBudsExchange.budsExchange(true);
                       }
                   }else {
                       if(onBudsExchange!=null){
                           onBudsExchange.budsExchange(false);
                       }
                   }
                }
            });

        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
