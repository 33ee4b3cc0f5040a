/*
 * Builds Retrofit service proxies over one shared OkHttpClient, created on first use with
 * LoggerInterceptor in debug mode and with timeouts of 100 seconds for reads and 60 for writes and
 * connects. Each call makes a new Retrofit with a scalars converter, so bodies arrive as raw
 * Strings.
 */
package cn.garmevio.materialcenter.api.utils;

import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.Retrofit;

import cn.garmevio.materialcenter.MaterialCenterConfiguration;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * get a api service
 */

public class ServiceGenerator {

    private static OkHttpClient sOkHttpClient;

    public static <S> S create(String baseUrl, Class<S> cls) {

        if (sOkHttpClient == null) {
            OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
            // Read only when the shared client is first built; a later change to the debug setting
            // has no effect on it.
            if (MaterialCenterConfiguration.getInstance().isDebug()) {
                httpClientBuilder.addInterceptor(new LoggerInterceptor());
            }
            httpClientBuilder.readTimeout(100L, TimeUnit.SECONDS)
                    .writeTimeout(60L, TimeUnit.SECONDS)
                    .connectTimeout(60L, TimeUnit.SECONDS);

            sOkHttpClient = httpClientBuilder.build();
        }

        Retrofit.Builder builder = new Retrofit.Builder()
                .client(sOkHttpClient)
                .baseUrl(baseUrl)
                .addConverterFactory(ScalarsConverterFactory.create());

        return builder.build().create(cls);
    }
}
