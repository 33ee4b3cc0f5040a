/*
 * Adds progress reporting to OkHttp in two ways. For uploads, one request body is wrapped in a
 * ProgressRequestBody. For downloads, the method returns a copy of the client whose interceptor
 * wraps each response body in a ProgressResponseBody. Both report through the same
 * ProgressListener interface. The client passed in is left as it was built, and only the returned
 * client reports download progress.
 */
package com.elnenor.missionhall.utils.OKHttpProgress.helper;

import com.elnenor.missionhall.utils.OKHttpProgress.listener.ProgressListener;
import com.elnenor.missionhall.utils.OKHttpProgress.progress.ProgressRequestBody;
import com.elnenor.missionhall.utils.OKHttpProgress.progress.ProgressResponseBody;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * @Description: 进度条帮助类 可以直接供Activity使用的类
 */
public class ProgressHelper {

    /**
     * 装载requestBody和监听，返回progressRequestBody
     *
     * @param requestBody      T
     * @param progressListener ProgressListener
     * @return ProgressRequestBody
     */
    public static ProgressRequestBody addProgressRequestListener(RequestBody requestBody, ProgressListener progressListener) {
        //构造上传请求体
        return new ProgressRequestBody(requestBody, progressListener);
    }

    /**
     * 给okHttpClient添加请求拦截器，然后返回新的okHttpClient
     *
     * @param client           M
     * @param progressListener ProgressListener
     * @return M
     */
    public static OkHttpClient addProgressResponseListener(OkHttpClient client, final ProgressListener progressListener) {
        //构造拦截器
        Interceptor interceptor = new Interceptor() {
            // This is added as an application interceptor and wraps the body after the call
            // proceeds. The listener therefore sees bytes as the caller reads the body, not when
            // the headers arrive. Every response through the returned client is wrapped with this
            // same listener.
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                //拦截
                Response originalResponse = chain.proceed(chain.request());
                //包装响应体并返回
                return originalResponse.newBuilder()
                        .body(new ProgressResponseBody(originalResponse.body(), progressListener))
                        .build();
            }
        };

        //复制之前的okHttpClient，添加自定义拦截器，重新构造okHttpClient
        return client.newBuilder().addInterceptor(interceptor).build();
    }
}
