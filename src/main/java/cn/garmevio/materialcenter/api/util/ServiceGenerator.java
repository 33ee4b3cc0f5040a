/*
 * Creates Retrofit service proxies for any base URL, all sharing one OkHttpClient built on the
 * first call. Whether that client logs depends on the debug flag at that first call only. Reads
 * time out after 100 seconds, and writes and connects after 60. The scalars converter means
 * service methods deal in plain strings and primitives.
 */
package cn.garmevio.materialcenter.api.util;

import cn.garmevio.materialcenter.api.MaterialCenterApiConfiguration;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class ServiceGenerator {

    private static OkHttpClient sOkHttpClient;

    public static <S> S create(String baseUrl, Class<S> serviceClass) {
        if (sOkHttpClient == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            if (MaterialCenterApiConfiguration.getInstance().isDebug()) {
                builder.addInterceptor(new LoggerInterceptor());
            }
            builder.readTimeout(100L, TimeUnit.SECONDS)
                .writeTimeout(60L, TimeUnit.SECONDS)
                .connectTimeout(60L, TimeUnit.SECONDS)
            ;
            sOkHttpClient = builder.build();
        }
        Retrofit.Builder builder = new Retrofit.Builder().client(sOkHttpClient)
                .baseUrl(baseUrl)
                .addConverterFactory(ScalarsConverterFactory.create());

        Retrofit retrofit = builder.build();
        return retrofit.create(serviceClass);
    }
}
