/*
 * Adapts OkHttp's callback to a ResultCallback. onResponse and onFailure run off the main thread
 * and turn the response into either a typed result or an IOException. The outcome is posted to the
 * main looper through one static Handler shared by all instances. The target type comes from the
 * generic argument of the ResultCallback subclass.
 */
package com.elnenor.datingwalletlib.frame.utils.http;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/** Hands an OkHttp answer, parsed by fastjson into the callback's type, to the main thread. */
public class OkHttpUICallback implements Callback {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private final ResultCallback callback;

    OkHttpUICallback(ResultCallback callback) {
        this.callback = callback;
    }

    public abstract static class ResultCallback<T> {
        final Type mType;

        public ResultCallback() {
            // Reads the type argument of the direct subclass: new ResultCallback<WalletInfoBean>()
            // {} yields WalletInfoBean, while a subclass with no type argument yields
            // Object.class.
            Type superclass = getClass().getGenericSuperclass();
            mType = superclass instanceof ParameterizedType
                    ? ((ParameterizedType) superclass).getActualTypeArguments()[0] : Object.class;
        }

        public abstract void onSuccess(T result);

        public abstract void onError(Call call, IOException e);
    }

    @Override
    public void onFailure(final Call call, final IOException e) {
        HANDLER.post(() -> callback.onError(call, e));
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onResponse(final Call call, Response response) throws IOException {
        // Non-2xx codes close the response unread and go through onFailure, so the caller sees
        // onError with a message such as HTTP 404.
        if (!response.isSuccessful()) {
            response.close();
            onFailure(call, new IOException("HTTP " + response.code()));
            return;
        }
        String body = response.body() == null ? "" : response.body().string();
        final Object result;
        try {
            // String.class skips parsing, and an empty body gives null. Parse errors are wrapped,
            // so they reach onError too.
            result = callback.mType == String.class ? body
                    : body.isEmpty() ? null : JSON.parseObject(body, callback.mType);
        } catch (RuntimeException e) {
            onFailure(call, new IOException(e));
            return;
        }
        HANDLER.post(() -> callback.onSuccess(result));
    }
}
