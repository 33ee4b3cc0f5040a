/*
 * Sends requests through one shared OkHttpClient and delivers each result on the main thread. The
 * public methods build a request, read the result type from the callback's class with typeOf, and
 * pass both to enqueue. enqueue parses a successful body with fastjson, or hands a String-typed
 * callback the raw text, and routes HTTP and parse errors into the same onError path. Each public
 * method passes one kind of callback and null for the other, and the posted runnable calls
 * whichever is set.
 */
package com.elnenor.missionhall.utils.http;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The mission hall's transport: GET with query parameters or POST of a JSON body, the reply parsed
 * with fastjson into the callback's type argument and handed over on the main thread.
 */
public class OkHttpManager {
    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");
    /**
     * Created lazily inside the synchronized getInstance, so all threads share one client and its
     * connection pool.
     */
    private static OkHttpManager instance;
    private final OkHttpClient client;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private OkHttpManager() {
        // Connecting may take up to 10 seconds, and reading or writing up to 20 seconds each.
        client = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS).writeTimeout(20, TimeUnit.SECONDS).build();
    }

    public static synchronized OkHttpManager getInstance() {
        if (instance == null) {
            instance = new OkHttpManager();
        }
        return instance;
    }

    public void getAsync(String url, OkHttpUICallback.ResultCallback callback) throws IOException {
        getAsync(url, null, callback);
    }

    public void getAsync(String url, Map<String, String> params, OkHttpUICallback.ResultCallback callback) throws IOException {
        // HttpUrl.get throws IllegalArgumentException for a URL it cannot parse, and
        // addQueryParameter encodes each key and value; the HashMap's iteration order decides the
        // order of the query.
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                builder.addQueryParameter(e.getKey(), e.getValue());
            }
        }
        enqueue(new Request.Builder().url(builder.build()).build(), typeOf(callback), callback, null);
    }

    public void postAsyncJson(String url, String json, OkHttpUICallback.ResultCallback callback) throws IOException {
        enqueue(jsonRequest(url, json), typeOf(callback), callback, null);
    }

    public void otherPostAsyncJson(String url, String json, OtherOkHttpUICallback.ResultCallback callback) throws IOException {
        enqueue(jsonRequest(url, json), typeOf(callback), null, callback);
    }

    /**
     * Runs on the calling thread and returns the raw Response, which the caller must close;
     * nothing is parsed or handed to the main thread here.
     */
    public Response postSyncJson(String url, String json) throws IOException {
        return client.newCall(jsonRequest(url, json)).execute();
    }

    private Request jsonRequest(String url, String json) {
        // A null json is sent as an empty body under the JSON media type.
        return new Request.Builder().url(url).post(RequestBody.create(JSON_TYPE, json == null ? "" : json)).build();
    }

    /** The type argument the callback's class gives its ResultCallback superclass. */
    private static Type typeOf(Object callback) {
        Type superclass = callback.getClass().getGenericSuperclass();
        // For new ResultCallback<UserInformation>() { ... } this gives UserInformation; a callback
        // whose class has a superclass with no type argument falls back to Object.
        return superclass instanceof ParameterizedType
                ? ((ParameterizedType) superclass).getActualTypeArguments()[0] : Object.class;
    }

    @SuppressWarnings("unchecked")
    private void enqueue(Request request, final Type type, final OkHttpUICallback.ResultCallback callback,
                         final OtherOkHttpUICallback.ResultCallback other) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) callback.onError(call, e);
                        else other.onError(call, e);
                    }
                });
            }

            @Override
            public void onResponse(final Call call, Response response) {
                final String body;
                final Object result;
                try {
                    // A non-2xx status becomes an IOException, so it reaches onError the same way
                    // a network failure does.
                    if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
                    body = response.body().string();
                    // A String type skips parsing and passes the body text as it is.
                    result = type == String.class ? body : JSON.parseObject(body, type);
                } catch (final Exception e) {
                    // Going through onFailure means parse errors also arrive on the main thread,
                    // through onError.
                    onFailure(call, e instanceof IOException ? (IOException) e : new IOException(e));
                    return;
                } finally {
                    // The finally closes the response on every path, and on success only after the
                    // body has been read.
                    response.close();
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The other kind of callback gets the raw body text along with the parsed
                        // result.
                        if (callback != null) callback.onSuccess(result);
                        else other.onSuccess(result, body);
                    }
                });
            }
        });
    }
}
