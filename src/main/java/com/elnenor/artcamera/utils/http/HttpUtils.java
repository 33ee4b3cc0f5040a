package com.elnenor.artcamera.utils.http;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Blocking GET of a link (counting links of adverts); the body is returned as text. */
public class HttpUtils {
    private static final HttpUtils instance = new HttpUtils();
    private final OkHttpClient client = new OkHttpClient();

    public static HttpUtils getInstance() {
        return instance;
    }

    public String request(String url) throws IOException {
        try (Response response = client.newCall(new Request.Builder().url(url).get().build()).execute()) {
            return response.body().string();
        }
    }
}
