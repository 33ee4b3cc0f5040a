/*
 * Loads the wallet home page data for a user. showData checks its inputs, then signs timestamp,
 * userId, appChannel and a fixed version. It wraps the same values plus the sign in a
 * WalletHomePostBean and serializes it with fastjson. getHomeData posts that JSON and passes the
 * parsed WalletHomeResultBean to OnShowHomeData. The listener gets the bean only for code 200 with
 * non-null data, and null for every other response or a network error.
 */
package com.elnenor.datingwalletlib.wallet.data.wallethomedata;

import android.text.TextUtils;

import com.elnenor.datingwalletlib.frame.utils.http.OkHttpManager;
import com.elnenor.datingwalletlib.frame.utils.http.OkHttpUICallback;
import com.elnenor.datingwalletlib.frame.utils.http.UrlEncryption;
import com.elnenor.datingwalletlib.frame.utils.print_log.Logger;
import com.elnenor.datingwalletlib.wallet.contants.WalletHttpConstant;
import com.elnenor.datingwalletlib.wallet.javebeans.wallethome.postBean.WalletHomePostBean;
import com.elnenor.datingwalletlib.wallet.javebeans.wallethome.resultBean.WalletHomeResultBean;
import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class HomeShowData {


    /**
     * 获取钱包首页-数据
     *
     * @param userId     用户id
     * @param appChannel 渠道
     * @param version    版本号 (仅做非空判断, 请求中固定使用 1.0.0)
     */
    public static void showData(String userId, String appChannel, String version, OnShowHomeData onShowHomeData) {
        // All three must be non-empty, yet version is never sent; an empty one still blocks the
        // request, and the listener is not called.
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(appChannel) || TextUtils.isEmpty(version)) {
            return;
        }
        Map<String, String> params = new HashMap<>();

        String timeStamp = String.valueOf(System.currentTimeMillis());
        params.put("timestamp", timeStamp);
        params.put("userId", userId);
        params.put("appChannel", appChannel);
        // This versionCode and the one given to the post bean must stay the same literal, since
        // the sign is computed from this map but sent together with the bean's values.
        params.put("versionCode", "1.0.0");
        String sign = UrlEncryption.getWalletAndCouponSign(params);
        // Constructor order is userId, appChannel, versionCode, timestamp, sign; the timestamp
        // must be the same string used for the sign.
        WalletHomePostBean homePostBean = new WalletHomePostBean(
                userId, appChannel, "1.0.0", timeStamp, sign);
        String postJson = JSON.toJSONString(homePostBean);
        // Get data
        getHomeData(postJson, onShowHomeData);
    }

    public interface OnShowHomeData {
        /**
         * 返回钱包首页数据的接口
         *
         * @param walletHomeResultBean 钱包首页数据
         */
        void onShowData(WalletHomeResultBean walletHomeResultBean);
    }


    /**
     * @param postJson 请求体 JSON (userId, appChannel, versionCode, timestamp, sign)
     */
    private static void getHomeData(String postJson, OnShowHomeData onShowHomeData) {
        try {
            OkHttpManager.getInstance()
                    .postAsyncJson(WalletHttpConstant.WALLET_HOME_SHOW, postJson, new OkHttpUICallback.ResultCallback<WalletHomeResultBean>() {

                        @Override
                        public void onSuccess(WalletHomeResultBean walletHomeResultBean) {
                            Logger.i("HomeShowData", "onSuccess: " + postJson + "  : url  : " + WalletHttpConstant.WALLET_HOME_SHOW);
                            // A null bean or any code other than 200 reports null and returns, so
                            // the later check only separates code 200 with data from code 200
                            // without.
                            if (!(walletHomeResultBean != null && walletHomeResultBean.getCode() == 200)) {
                                if (onShowHomeData != null) {
                                    onShowHomeData.onShowData(null);
                                }
                                return;
                            }
                            if (walletHomeResultBean != null && walletHomeResultBean.getData() != null && walletHomeResultBean.getCode() == 200) {
                                if (onShowHomeData != null) {
                                    onShowHomeData.onShowData(walletHomeResultBean);
                                }
                            } else {
                                if (onShowHomeData != null) {
                                    onShowHomeData.onShowData(null);
                                }
                            }
                        }

                        @Override
                        public void onError(Call request, IOException e) {
                            if (onShowHomeData != null) {
                                onShowHomeData.onShowData(null);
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
