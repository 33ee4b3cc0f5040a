/*
 * Requests the user's credit data, caches the latest reply in IntegrationConfig.integrationData
 * and passes it to one registered SyncListener. syncMyIntegration signs userId and a millisecond
 * timestamp with SignUtil, then sends those values plus the signature through CreditClient.
 * setListener replays the cached value at once, so a listener that registers after a sync still
 * gets data.
 */
package com.elnenor.integration.sync;

import app.util.SignUtil;

import com.elnenor.integration.IntegrationConfig;
import com.elnenor.integration.bean.MyIntegrationBean;
import com.elnenor.integration.network.CreditClient;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class MyIntegrationSync {
    /**
     * A single slot: setting a new listener replaces the old one.
     */
    private SyncListener listener;
    private static MyIntegrationSync instance;

    public static MyIntegrationSync getInstance() {
        if (instance == null) {
            synchronized (MyIntegrationSync.class) {
                if (instance == null) {
                    instance = new MyIntegrationSync();
                }
            }
        }
        return instance;
    }

    /**
     * 请求我的积分数据
     */
    public void syncMyIntegration(Long userId) {
        // The same timestamp string goes into both the signed map and the body, so the signature
        // and the sent values match.
        String timestamps = String.valueOf(System.currentTimeMillis());

        HashMap<String, String> params = new HashMap<>();
        params.put("userId", String.valueOf(userId));
        params.put("timestamps", timestamps);

        String sign = SignUtil.signParams(params);

        JSONObject json = new JSONObject();
        try {
            json.put("userId", userId);
            json.put("timestamps", timestamps);
            json.put("sign", sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        CreditClient.getInstance().fetchMyIntegration(json, new CreditClient.ApiCallback<MyIntegrationBean>() {
            @Override
            public void onResponse(Call<MyIntegrationBean> call, Response<MyIntegrationBean> response) {
                // The listener is read when the response arrives. The body is cached after the
                // listener has it, also when no listener is set. An error status delivers and
                // caches a null body.
                if (listener != null) {
                    listener.onLoaded(response.body());
                }
                IntegrationConfig.integrationData = response.body();
            }

            @Override
            public void onFailure(Call<MyIntegrationBean> call, Throwable t) {
                // A failure leaves the cached data from the previous reply in place.
                if (listener != null) {
                    listener.onError(String.valueOf(t));
                }
            }
        });
    }

    public void setListener(SyncListener listener) {
        this.listener = listener;
        // Delivers the cached data at once. It is null until a response has arrived.
        if (listener != null) {
            listener.onLoaded(IntegrationConfig.integrationData);
        }
    }

    public void clearListener() {
        listener = null;
    }

    public interface SyncListener {
        void onLoaded(MyIntegrationBean data);

        void onError(String errorMsg);
    }
}
