/*
 * Sends the three credit requests through one shared Retrofit service. Each fetch method turns a
 * JSONObject into a JSON body, makes the matching CreditApi call and passes it to a private
 * enqueue method. That method forwards either the response or the failure to the caller's
 * ApiCallback on the main thread.
 */
package com.elnenor.integration.network;

import com.elnenor.integration.IntegrationConfig;
import com.elnenor.integration.bean.DetailIntegrationBean;
import com.elnenor.integration.bean.MyIntegrationBean;
import com.elnenor.integration.bean.StoreTermBean;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class CreditClient {

    /**
     * Created lazily in getInstance and kept for the life of the process.
     */
    private static CreditClient instance;

    private static final String BASE_URL = "http://api.service.example/";
    private static final String TEST_URL = "http://203.0.113.1:22001/";
    private static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

    Retrofit retrofit;
    CreditApi api;

    private CreditClient() {
        // Decided once, when the singleton is built. A later change to IntegrationConfig leaves
        // this instance on the URL it started with.
        String baseUrl = IntegrationConfig.isEnabled() ? TEST_URL : BASE_URL;
        // Retrofit rejects a base URL whose path does not end in '/'. The relative paths in
        // CreditApi are appended after it.
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                // the answers reach the pages' views on the main thread, as Retrofit does on a device
                .callbackExecutor(new android.os.Handler(android.os.Looper.getMainLooper())::post)
                .build();
        // Returns a proxy that turns each annotated CreditApi method into a Call.
        api = retrofit.create(CreditApi.class);
    }

    public static CreditClient getInstance() {
        // The first check skips the lock once the client exists. The second check, inside the
        // lock, stops two threads that both saw null from each building a client.
        if (instance == null) {
            synchronized (CreditClient.class) {
                if (instance == null) {
                    instance = new CreditClient();
                }
            }
        }
        return instance;
    }

    /**
     * 请求积分明细
     */
    public void fetchDetail(JSONObject data, final ApiCallback<DetailIntegrationBean> callback) {
        // String.valueOf turns a null JSONObject into the text "null", which is sent as the body
        // instead of failing here.
        RequestBody body = RequestBody.create(JSON_MEDIA_TYPE, String.valueOf(data));
        // The Call has not started yet; enqueueDetail starts it.
        Call<DetailIntegrationBean> call = api.getCreditLogByDays(body);//积分明细
        enqueueDetail(call, callback);
    }

    /**
     * enqueue 明细
     */
    private void enqueueDetail(Call<DetailIntegrationBean> call, final ApiCallback<DetailIntegrationBean> callback) {
        // enqueue sends the request off the main thread. An HTTP error status still arrives in
        // onResponse; only network, I/O or conversion errors reach onFailure.
        call.enqueue(new Callback<DetailIntegrationBean>() {
            @Override
            public void onResponse(Call<DetailIntegrationBean> call, Response<DetailIntegrationBean> response) {
                callback.onResponse(call, response);
            }

            @Override
            public void onFailure(Call<DetailIntegrationBean> call, Throwable t) {
                callback.onFailure(call, t);
            }
        });
    }

    public void fetchMyIntegration(JSONObject data, final ApiCallback<MyIntegrationBean> callback) {
        // Built the same way as in fetchDetail: a null JSONObject is sent as the text "null".
        RequestBody body = RequestBody.create(JSON_MEDIA_TYPE, String.valueOf(data));
        Call<MyIntegrationBean> call = api.getUserCreditWithRanking(body);//我的积分
        enqueueMyIntegration(call,callback);

    }

    /**
     * enqueue 我的积分请求
     */
    private void enqueueMyIntegration(Call<MyIntegrationBean> call, final ApiCallback<MyIntegrationBean> callback) {
        call.enqueue(new Callback<MyIntegrationBean>() {
            @Override
            public void onResponse(Call<MyIntegrationBean> call, Response<MyIntegrationBean> response) {
                callback.onResponse(call, response);
            }

            @Override
            public void onFailure(Call<MyIntegrationBean> call, Throwable t) {
                callback.onFailure(call, t);
            }
        });
    }

    /**
     * 请求积分规则
     */
    public void fetchStoreTerm(JSONObject data, final ApiCallback<StoreTermBean> callback) {
        // Built the same way as in fetchDetail, then enqueued through enqueueStoreTerm.
        RequestBody body = RequestBody.create(JSON_MEDIA_TYPE, String.valueOf(data));
        Call<StoreTermBean> call = api.getCreditRule(body);//积分规则
        enqueueStoreTerm(call, callback);
    }

    /**
     * enqueue 积分规则
     */
    private void enqueueStoreTerm(Call<StoreTermBean> call, final ApiCallback<StoreTermBean> callback) {
        call.enqueue(new Callback<StoreTermBean>() {
            @Override
            public void onResponse(Call<StoreTermBean> call, Response<StoreTermBean> response) {
                callback.onResponse(call, response);
            }

            @Override
            public void onFailure(Call<StoreTermBean> call, Throwable t) {
                callback.onFailure(call, t);
            }
        });
    }

    /**
     * Retrofit calls exactly one of the two methods for each enqueued call, on the main thread set
     * in the constructor.
     */
    public interface ApiCallback<T> {
        void onResponse(Call<T> call, Response<T> response);

        void onFailure(Call<T> call, Throwable t);
    }

}
