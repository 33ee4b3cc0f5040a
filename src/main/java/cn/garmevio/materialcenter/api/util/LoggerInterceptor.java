package cn.garmevio.materialcenter.api.util;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Logs each request and response body of the material-centre API (added in debug builds only).
 */
public class LoggerInterceptor implements Interceptor {

    private final HttpLoggingInterceptor mLogging = new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY);

    @Override
    public Response intercept(Chain chain) throws IOException {
        return mLogging.intercept(chain);
    }
}
