package cn.garmevio.materialcenter.api.util;

import cn.garmevio.materialcenter.api.MaterialCenterApiConfiguration;

import java.util.concurrent.TimeUnit;

import okhttp3.x;

import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Builds one OkHttp client on the first call and shares it with every service.
 */
public class ServiceGenerator {

    private static x sOkHttpClient;

    public static <S> S create(String baseUrl, Class<S> serviceClass) {
        if (sOkHttpClient == null) {
            x.a_2 builder = new x.a_2();
            // The debug flag is read only when the client is first built.
            if (MaterialCenterApiConfiguration.getInstance().isDebug()) {
                builder.a(new LoggerInterceptor());
            }
            builder.b(100L, TimeUnit.SECONDS)
                .c(60L, TimeUnit.SECONDS)
                .a(60L, TimeUnit.SECONDS)
            ;
            sOkHttpClient = builder.a();
        }
        // Each call makes a new Retrofit for its baseUrl. The scalars converter means bodies are
        // plain strings.
        Retrofit.Builder builder = new Retrofit.Builder().client(sOkHttpClient)
                .baseUrl(baseUrl)
                .addConverterFactory(ScalarsConverterFactory.create());

        Retrofit retrofit = builder.build();
        return retrofit.create(serviceClass);
    }
}
