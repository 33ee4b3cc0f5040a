package com.elnenor.frame.net;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Plain HTTP GETs on the calling thread, through one shared OkHttp client.
 */
public class HttpHelper {

    public interface Callback {
        void onFailure(Request request, Exception e);

        void onResponse(Response response);
    }

    /** The same callback under the name the community and icon advert services use. */
    public interface HttpCallback extends Callback {
    }

    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    public static OkHttpClient getClient() {
        return CLIENT;
    }

    /** GETs url with the given headers (may be null) and hands the response or failure to callback. */
    public static void getSync(Map<String, String> headers, String url, Callback callback) {
        Request.Builder builder = new Request.Builder();
        Request request;
        try {
            builder.url(url);
            if (headers != null) {
                for (Map.Entry<String, String> e : headers.entrySet()) builder.header(e.getKey(), e.getValue());
            }
            request = builder.build();
        } catch (IllegalArgumentException e) {
            if (callback != null) callback.onFailure(null, e);
            return;
        }
        try (Response response = CLIENT.newCall(request).execute()) {
            if (callback != null) callback.onResponse(response);
        } catch (IOException e) {
            if (callback != null) callback.onFailure(request, e);
        }
    }

    /** The body of a GET as text; throws when the request fails or answers no 2xx. */
    public static String get(String url) throws IOException {
        try (Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) throw new IOException("HTTP " + response.code());
            return body.string();
        }
    }
}
