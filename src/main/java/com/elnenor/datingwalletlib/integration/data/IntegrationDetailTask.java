/*
 * Requests one page of a user's points-detail log as a signed JSON body and hands the parsed
 * DetailIntegrationBean to a listener. The two public methods build the same body through
 * getDetailJson and post it to the same endpoint; they differ only in the listener interface they
 * call back. Every failure, whether a null bean, null data or a network error, reaches that
 * listener as a null argument to its success method. An empty userId returns at once and the
 * listener is never called.
 */
package com.elnenor.datingwalletlib.integration.data;

import android.text.TextUtils;

import com.elnenor.datingwalletlib.frame.utils.http.OkHttpManager;
import com.elnenor.datingwalletlib.frame.utils.http.OkHttpUICallback;
import com.elnenor.datingwalletlib.frame.utils.http.UrlEncryption;
import com.elnenor.datingwalletlib.frame.utils.print_log.Logger;
import com.elnenor.datingwalletlib.wallet.contants.WalletHttpConstant;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 积分明细数据请求
 */
public class IntegrationDetailTask {
    /**
     * 获取积分明细
     */
    public static void getDetailIntegration(String userId,int page,int length,String changeCreditType,final OnGetDetailIntegrationListener onGetDetailIntegrationListener) {
        // Callers waiting on the listener get no callback at all in this case, not even null.
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        try {
            // postAsyncJson can throw IOException; that case is only printed below and the
            // listener is not called.
            OkHttpManager.getInstance().postAsyncJson(WalletHttpConstant.WALLET_INTEGRATION_CLASS, getDetailJson(userId,page,length,changeCreditType), new OkHttpUICallback.ResultCallback<DetailIntegrationBean>() {
                @Override
                public void onSuccess(DetailIntegrationBean detailIntegrationBean) {
                    // A null bean and a bean with a null list both become null, so the listener
                    // only has to check its argument for null.
                    if (detailIntegrationBean != null && detailIntegrationBean.getData() != null) {
                        if (onGetDetailIntegrationListener != null) {
                            onGetDetailIntegrationListener.onGetDetailSuccess(detailIntegrationBean);
                        }
                    } else {
                        if (onGetDetailIntegrationListener != null) {
                            onGetDetailIntegrationListener.onGetDetailSuccess(null);
                        }
                    }
                }

                @Override
                public void onError(Call call, IOException e) {
                    // Network errors arrive exactly like missing data, so the listener cannot tell
                    // the two apart.
                    if (onGetDetailIntegrationListener != null) {
                        onGetDetailIntegrationListener.onGetDetailSuccess(null);
                    }
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public interface OnGetDetailIntegrationListener {
        void onGetDetailSuccess(DetailIntegrationBean detailIntegrationBean);
    }

    /**
     * 加载更多数据
     */
    public static void loadMoreIntegration(String userId,int page,int length,String changeCreditType,final OnLoadMoreDetailListener onLoadMoreDetailListener) {
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        try {
            // Same request and result handling as getDetailIntegration; only the callback
            // interface differs.
            OkHttpManager.getInstance().postAsyncJson(WalletHttpConstant.WALLET_INTEGRATION_CLASS, getDetailJson(userId, page, length, changeCreditType), new OkHttpUICallback.ResultCallback<DetailIntegrationBean>() {
                @Override
                public void onSuccess(DetailIntegrationBean detailIntegrationBean) {
                    if (detailIntegrationBean != null && detailIntegrationBean.getData() != null) {
                        if (onLoadMoreDetailListener != null) {
                            onLoadMoreDetailListener.onLoadMoreSuccess(detailIntegrationBean);
                        }
                    } else {
                        if (onLoadMoreDetailListener != null) {
                            onLoadMoreDetailListener.onLoadMoreSuccess(null);
                        }
                    }
                }

                @Override
                public void onError(Call call, IOException e) {
                    if (onLoadMoreDetailListener != null) {
                        onLoadMoreDetailListener.onLoadMoreSuccess(null);
                    }
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public interface OnLoadMoreDetailListener {
        void onLoadMoreSuccess(DetailIntegrationBean detailIntegrationBean);
    }

    /**
     * 组合请求json
     */
    private static String getDetailJson(String userId, int page, int length,String changeCreditType) {
        // Taken once and put into both the signed map and the JSON body, so the signature covers
        // the exact value that is sent.
        String timestamps = String.valueOf(System.currentTimeMillis());

        // The map holds every value as a string, while the JSON below gets page and length as
        // numbers.
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("userId", userId);
        hashMap.put("page", String.valueOf(page));
        hashMap.put("length", String.valueOf(length));
        hashMap.put("timestamps", timestamps);
        // "-1" means no type filter, and the key is left out of both the map and the body so they
        // stay in step; for "2" the map has 5 entries and the body 6 keys with sign, for "-1" it
        // has 4 and 5. equals is called on changeCreditType, so null here throws
        // NullPointerException.
        if (!changeCreditType.equals("-1")) {
            hashMap.put("changeCreditType",changeCreditType);
        }
        // The sign is computed from the map before it is added to the body, so it is not part of
        // its own input.
        String sign = UrlEncryption.getWalletAndCouponSign(hashMap);

        JSONObject json = new JSONObject();
        try {
            json.put("userId", userId);
            json.put("page", page);
            json.put("length", length);
            json.put("timestamps", timestamps);
            json.put("sign", sign);
            if (!changeCreditType.equals("-1")) {
                json.put("changeCreditType",changeCreditType);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Logs the body and the target endpoint at info level.
        Logger.i("Detail", "getDetailJson: " + json.toString());
        Logger.i("Detail", "getDetailJson: " + WalletHttpConstant.WALLET_INTEGRATION_CLASS);
        return json.toString();
    }
}
