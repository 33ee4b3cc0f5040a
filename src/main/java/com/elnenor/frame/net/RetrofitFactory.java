package com.elnenor.frame.net;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Builds the Retrofit clients of the app's APIs: bodies as plain Strings, calls as RxJava 1
 * Observables. A null client uses a default OkHttpClient.
 */
public class RetrofitFactory {

    public static Retrofit create(String baseUrl, OkHttpClient client) {
        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create());
        if (client != null) {
            builder.client(client);
        }
        return builder.build();
    }
}
