/*
 * Runs asynchronous GETs on one shared OkHttp client and turns each JSON body into the type named
 * by the callback's generic argument. get reads that type by reflection, enqueues the call and
 * posts every outcome through one shared Handler on the main looper, so onSuccess and onFailure
 * run on the UI thread. Non-2xx replies and JSON that Gson can't parse both arrive as onFailure
 * carrying an IOException.
 */
package com.elnenor.artcamera.utils.http;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** GET requests whose JSON body is parsed into the callback's type and handed on the main thread. */
public class HttpClient {
    private static final HttpClient instance = new HttpClient();
    private final OkHttpClient client = new OkHttpClient();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static HttpClient getInstance() {
        return instance;
    }

    public <T> void get(String url, final HttpCallbacks.ResultCallback<T> callback) throws IOException {
        // The callback's class must implement ResultCallback with a concrete type argument as its
        // first interface; an anonymous new ResultCallback<List<Item>>() {...} yields List<Item>.
        final Type type = ((ParameterizedType) callback.getClass().getGenericInterfaces()[0]).getActualTypeArguments()[0];
        client.newCall(new Request.Builder().url(url).get().build()).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(call, e);
                    }
                });
            }

            @Override
            public void onResponse(final Call call, Response response) throws IOException {
                // The body is read before the status check, so it is consumed even on an error; a
                // 404 then fails with the message "HTTP 404".
                String body = response.body().string();
                if (!response.isSuccessful()) {
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                final T result;
                try {
                    result = new Gson().fromJson(body, type);
                } catch (JsonParseException e) {
                    onFailure(call, new IOException(e));
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(result);
                    }
                });
            }
        });
    }
}
