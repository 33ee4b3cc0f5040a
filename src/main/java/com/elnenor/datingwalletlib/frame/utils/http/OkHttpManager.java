/*
 * Wraps one OkHttpClient with a 10-second connect timeout and a 15-second read timeout, shared
 * through a lazily built singleton. Both request methods check the URL, build the request and
 * enqueue it, wrapping the caller's callback in OkHttpUICallback. They return before any answer
 * arrives.
 */
package com.elnenor.datingwalletlib.frame.utils.http;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/** The wallet's HTTP client: GET with query parameters, POST of a JSON body. */
public class OkHttpManager {
    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");
    private static OkHttpManager instance;
    private final OkHttpClient mOkHttpClient = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS).readTimeout(15, TimeUnit.SECONDS).build();

    /**
     * synchronized so that two threads calling it first cannot each build a client.
     */
    public static synchronized OkHttpManager getInstance() {
        if (instance == null) {
            instance = new OkHttpManager();
        }
        return instance;
    }

    public OkHttpClient getmOkHttpClient() {
        return mOkHttpClient;
    }

    public <T> void getAsync(String url, Map<String, ?> params, OkHttpUICallback.ResultCallback<T> callback) throws IOException {
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            // An unparseable URL is reported by throwing, not through the callback.
            throw new IOException("bad url " + url);
        }
        HttpUrl.Builder builder = httpUrl.newBuilder();
        if (params != null) {
            for (Map.Entry<String, ?> e : params.entrySet()) {
                // Values go through String.valueOf, so a null value is sent as the text "null";
                // addQueryParameter encodes them.
                builder.addQueryParameter(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        mOkHttpClient.newCall(new Request.Builder().url(builder.build()).build()).enqueue(new OkHttpUICallback(callback));
    }

    public <T> void postAsyncJson(String url, String json, OkHttpUICallback.ResultCallback<T> callback) throws IOException {
        if (HttpUrl.parse(url) == null) {
            throw new IOException("bad url " + url);
        }
        // A null json becomes an empty body rather than failing.
        Request request = new Request.Builder().url(url).post(RequestBody.create(JSON_TYPE, json == null ? "" : json)).build();
        mOkHttpClient.newCall(request).enqueue(new OkHttpUICallback(callback));
    }
}
