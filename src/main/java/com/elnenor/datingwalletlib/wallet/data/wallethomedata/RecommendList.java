/*
 * Fetches the recommended image list for a channel and phone model. getRecommendList signs
 * timestamp, channel and model and builds a fastjson JSONObject with the same values plus the
 * sign. getData posts it as JSON and hands the parsed RecommendResultBean, or null, to
 * OnRecommendListData. Success is judged only by a non-null data field; the response code is not
 * checked.
 */
package com.elnenor.datingwalletlib.wallet.data.wallethomedata;

import android.text.TextUtils;

import com.elnenor.datingwalletlib.frame.utils.http.OkHttpManager;
import com.elnenor.datingwalletlib.frame.utils.http.OkHttpUICallback;
import com.elnenor.datingwalletlib.frame.utils.http.UrlEncryption;
import com.elnenor.datingwalletlib.frame.utils.print_log.Logger;
import com.elnenor.datingwalletlib.wallet.contants.WalletHttpConstant;
import com.elnenor.datingwalletlib.wallet.javebeans.wallethome.resultBean.RecommendResultBean;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;

public class RecommendList {


    public interface OnRecommendListData {
        /**
         * 推荐图片数据 数据
         */
        void onRecommend(RecommendResultBean recommendList);
    }

    /**
     * 数据请求
     * - post 请求
     * - 加密
     *
     * @param channel             渠道
     * @param model               手机 型号
     * @param onRecommendListData 数据返回
     */
    public static void getRecommendList(String channel, String model, OnRecommendListData onRecommendListData) {
        // An empty channel or model returns without calling the listener.
        if (TextUtils.isEmpty(channel) || TextUtils.isEmpty(model)) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();

        String timeStamp = String.valueOf(System.currentTimeMillis());
        params.put("timestamp", timeStamp);
        params.put("channel", channel);
        params.put("model", model);

        // The JSON body repeats the signed values under the same keys, so both must change
        // together if a field is added or renamed.
        String sign = UrlEncryption.getWalletAndCouponSign(params);

        JSONObject json = new JSONObject();
        // If a put fails, the exception is only printed and the body is still sent with whatever
        // keys were already added.
        try {
            json.put("timestamp", timeStamp);
            json.put("channel", channel);
            json.put("model", model);
            json.put("sign", sign);
        } catch (Exception e) {
            e.printStackTrace();
        }

        getData(json.toString(), onRecommendListData);
    }

    /**
     * 请求数据
     */
    private static void getData(String json, OnRecommendListData onRecommendListData) {
        try {
            OkHttpManager.getInstance()
                    .postAsyncJson(WalletHttpConstant.WALLET_HOME_BITMAP, json, new OkHttpUICallback.ResultCallback<RecommendResultBean>() {

                        @Override
                        public void onSuccess(RecommendResultBean recommendResultBean) {
                            Logger.i("getRecommendList", "onSuccess: " + WalletHttpConstant.WALLET_HOME_BITMAP + "   :JSON   " + json);
                            // Any bean with non-null data is passed on, whatever its code; e.g. a
                            // body with code 500 and a data object still reaches onRecommend.
                            if ((recommendResultBean != null && recommendResultBean.getData() != null)) {
                                Logger.i("getRecommendList ", "onSuccess: " + recommendResultBean.getData().toString());
                                // 返回数据
                                if (onRecommendListData != null) {
                                    onRecommendListData.onRecommend(recommendResultBean);
                                }

                            } else {
                                // A null bean, null data or a network error all give
                                // onRecommend(null).
                                if (onRecommendListData != null) {
                                    onRecommendListData.onRecommend(null);
                                }
                            }
                        }

                        @Override
                        public void onError(Call request, IOException e) {
                            if (onRecommendListData != null) {
                                onRecommendListData.onRecommend(null);
                            }
                        }
                    });
        } catch (IOException e) {
            // An IOException thrown by postAsyncJson itself is only printed; the listener is not
            // called.
            e.printStackTrace();
        }
    }
}
