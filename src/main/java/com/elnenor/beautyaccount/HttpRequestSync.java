/*
 * Builds OkHttp calls for JSON and multipart POST requests through one lazily created, shared
 * client, and returns them without running them. The caller runs each returned Call with execute()
 * or enqueue() and handles its Response. No language headers are added, unlike the requests in
 * HttpRequest. The logging level is read from LoginConstant once, when the instance is first
 * created.
 */
package com.elnenor.beautyaccount;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.logging.HttpLoggingInterceptor;

public class HttpRequestSync {
    /**
     * volatile makes a thread that skips the locked block see a fully constructed instance, which
     * the double-checked locking in getInstance needs.
     */
    private static volatile HttpRequestSync INSTANCE;
    private OkHttpClient mOkHttpClient;
    private static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");
    private HttpRequestSync(){
        mOkHttpClient = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(new HttpLoggingInterceptor()
                        .setLevel(LoginConstant.isDebug || LoginConstant.isLogEnabled?HttpLoggingInterceptor.Level.BODY:HttpLoggingInterceptor.Level.NONE))
                .build();
    }

    public static HttpRequestSync getInstance() {
        if(INSTANCE==null){
            synchronized (HttpRequestSync.class){
                if(INSTANCE==null){
                    INSTANCE = new HttpRequestSync();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Nothing is sent here; each returned Call can be executed only once.
     */
    public Call postRequest(String url, String json) {
        // 1.2构建请求体
        RequestBody body = RequestBody.create(MEDIA_TYPE_JSON, json);
        // 2.创建Request
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        // 3.创建Call对象
        return mOkHttpClient.newCall(request);
    }


    public Call uploadPic(String url, MultipartBody multipartBody){
        // 2.创建Request
        Request request = new Request.Builder()
                .url(url)
                .post(multipartBody)
                .build();
        // 3.创建Call对象
        return mOkHttpClient.newCall(request);
    }
}
